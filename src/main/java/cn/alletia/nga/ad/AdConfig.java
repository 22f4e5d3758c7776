/*
 * Captures the app id and the context's package name once, at construction, for the plain fields
 * of every ad request.
 */
package cn.alletia.nga.ad;

import android.content.Context;

/**
 * The app's part of every request: its id and package.
 */
public class AdConfig {

    private final String appId;
    private final String packageName;

    public AdConfig(String appId, Context context) {
        this.appId = appId;
        this.packageName = context.getPackageName();
    }

    public String getAppId() {
        return appId;
    }

    public String getPackageName() {
        return packageName;
    }
}
