/*
 * Wraps the statistics table with insert, query and delete operations on StatEvent rows, taking
 * the table from StatReporter at construction. Each operation catches and logs its own failures. A
 * failed insert returns -1, a failed delete returns 0 and a failed query returns an empty or
 * partial list, so callers never see an exception from these methods.
 */
package cn.alletia.nga.stats.store;

import android.content.ContentValues;
import android.database.Cursor;

import cn.ninegame.library.logging.core.Logger;
import cn.alletia.nga.ad.SdkManager;
import cn.alletia.nga.prefs.db.StatTable;
import cn.alletia.nga.stats.schedule.StatEvent;
import cn.alletia.nga.stats.schedule.StatReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计存储类
 *
 */
public class StatStore {
    private static final Logger log = Logger.getLogger(StatStore.class.getName());

    private StatTable table;

    private StatStore() {
        SdkManager.getInstance().getContext();
        StatReporter.getInstance();
        table = StatReporter.getStatTable();
    }

    /**
     * 添加一条日志事件
     *
     * @param event 事件
     * @return 插入结果；如果不成功，则返回 -1
     */
    public final long insert(StatEvent event) {
        try {

            ContentValues values = new ContentValues();
            // Maps event fields to columns: data, priority and insert_time, with the extra code
            // and text going to extend1 and extend2.
            values.put("data", event.data);
            values.put("priority", event.priority);
            values.put("insert_time", event.time);
            values.put("extend1", event.extraCode);
            values.put("extend2", event.extraText);

            // An OutOfMemoryError is caught as well as Exception, and both end in -1.
            long result = table.insert(values);

            log.debug("Stat# result: " + result);
            return result;
        } catch (Exception e) {
            log.error(e);
        } catch (OutOfMemoryError e) {
            log.error(e);
        }
        return -1L;
    }

    /**
     * select all events in a selection criterial
     */
    public final List<StatEvent> query(String where, String[] params) {
        Cursor cursor = null;
        List<StatEvent> events = new ArrayList<StatEvent>();

        try {
            // A null projection loads every column, and the reads below go by index. The table's
            // column order must therefore be type, data, priority, insert time, extend code,
            // extend text.
            cursor = table.query(null, where, params, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int type = cursor.getInt(0);
                    byte[] data = cursor.getBlob(1);
                    int priority = cursor.getInt(2);
                    long insertTime = cursor.getLong(3);
                    int extendCode = cursor.getInt(4);
                    String extendText = cursor.getString(5);
                    events.add(new StatEvent(type, data, priority, insertTime, extendCode, extendText));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // Rows read before a failure stay in the returned list.
            log.error(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return events;
    }

    /**
     * delete a list of events with ids
     *
     * @param ids separated by comma
     * @return items deleted
     */
    public final int delete(String ids) {
        int result = 0;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("_id in ");
            // ids is appended as given, so the caller supplies the parentheses: "(3,5,9)" gives
            // "_id in (3,5,9)".
            builder.append(ids);
            String where = builder.toString();
            result = table.delete(where, null);

            log.debug("Stat# result: " + result);
        } catch (Exception e) {
            log.error(e);
        }
        return result;
    }

    /**
     * delete events inserted before the given time
     *
     * @return items deleted
     */
    public final int deleteBefore(long time) {
        int result = 0;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("insert_time");
            builder.append("<");
            builder.append(time);
            // Builds a strict comparison, so time 1000 gives "insert_time<1000" and rows inserted
            // exactly at that time are kept.
            String where = builder.toString();
            result = table.delete(where, null);
            log.debug("Stat# result: ", Integer.toString(result));
        } catch (Exception e) {
            log.error(e);
        }
        return result;
    }
}
