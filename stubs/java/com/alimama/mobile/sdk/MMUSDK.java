/*
 * Stand-in for the Alimama MMU ad SDK (an ad service, not rebuilt): shows each attached slot's ad on the main thread and drives its listener.
 */
package com.alimama.mobile.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alimama.mobile.sdk.config.MmuProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MMUSDK {

    private final List<Class<? extends Activity>> activities = new ArrayList<>();
    private Application application;

    public void init(Application app) {
        application = app;
    }

    public void registerActivity(Class<? extends Activity> activity) {
        activities.add(activity);
    }

    public List<Class<? extends Activity>> getRegisteredActivities() {
        return Collections.unmodifiableList(activities);
    }

    public void attach(MmuProperties properties) {
        new Handler(Looper.getMainLooper()).post(properties::deliver);
    }
}
