/*
 * Issues one HTTP GET to a tracking URL when the executor runs it and only logs the outcome; there
 * is no retry and no response body is read.
 */
package cn.alletia.nga.feedback;

import cn.ninegame.library.task.base.PriorityTask;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 反馈部分
 *
 */
final class FeedbackTask extends PriorityTask {

    private String url;
    /**
     * Applied only as the connect timeout of the connection.
     */
    private int timeoutMs;

    FeedbackTask(int priority, String url, int timeoutMs) {
        super(priority);
        this.url = url;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public final void run() {
        HttpURLConnection con = null;
        try {
            FeedbackSender.log.debug("feedback--------" + url);
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(timeoutMs);
            con.setRequestMethod("GET");
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // 成功
                FeedbackSender.log.debug("sendGETRequest success");
            } else { // 失败
                FeedbackSender.log.debug("sendGETRequest fail");
            }
        } catch (Exception e) {
            FeedbackSender.log.error(e);
        } finally {
            // Disconnects in every case: when the request got 200, when it got another status, and
            // when it threw.
            if (con != null) {
                con.disconnect();
            }
        }
    }
}
