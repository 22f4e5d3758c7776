/*
 * Load properties for a welcome ad, carrying the ViewGroup that the splash view goes into.
 */
package cn.alletia.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * A welcome (splash) ad, shown in the app's container.
 */
public class NGAWelcomeProperties extends NGAProperties {

    /**
     * Fixed at construction; the TIT platform shows its welcome ad in it as soon as it is ready.
     */
    private final ViewGroup container;

    public NGAWelcomeProperties(Activity activity, String appId, String positionId, ViewGroup container) {
        super(activity, appId, positionId);
        this.container = container;
    }

    public ViewGroup getContainer() {
        return container;
    }
}
