/*
 * Turns the app's feed events into tech stats, one per event.
 */
package cn.alletia.nga.plugin.afp.feed;

import cn.alletia.nga.plugin.PluginUtil;
import cn.alletia.nga.plugin.model.AdEvent;
import cn.alletia.nga.plugin.model.TouchInfo;
import cn.alletia.nga.properties.NGAAdInfoEventStateReporter;
import cn.alletia.nga.stats.schedule.StatReporter;

import com.alimama.config.MMUAdInfo;

/**
 * One per MMUAdInfo. It records the app's events of that ad as tech stats: the event type, the
 * images that failed to load and the touch coordinates.
 */
final class FeedEventReporter implements NGAAdInfoEventStateReporter {

    FeedEventReporter(FeedListener feedListener, MMUAdInfo mmuAdInfo) {
    }

    @Override
    public final void onEvent(AdEvent event) {
        // The touch coordinates come from the extras; the failed image names are joined into one
        // attribute.
        TouchInfo touch = PluginUtil.parseTouchInfo(event.getExtras());
        // The stat name is "feed_" plus the enum name, so a click is stored as "feed_AdClick".
        StatReporter.getInstance().reportTechWithAttrs6("feed_" + event.getType(),
                PluginUtil.joinErrorImages(event), touch.getTouchStartX(), touch.getTouchStartY(),
                touch.getTouchEndX(), touch.getTouchEndY());
    }
}
