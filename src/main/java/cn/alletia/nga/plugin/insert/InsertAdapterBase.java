/*
 * Base for each platform's interstitial loader.
 */
package cn.alletia.nga.plugin.insert;

import cn.alletia.nga.properties.NGAInsertProperties;

/**
 * A platform's interstitial adapter.
 */
public abstract class InsertAdapterBase {

    public abstract void showInterstitial(NGAInsertProperties properties);
}
