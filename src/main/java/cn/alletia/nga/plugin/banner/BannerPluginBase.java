/*
 * Base for each platform's banner loader.
 */
package cn.alletia.nga.plugin.banner;

import cn.alletia.nga.properties.NGABannerProperties;

/**
 * A platform's banner adapter.
 */
public abstract class BannerPluginBase {

    public abstract void loadBanner(NGABannerProperties properties);
}
