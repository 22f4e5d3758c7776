/*
 * The app passes one AdEvent of a feed ad back to the SDK through this callback.
 */
package cn.alletia.nga.properties;

import cn.alletia.nga.plugin.model.AdEvent;

/**
 * The app reports an event of a feed ad, such as a failed image load or a touch.
 */
public interface NGAAdInfoEventStateReporter {

    void onEvent(AdEvent event);
}
