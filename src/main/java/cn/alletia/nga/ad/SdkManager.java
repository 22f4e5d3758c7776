/*
 * Holds the SDK-wide state that the ad and stats code share: context, plugin factories, ad config,
 * stored config, settings and app id. All of them are set together by the first init call that
 * gets through. A three-value state guards init: NOT_INITIALIZED lets a call start plugin loading,
 * INITIALIZING makes further calls return false, and INITIALIZED answers success at once.
 * InitCallbackWrapper moves the state when PluginLoader reports back, and the getters return null
 * until some init has been accepted.
 */
package cn.alletia.nga.ad;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.ninegame.library.logging.core.Logger;
import cn.alletia.nga.NGASDK;
import cn.alletia.nga.config.SettingsSource;
import cn.alletia.nga.loader.FirstInitStep;
import cn.alletia.nga.loader.FourthInitStep;
import cn.alletia.nga.loader.PluginEnvironment;
import cn.alletia.nga.loader.PluginLoader;
import cn.alletia.nga.loader.SecondInitStep;
import cn.alletia.nga.loader.ThirdInitStep;
import cn.alletia.nga.plugin.FactoryLoader;

/**
 * 站内所有的配置信息保存在这里
 */
public class SdkManager {

    private static final Logger log = Logger.getLogger(SdkManager.class.getName());

    private volatile Context context;
    private volatile SettingsSource settings;
    private volatile FactoryLoader plugins;
    private volatile AdConfig adConfig;
    private volatile ConfigSource storage;
    private volatile String appId;
    /**
     * Package-visible so InitCallbackWrapper can change it; volatile lets isInitialized on any
     * thread see that change.
     */
    volatile int state = InitState.NOT_INITIALIZED;

    private volatile Boolean initialized = false;
    private static PluginLoader pluginLoader;

    /**
     * Holder idiom: the instance, and with it the step registration in the constructor, is created
     * on the first getInstance call.
     */
    private static final class Holder {
        private static SdkManager instance = new SdkManager();
    }


    private SdkManager() {
        // Since the singleton is built once, the four init steps are registered with PluginLoader
        // at indices 0 to 3 a single time.
        pluginLoader = PluginLoader.getInstance();
        PluginLoader.registerStep(0, FirstInitStep.getInstance());
        PluginLoader.registerStep(1, SecondInitStep.getInstance());
        PluginLoader.registerStep(2, ThirdInitStep.getInstance());
        PluginLoader.registerStep(3, FourthInitStep.getInstance());
    }

    public static SdkManager getInstance() {
        return Holder.instance;
    }

    public final SettingsSource getSettings() {
        return settings;
    }

    /**
     * 初始化站内所有配置信息
     */
    public synchronized final boolean init(Application app, String appId, final NGASDK.InitCallback callback) {
        // A new wrapper per call, so this caller's callback hears either the result of the load
        // this call starts or an immediate success.
        final InitCallbackWrapper wrapper = new InitCallbackWrapper(this, callback);
        log.debug("mInitialized" + initialized);
        if (app != null && !TextUtils.isEmpty(appId)) {
            if (isInitialized()) {
                wrapper.success();
            } else {
                // A call that arrives while loading is INITIALIZING returns false and its callback
                // is never called; only the first caller hears the load result.
                if (state != InitState.NOT_INITIALIZED) {
                    return false;
                }
                state = InitState.INITIALIZING;
                // The fields are filled before loading starts, so getPlugins already returns a
                // FactoryLoader by the time the wrapper reports success.
                final Context ctx = app.getApplicationContext();
                context = ctx;
                plugins = new FactoryLoader();
                adConfig = new AdConfig(appId, ctx);
                storage = new ConfigSource(ctx);
                settings = new SettingsSource();
                this.appId = appId;
                log.debug("parameters initialized");
                PluginEnvironment.getInstance().setup(app, null);
                // The wrapper, not this method, marks the end of initialization. The true returned
                // below only means loading was started or had already finished, not that it
                // succeeded.
                pluginLoader.load(app, wrapper);
            }
            return true;
        } else {
            // A null app or an empty appId is rejected without calling the callback.
            return false;
        }
    }

    /**
     * 得到全局的context
     */
    public final Context getContext() {
        return context;
    }

    public final FactoryLoader getPlugins() {
        return plugins;
    }

    public final AdConfig getAdConfig() {
        return adConfig;
    }

    public final ConfigSource getStorage() {
        return storage;
    }

    public final String getAppId() {
        return appId;
    }

    public final boolean isInitialized() {
        return state == InitState.INITIALIZED;
    }

    /**
     * Int constants rather than an enum; state always holds one of these three values.
     */
    public static final class InitState {

        public static final int NOT_INITIALIZED = 1;

        public static final int INITIALIZING = 2;

        public static final int INITIALIZED = 3;

        protected InitState() {

        }
    }

}
