/*
 * Settles one upload's logs according to the server's answer, treating a non-200 status the same
 * as a failed connection.
 */
package cn.alletia.nga.stats.schedule;

import cn.alletia.nga.net.RequestCallback;
import cn.alletia.nga.net.core.HttpResponse;
import cn.alletia.nga.prefs.db.DaoFactory;
import cn.alletia.nga.stats.store.StatStore;

import org.json.JSONArray;

/**
 * The outcome of one stats upload. Stored rows (ids given) are deleted once the server took them,
 * and kept for a later send otherwise; logs sent at once (no ids) are counted again on failure so
 * that a later flush stores them.
 */
final class ReportCallback implements RequestCallback {

    private final StatReporter reporter;
    /**
     * Null marks logs sent at once rather than read from the store; this choice decides which
     * branch runs on success and on failure.
     */
    private final String ids;
    private final JSONArray logs;

    ReportCallback(StatReporter reporter, String ids, JSONArray logs) {
        this.reporter = reporter;
        this.ids = ids;
        this.logs = logs;
    }

    @Override
    public void onResponse(HttpResponse response) {
        if (response.getStatusCode() != 200) {
            // A reachable server answering, for example, 500 goes down the same path as a failed
            // connection: stored rows stay, and immediate logs are recounted.
            onError(new RuntimeException("stat upload answered " + response.getStatusCode()));
        } else if (ids != null) {
            DaoFactory.get(StatStore.class).delete(ids);
        }
    }

    @Override
    public void onError(Exception e) {
        StatReporter.log.warn("Stat# upload failed: " + e.getMessage());
        // Stored rows need nothing here, as they are still in the table for a later dispatch.
        if (ids == null) {
            reporter.recountLogs(logs);
        }
    }
}
