/*
 * Load properties for an interstitial; it needs no container, since it goes over the activity.
 */
package cn.alletia.nga.properties;

import android.app.Activity;

/**
 * An interstitial ad, shown over the activity.
 */
public class NGAInsertProperties extends NGAProperties {

    public NGAInsertProperties(Activity activity, String appId, String positionId) {
        super(activity, appId, positionId);
    }
}
