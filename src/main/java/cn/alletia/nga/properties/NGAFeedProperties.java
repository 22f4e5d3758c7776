/*
 * Load properties for feed ads, with nothing beyond the base fields.
 */
package cn.alletia.nga.properties;

import android.app.Activity;

/**
 * Feed ads, handed to the app as NGAAdInfo data.
 */
public class NGAFeedProperties extends NGAProperties {

    public NGAFeedProperties(Activity activity, String appId, String positionId) {
        super(activity, appId, positionId);
    }
}
