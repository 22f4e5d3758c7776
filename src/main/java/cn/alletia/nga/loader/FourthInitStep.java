/*
 * Last init step: launches the StatScheduler with the application that PluginEnvironment.setup
 * stored. It runs after both plugins have been started.
 */
package cn.alletia.nga.loader;

import cn.alletia.nga.stats.schedule.StatScheduler;

/**
 * Init step 4: starts the stats scheduler.
 */
public final class FourthInitStep implements PluginLoader.Step {

    private static final FourthInitStep instance = new FourthInitStep();

    public static FourthInitStep getInstance() {
        return instance;
    }

    @Override
    public void run(PluginEnvironment environment) throws Exception {
        StatScheduler.launch(environment.getApplication());
    }
}
