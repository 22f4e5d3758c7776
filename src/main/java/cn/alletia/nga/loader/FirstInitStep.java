/*
 * First init step: passes the SdkManager's settings to ChannelUtil.initKey. Anything it throws
 * ends init with fail, because PluginLoader stops at the first failing step.
 */
package cn.alletia.nga.loader;

import cn.alletia.nga.ad.SdkManager;
import cn.alletia.nga.feedback.ChannelUtil;

/**
 * Init step 1: makes the request cipher from the settings key.
 */
public final class FirstInitStep implements PluginLoader.Step {

    private static final FirstInitStep instance = new FirstInitStep();

    public static FirstInitStep getInstance() {
        return instance;
    }

    @Override
    public void run(PluginEnvironment environment) throws Exception {
        ChannelUtil.initKey(SdkManager.getInstance().getSettings());
    }
}
