/*
 * Public face of the SDK: an app calls init with a callback, and only after success loads ads,
 * each one described by a properties object that carries its own listener.
 */
package cn.alletia.nga;

import android.app.Activity;
import android.app.Application;

import cn.alletia.nga.properties.NGAProperties;

/**
 * The SDK as an app sees it: init once, then load ads through properties.
 */
public interface NGASDK {

    void setDebugMode(boolean debugMode);

    boolean isDebugMode();

    void init(Application app, String appid, InitCallback callback);

    <T extends NGAProperties> void loadAd(T properties);

    void registerActivity(Class<? extends Activity> clazz);

    interface InitCallback {

        void success();

        void fail(Throwable t);
    }
}
