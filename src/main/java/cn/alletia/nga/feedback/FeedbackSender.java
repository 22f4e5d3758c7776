/*
 * Fires tracking URLs in the background: each URL becomes a FeedbackTask queued on TaskExecutor at
 * normal priority, so callers return at once and see no result.
 */
package cn.alletia.nga.feedback;

import cn.ninegame.library.task.TaskExecutor;
import cn.ninegame.library.task.base.TaskPriority;
import cn.ninegame.library.logging.core.Logger;

import java.util.List;

/**
 * 反馈工具类
 *
 */
public class FeedbackSender {
    static final Logger log = Logger.getLogger(FeedbackSender.class.getName());

    /**
     * 反馈列表
     *
     * @param callbackUrlList 链接列表
     */
    public static void sendAll(List<String> callbackUrlList) {
        // A null or empty list sends nothing; each URL gets its own task with a 10000 ms connect
        // timeout.
        if (callbackUrlList != null && !callbackUrlList.isEmpty()) {
            for (String callbackUrl : callbackUrlList) {
                send(callbackUrl, 10000);
            }
        }
    }

    /**
     * 反馈统计
     *
     * @param trackingLink 反馈链接
     * @param timeout      超时时间
     */
    public static void send(String trackingLink, int timeout) {
        TaskExecutor.execute(new FeedbackTask(TaskPriority.NORMAL, trackingLink, timeout));
    }

}
