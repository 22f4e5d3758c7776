/*
 * Load properties for a video ad, which plays over the activity with no container.
 */
package cn.alletia.nga.properties;

import android.app.Activity;

/**
 * A video ad, played over the activity.
 */
public class NGAVideoProperties extends NGAProperties {

    public NGAVideoProperties(Activity activity, String appId, String positionId) {
        super(activity, appId, positionId);
    }
}
