/*
 * Public entry point of the SDK. init and loadAd both go through the SdkManager singleton, and
 * loadAd chains SdkInitListener, AdResponseHandler and AdGenerateTask, so each ad request first
 * makes sure initialization has happened. init does nothing further outside the main process, and
 * registerActivity forwards an activity class to the AFP factory.
 */
package cn.alletia.nga.ad;

import android.app.Activity;
import android.app.Application;

import cn.ninegame.library.app.ApplicationHolder;
import cn.ninegame.library.logging.core.Logger;
import cn.alletia.nga.NGASDK;
import cn.alletia.nga.feedback.ChannelUtil;
import cn.alletia.nga.plugin.FactoryLoader;
import cn.alletia.nga.plugin.PluginException;
import cn.alletia.nga.properties.NGAProperties;

import java.util.HashMap;
import java.util.Map;

public class NgaSdkImpl implements NGASDK {
    /**
     * Shared logger; AdGenerateTask, AdResponseHandler and SdkInitListener write their warnings
     * through it.
     */
    static final Logger log = Logger.getLogger(NgaSdkImpl.class.getName());
    private Application application;
    private boolean debugMode = false;

    @Override
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        // Turning debug off only clears the flag; log levels raised by an earlier call stay as
        // they were.
        if (!debugMode)
            return;
        Map<String, String> tags = new HashMap<>();
        tags.put("cn.ninegame.library", "TRACE");
        tags.put("cn.alletia.nga", "TRACE");
        Logger.setLogLevels(tags);
    }

    @Override
    public boolean isDebugMode() {
        return debugMode;
    }

    @Override
    public void init(final Application app, String appid, final InitCallback callback) {
        this.application = app;
        // ApplicationHolder is set before the process check, so it is filled even in processes
        // where init stops here, and in that case the callback is never called.
        ApplicationHolder.init(app);
        if (!ChannelUtil.isMainProcess(app.getApplicationContext())) {
            log.warn("isMainProcess is false, init failed.");
            return;
        }
        SdkManager.getInstance().init(this.application, appid, callback);
    }

    @Override
    public <T extends NGAProperties> void loadAd(final T properties) {
        final AdLoadListener loadListener = new AdLoadListener(this, properties);
        // After the first successful setup, SdkManager.init answers success at once, so the ad
        // request goes out right away. If init was never called, application is null and
        // SdkManager.init returns false without any callback. It also returns false without a
        // callback while another init is INITIALIZING.
        SdkManager.getInstance().init(application, properties.getAppId(), new SdkInitListener(this, properties, loadListener));
    }

    @Override
    public void registerActivity(Class<? extends Activity> clazz) {
        if (!ChannelUtil.isMainProcess(null)) {
            log.warn("isMainProcess is false, registerActivity failed.");
            return;
        }
        try {
            // A null factory or a PluginException from getAdFactory is only logged, the same as
            // any other exception.
            SdkManager.getInstance().getPlugins().getAdFactory(FactoryLoader.afpFactoryClassName).registerActivity(clazz);
        } catch (PluginException e) {
            log.warn(e.getMessage());
        } catch (Exception e) {
            log.warn(e.getMessage());
        }

    }
}
