/*
 * Robolectric tests of StatReporter and StatStore. Tech stats are counted per line and written by
 * onTick into StatStore rows, whose data is encoded with DataCodec.KEY. Rows of listed categories
 * get priority 2 and others priority 3. send uploads rows with summed pv counts, deletes rows
 * older than a week, and removes what it sent. Biz stats go out at once, and failed batches are
 * counted again through ReportCallback. Nothing reported while SdkManager is not initialized
 * reaches the server.
 */
package cn.alletia.nga.stats.schedule;

import static cn.alletia.nga.TestSupport.*;
import static org.junit.Assert.*;

import cn.alletia.nga.ad.SdkManager;
import cn.alletia.nga.net.core.codec.DataCodec;
import cn.alletia.nga.prefs.db.DaoFactory;
import cn.alletia.nga.properties.NGAInsertProperties;
import cn.alletia.nga.stats.store.StatStore;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    /**
     * posId "stats" and APP_ID appear in uploaded lines as posId=stats and appId=app-test.
     */
    private final NGAInsertProperties properties = new NGAInsertProperties(null, APP_ID, "stats");

    private StatReporter reporter() throws Exception {
        sdk();
        return StatReporter.getInstance();
    }

    private static StatStore store() {
        return DaoFactory.get(StatStore.class);
    }

    private static String stored(StatEvent event) {
        // Row data is stored encoded, so assertions decode it with the same key before searching
        // the text.
        return DataCodec.decode(event.data, DataCodec.KEY);
    }

    @Test
    public void countsAreFlushedStoredSummedAndUploaded() throws Exception {
        StatReporter reporter = reporter();
        reporter.reportTech("count_me", "x");
        reporter.reportTech("count_me", "x");
        reporter.reportBizWithExtra(properties, "load_ad_fail", "e1");
        // The first tick writes the two identical reports as one key with count 2. The third
        // report falls into a later row.
        reporter.onTick();
        reporter.reportTech("count_me", "x");
        reporter.onTick();
        List<StatEvent> rows = store().query(null, null);
        // Fields are joined with backticks, and empty a2 to a4 are still written, so the key must
        // match exactly.
        assertTrue(rows.stream().anyMatch(r -> r.priority == 3
                && stored(r).contains("\"ct=techStat`action=count_me`a1=x`a2=`a3=`a4=`\":2")));

        reporter.send(1);
        // On upload the counts for one line are summed across rows: 2 + 1 gives pv=3.
        awaitServer("ct=techStat`action=count_me`a1=x`a2=`a3=`a4=`pv=3");
        awaitServer("action=load_ad_fail`posId=stats`appId=app-test`impId=`platformId=0`adType=2`bid=`extra=e1`pv=1");
        // Rows are removed once the upload has been acknowledged.
        await(() -> store().query(null, null).isEmpty());
    }

    @Test
    public void whitelistedCategoriesAreStoredFirst() throws Exception {
        StatReporter reporter = reporter();
        // A listed category ("startup") is expected with priority 2, and an unlisted tech stat
        // with priority 3.
        reporter.recountLogs(new JSONArray().put("startup`a=1`"));
        reporter.reportTech("not_listed", null);
        reporter.onTick();
        List<StatEvent> rows = store().query(null, null);
        assertTrue(rows.stream().anyMatch(r -> r.priority == 2 && stored(r).contains("startup`a=1`")));
        assertTrue(rows.stream().anyMatch(r -> r.priority == 3 && stored(r).contains("not_listed")));
    }

    @Test
    public void weekOldRowsAreDeletedBeforeSending() throws Exception {
        StatReporter reporter = reporter();
        // Eight days back, so this row is older than the one-week limit.
        long old = System.currentTimeMillis() - 8 * 24 * 3600 * 1000L;
        store().insert(new StatEvent(0, DataCodec.encode("{\"old`\":1}".getBytes(), DataCodec.KEY), 3, old));
        reporter.send(1);
        // Queried by its insert_time: the old row must be gone after send.
        assertTrue(store().query("insert_time=?", new String[]{String.valueOf(old)}).isEmpty());
    }

    @Test
    public void bizStatsGoAtOnceAndFailedOnesAreCountedAgain() throws Exception {
        StatReporter reporter = reporter();
        reporter.reportBiz(properties, "biz_now");
        // Biz stats are sent without waiting for onTick.
        awaitServer("action=biz_now`posId=stats");

        // A failed callback puts its lines back into counting, so the next tick stores biz_retry
        // as a row.
        new ReportCallback(reporter, null, new JSONArray().put("ct=bizStat`action=biz_retry`")).onError(new Exception("down"));
        reporter.onTick();
        assertTrue(store().query(null, null).stream().anyMatch(r -> stored(r).contains("biz_retry")));
    }

    @Test
    public void nothingIsSentBeforeInit() throws Exception {
        StatReporter reporter = reporter();
        Field state = SdkManager.class.getDeclaredField("state");
        state.setAccessible(true);
        // Forces the not-initialized state for one call. The finally block restores it so that
        // later reports and other tests still run.
        state.set(SdkManager.getInstance(), SdkManager.InitState.NOT_INITIALIZED);
        try {
            reporter.reportBiz(properties, "too_early");
        } finally {
            state.set(SdkManager.getInstance(), SdkManager.InitState.INITIALIZED);
        }
        reporter.reportBiz(properties, "in_time");
        awaitServer("action=in_time");
        // Gives a late upload of too_early time to reach the server before its absence is
        // asserted.
        Thread.sleep(200);
        assertFalse(server().getReceived().stream().anyMatch(line -> line.contains("too_early")));
    }

    @Test
    public void storeDeletesByIdsAndStrictlyBeforeATime() throws Exception {
        reporter();
        StatStore store = store();
        // insert returns the new row id, which the query later returns in the field type.
        long a = store.insert(new StatEvent(0, new byte[]{1}, 3, 1000));
        long b = store.insert(new StatEvent(0, new byte[]{2}, 3, 999));
        long c = store.insert(new StatEvent(0, new byte[]{3}, 3, 5000));
        // delete takes an already parenthesised list of ids.
        assertEquals(1, store.delete("(" + c + ")"));
        // deleteBefore is strict: 999 is removed, and 1000 stays.
        assertEquals(1, store.deleteBefore(1000));
        List<StatEvent> left = store.query("_id in (?,?,?)", new String[]{"" + a, "" + b, "" + c});
        assertEquals(1, left.size());
        assertEquals(a, left.get(0).type);
        // Removes the last row so the store is left empty.
        store.delete("(" + a + ")");
    }
}
