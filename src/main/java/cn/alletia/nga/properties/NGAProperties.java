/*
 * Base of all load properties. The activity, app id and position id are fixed at construction,
 * while the listener and the extra data are set afterwards.
 */
package cn.alletia.nga.properties;

import android.app.Activity;

/**
 * What an app passes to loadAd: where the ad shows, which app and position it is for, and who
 * hears of it. The SDK attaches its own data (the parsed ad configs) as extra data.
 */
public abstract class NGAProperties {

    private final Activity activity;
    private final String appId;
    private final String positionId;
    /**
     * Must be set before loading, since the platforms call methods on getListener() without a null
     * check.
     */
    private NGAAdListener listener;
    /**
     * Once AdConfigs is stored here, AdConfigs.from returns that same object. Before that, each
     * call yields a new one, as the rules test checks.
     */
    private Object extraData;

    protected NGAProperties(Activity activity, String appId, String positionId) {
        this.activity = activity;
        this.appId = appId;
        this.positionId = positionId;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAppId() {
        return appId;
    }

    public String getPositionId() {
        return positionId;
    }

    public NGAAdListener getListener() {
        return listener;
    }

    public void setListener(NGAAdListener listener) {
        this.listener = listener;
    }

    public Object getExtraData() {
        return extraData;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }
}
