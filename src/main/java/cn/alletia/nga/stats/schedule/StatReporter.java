/*
 * Collects stats events and uploads them in batches. Tech reports and reportBizWithExtra build
 * backtick-separated strings that countEvent counts in memory. flushCounters empties those counts
 * into at most two encoded JSON rows in StatStore: priority 2 for whitelisted prefixes and 3 for
 * the rest. sendStoredEvents drops rows older than a week, reads the rest back, sums the counts
 * per event string and posts them to the stats URL. reportBiz skips the counting and sends its
 * single line straight away. Nothing is posted until SdkManager is initialized.
 */
package cn.alletia.nga.stats.schedule;

import android.content.Context;
import android.text.TextUtils;

import cn.ninegame.library.logging.core.Logger;
import cn.alletia.nga.ad.AdConfigs;
import cn.alletia.nga.ad.SdkManager;
import cn.alletia.nga.config.ServerUrls;
import cn.alletia.nga.net.AdRequester;
import cn.alletia.nga.net.core.codec.DataCodec;
import cn.alletia.nga.prefs.db.DaoFactory;
import cn.alletia.nga.prefs.db.StatTable;
import cn.alletia.nga.properties.NGAProperties;
import cn.alletia.nga.stats.store.StatStore;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理事件的优先级
 * 记录每个事件被上报了多少次
 * 每个event记录，定期删过期事件
 */
public class StatReporter extends StatBase {

    static final Logger log = Logger.getLogger(StatReporter.class.getName());

    private static StatReporter instance;
    /**
     * Maps each full event string to the number of times it was counted since the last flush.
     * Updates and the flush both run under countLock, so no increment is lost between a get and a
     * put.
     */
    private final ConcurrentHashMap<String, Integer> eventCounts
            = new ConcurrentHashMap<String, Integer>(16, 0.9f, 1);
    private final Object countLock = new Object();
    private static StatTable statTable;

    // Counts each log entry of the array again
    void recountLogs(JSONArray logs) {
        // Each entry adds one to the count of its exact string, whatever the entry already
        // contains.
        if (logs != null && logs.length() > 0) {
            for (int i = 0; i < logs.length(); i++) {
                try {
                    countEvent(logs.getString(i));
                } catch (JSONException e) {
                    log.error(e);
                }
            }
        }
    }

    /**
     * Double-checked creation inside a method that is already synchronized. The instance takes
     * SdkManager's context, which is null until SdkManager.init has accepted a call.
     */
    public synchronized static StatReporter getInstance() {
        if (instance == null) {
            synchronized (StatReporter.class) {
                if (instance == null) {
                    instance = new StatReporter(SdkManager.getInstance().getContext());
                    // Created together with the instance, so getStatTable returns null until
                    // getInstance has run.
                    statTable = new StatTable(SdkManager.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    public static StatTable getStatTable() {
        return statTable;
    }

    private StatReporter(Context context) {
        super(context);
        new SimpleDateFormat("yyyyMMddHHmmss");
    }

    public final void reportTech(String action, String a1) {
        reportTechWithAttrs5(action, a1, null, null, null);
    }

    public final void reportTechWithAttrs4(String action, String a1, String a2, String a3) {
        reportTechWithAttrs5(action, a1, a2, a3, null);
    }

    /**
     * Example: reportTechWithAttrs5("x", "1", null, "", null) builds
     * ct=techStat`action=x`a1=1`a2=`a3=`a4=`. Null or empty attributes become empty values, and
     * the action is appended as given. The text before the first backtick, ct=techStat, is what
     * flushCounters looks up in EventWhitelist.
     */
    public final void reportTechWithAttrs5(String action, String a1, String a2, String a3, String a4) {
        StringBuilder stat = new StringBuilder();
        a1 = TextUtils.isEmpty(a1) ? "" : a1;
        a2 = TextUtils.isEmpty(a2) ? "" : a2;
        a3 = TextUtils.isEmpty(a3) ? "" : a3;
        a4 = TextUtils.isEmpty(a4) ? "" : a4;
        stat.append("ct=techStat`action=").append(action).append('`')
                .append("a1=").append(a1).append('`')
                .append("a2=").append(a2).append('`')
                .append("a3=").append(a3).append('`')
                .append("a4=").append(a4).append('`');
        countEvent(stat.toString());
    }

    /**
     * Same layout as reportTechWithAttrs5, with an a5 field after a4.
     */
    public final void reportTechWithAttrs6(String action, String a1, String a2, String a3, String a4, String a5) {
        StringBuilder stat = new StringBuilder();
        a1 = TextUtils.isEmpty(a1) ? "" : a1;
        a2 = TextUtils.isEmpty(a2) ? "" : a2;
        a3 = TextUtils.isEmpty(a3) ? "" : a3;
        a4 = TextUtils.isEmpty(a4) ? "" : a4;
        a5 = TextUtils.isEmpty(a5) ? "" : a5;
        stat.append("ct=techStat`action=").append(action).append('`')
                .append("a1=").append(a1).append('`')
                .append("a2=").append(a2).append('`')
                .append("a3=").append(a3).append('`')
                .append("a4=").append(a4).append('`')
                .append("a5=").append(a5).append('`');
        countEvent(stat.toString());
    }

    /**
     * Unlike reportBizWithExtra, this line is not counted. It is posted at once as a one-entry
     * batch with no id list. Any exception, including a JSONException from sendToServer, is only
     * logged.
     */
    public final <T extends NGAProperties> void reportBiz(T properties, String action) {
        try {
            final AdConfigs configs = AdConfigs.from(properties);
            StringBuilder stat = new StringBuilder();
            stat.append("ct=bizStat`action=").append(action).append('`')
                    .append("posId=").append(properties.getPositionId()).append('`')
                    .append("appId=").append(properties.getAppId()).append('`')
                    .append("impId=").append(configs.getImpId()).append('`')
                    .append("platformId=").append(configs.getPlatformId()).append('`')
                    .append("adType=").append(AdConfigs.resolveAdType(properties, configs.getSubType())).append('`')
                    .append("bid=").append(configs.getBid()).append('`');
            JSONArray logs = new JSONArray();
            logs.put(stat.toString());
            sendToServer(logs, null);
        } catch (Exception e) {
            log.error(e);
        }
    }

    /**
     * Builds the same bizStat line as reportBiz, plus an extra field when extra is non-empty. The
     * line is only counted; it reaches the server after flushCounters stores it and
     * sendStoredEvents uploads it.
     */
    public final <T extends NGAProperties> void reportBizWithExtra(T properties, String action, String extra) {
        try {
            final AdConfigs configs = AdConfigs.from(properties);
            StringBuilder stat = new StringBuilder();
            stat.append("ct=bizStat`action=").append(action).append('`')
                    .append("posId=").append(properties.getPositionId()).append('`')
                    .append("appId=").append(properties.getAppId()).append('`')
                    .append("impId=").append(configs.getImpId()).append('`')
                    .append("platformId=").append(configs.getPlatformId()).append('`')
                    .append("adType=").append(AdConfigs.resolveAdType(properties, configs.getSubType())).append('`')
                    .append("bid=").append(configs.getBid()).append('`');
            if (!TextUtils.isEmpty(extra)) {
                stat.append("extra=").append(extra).append('`');
            }
            countEvent(stat.toString());
        } catch (Exception e) {
            log.error(e);
        }
    }

    /**
     * A null event is ignored. The get and put run under countLock, so two threads counting the
     * same string cannot both write the old value plus one. On OutOfMemoryError every pending
     * count is cleared and the error is not rethrown.
     */
    private void countEvent(String event) {
        if (event != null) {
            synchronized (countLock) {
                Integer i = eventCounts.get(event);
                try {
                    if (i == null) {
                        eventCounts.put(event, 1);
                    } else {
                        eventCounts.put(event, i + 1);
                    }
                } catch (OutOfMemoryError e) {
                    eventCounts.clear();
                }
            }
        }
    }

    @Override
    public final void flushCounters() {
        if (eventCounts.size() == 0) {
            return;
        }
        try {
            JSONObject whitelist = new JSONObject();
            JSONObject blacklist = new JSONObject();
            // Holding countLock while draining keeps countEvent from adding to a key between its
            // read and its removal. ConcurrentHashMap's key iterator tolerates the removal made
            // inside the loop.
            synchronized (countLock) {
                int v;
                String event;
                Iterator<String> ite = eventCounts.keySet().iterator();
                while (ite.hasNext()) {
                    event = ite.next();
                    v = eventCounts.remove(event);
                    // Example: for ct=bizStat`action=load_ad_success`..., the key looked up is
                    // ct=bizStat.
                    if (EventWhitelist.isWhitelisted(event.substring(0, event.indexOf('`')))) {
                        whitelist.put(event, v);
                    } else {
                        blacklist.put(event, v);
                    }
                }
            }
            if (whitelist.length() > 0) {
                // Each group is saved as one encoded row holding a JSON object that maps event
                // strings to counts.
                saveEvent(2, DataCodec.encode(whitelist.toString().getBytes(), DataCodec.KEY));
            }
            if (blacklist.length() > 0) {
                saveEvent(3, DataCodec.encode(blacklist.toString().getBytes(), DataCodec.KEY));
            }
        } catch (OutOfMemoryError e) {
            eventCounts.clear();
        } catch (Exception e) {
            log.debug(e);
        }
    }

    @Override
    protected final void sendStoredEvents(int type) {
        log.debug("MyApp start sending data.....");
        JSONArray postData = null;
        try {
            //首先删除1个星期之前的数据
            DaoFactory.get(StatStore.class).deleteBefore(System.currentTimeMillis() - 7 * 3600 * 24 * 1000L);
            StatStore store = DaoFactory.get(StatStore.class);
            //获取数据记录
            List<StatEvent> list = type == 1 ?
                    store.query(null, null) :
                    store.query("priority=?", new String[]{String.valueOf(type)});
            log.debug("list.size" + list.size());
            if (list != null && list.size() > 0) {
                // Rows are merged first, so an event string counted in several flushes is sent
                // once with its summed count.
                HashMap<String, Integer> counters = aggregateCounts(list);
                if (counters.size() > 0) {
                    postData = toJsonArray(counters);
                    // The id list covers every row read, and it is passed to ReportCallback
                    // together with the batch.
                    sendToServer(postData, buildIdList(list));
                }
            }
        } catch (OutOfMemoryError e) {
            log.error(e);
        } catch (Exception e) {
            log.error(e);
        }
    }

    /**
     * 合并
     */
    private static HashMap<String, Integer> aggregateCounts(List<StatEvent> eventList) throws JSONException {
        HashMap<String, Integer> counters = new HashMap<String, Integer>();
        JSONObject counterJson;
        String logStr;
        for (StatEvent event : eventList) {
            logStr = DataCodec.decode(event.data, DataCodec.KEY);
            log.debug(logStr);
            counterJson = new JSONObject(logStr);
            Iterator<String> ite = counterJson.keys();
            int count;
            Integer tmpValue;
            String key;
            while (ite.hasNext()) {
                key = ite.next();
                //遍历所有stat
                count = counterJson.getInt(key);
                //遍历stat的统计数
                tmpValue = counters.get(key);
                //获取已缓存的该stat的总数
                if (tmpValue == null) {
                    counters.put(key, count);
                } else {
                    counters.put(key, tmpValue + count);
                }
            }
        }
        return counters;
    }

    /**
     * Each output line is the event string followed directly by pv= and its count; for example, a
     * string ending in a4=` with a count of 5 becomes ...a4=`pv=5. One builder is reused and
     * cleared after each line.
     */
    private static JSONArray toJsonArray(HashMap<String, Integer> counters) {
        JSONArray clist = new JSONArray();
        StringBuilder builder = new StringBuilder(65536);
        Iterator<Map.Entry<String, Integer>> ite = counters.entrySet().iterator();
        while (ite.hasNext()) {
            Map.Entry<String, Integer> entry = ite.next();
            builder.append(entry.getKey()).append("pv=").append(entry.getValue());
            clist.put(builder.toString());
            builder.delete(0, builder.length());
        }
        return clist;
    }

    /**
     * A null batch is only logged. When SdkManager is not initialized the batch is neither sent
     * nor kept by this method. When it is initialized, appId is added to the post.
     */
    private void sendToServer(JSONArray clist, final String sids) throws JSONException {
        if (clist == null) {
            log.warn("Stat# send no data");
        } else {
            JSONObject postData = new JSONObject();
            postData.put("logs", clist);
            if (log.isDebugEnabled()) {
                log.debug(postData.toString());
            }
            if (SdkManager.getInstance().isInitialized()) {
                postData.put("appId", SdkManager.getInstance().getAppId());
                // ReportCallback receives the id list and the logs; for reportBiz the id list is
                // null.
                AdRequester.send(ServerUrls.STAT_UPLOAD, postData, new ReportCallback(this, sids, clist));
            }
        }
    }

    /**
     * Rows are inserted with type 0 and the current time in milliseconds, the same clock whose
     * value sendStoredEvents passes to deleteBefore.
     */
    private static void saveEvent(int priority, byte[] data) {
        StatStore store = DaoFactory.get(StatStore.class);
        store.insert(new StatEvent(0, data, priority, System.currentTimeMillis()));
    }

    /**
     * Example: rows with types 4, 7 and 9 give (4,7,9). The trailing comma is removed before the
     * closing parenthesis is added; the caller passes only non-empty lists.
     */
    private static String buildIdList(List<StatEvent> eventList) {
        StringBuilder builder = new StringBuilder();
        builder.append('(');
        for (StatEvent ev : eventList) {
            builder.append(ev.type);
            builder.append(',');
        }
        builder.deleteCharAt(builder.length() - 1).append(')');
        return builder.toString();
    }
}
