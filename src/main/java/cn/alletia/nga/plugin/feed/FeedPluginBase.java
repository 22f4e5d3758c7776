/*
 * Base for each platform's feed loader.
 */
package cn.alletia.nga.plugin.feed;

import cn.alletia.nga.properties.NGAFeedProperties;

/**
 * A platform's feed adapter.
 */
public abstract class FeedPluginBase {

    public abstract void loadFeed(NGAFeedProperties properties);
}
