/*
 * Process-wide holder that init steps read the Application from. setup keeps only the app; the
 * host argument is not stored.
 */
package cn.alletia.nga.loader;

import android.app.Application;

import cn.alletia.nga.host.AdHost;

/**
 * What the init steps need: the application. A host is given only where the plugins run in
 * another program than the app; the SDK runs in the app itself and passes none.
 */
public final class PluginEnvironment {

    private static final PluginEnvironment instance = new PluginEnvironment();
    /**
     * volatile because setup and the steps, which run on a TaskExecutor thread, may be on
     * different threads. It is null until setup runs.
     */
    private volatile Application application;

    private PluginEnvironment() {
    }

    public static PluginEnvironment getInstance() {
        return instance;
    }

    public void setup(Application app, AdHost host) {
        this.application = app;
    }

    public Application getApplication() {
        return application;
    }
}
