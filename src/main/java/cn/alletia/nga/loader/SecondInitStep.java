/*
 * Second init step: finds the AFP factory among SdkManager's plugins by its class name and inits
 * it with the application. It throws if that plugin's init fails.
 */
package cn.alletia.nga.loader;

import cn.alletia.nga.ad.SdkManager;
import cn.alletia.nga.plugin.FactoryLoader;

/**
 * Init step 2: starts the AFP plugin.
 */
public final class SecondInitStep implements PluginLoader.Step {

    private static final SecondInitStep instance = new SecondInitStep();

    public static SecondInitStep getInstance() {
        return instance;
    }

    @Override
    public void run(PluginEnvironment environment) throws Exception {
        SdkManager.getInstance().getPlugins().getAdFactory(FactoryLoader.afpFactoryClassName)
                .init(environment.getApplication());
    }
}
