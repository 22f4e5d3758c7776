/*
 * Third init step: finds the TIT factory among SdkManager's plugins by its class name and inits it
 * with the application.
 */
package cn.alletia.nga.loader;

import cn.alletia.nga.ad.SdkManager;
import cn.alletia.nga.plugin.FactoryLoader;

/**
 * Init step 3: starts the TIT plugin.
 */
public final class ThirdInitStep implements PluginLoader.Step {

    private static final ThirdInitStep instance = new ThirdInitStep();

    public static ThirdInitStep getInstance() {
        return instance;
    }

    @Override
    public void run(PluginEnvironment environment) throws Exception {
        SdkManager.getInstance().getPlugins().getAdFactory(FactoryLoader.titFactoryClassName)
                .init(environment.getApplication());
    }
}
