/*
 * Keeps init steps in a TreeMap keyed by slot. load copies them under the class lock and runs the
 * copy on the TaskExecutor, so the callback arrives on that background thread.
 */
package cn.alletia.nga.loader;

import android.app.Application;

import cn.ninegame.library.task.TaskExecutor;
import cn.alletia.nga.NGASDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Runs the registered init steps in slot order on the background executor. The first step that
 * throws ends the load with fail; otherwise success follows the last step.
 */
public final class PluginLoader {

    /**
     * One part of SDK init; it reads what it needs from the PluginEnvironment.
     */
    public interface Step {
        void run(PluginEnvironment environment) throws Exception;
    }

    private static final PluginLoader instance = new PluginLoader();
    /**
     * The TreeMap iterates in ascending slot order. Steps registered at slots 4, 1, 3, 2 run as 1,
     * 2, 3, 4, and registering a slot twice replaces the earlier step.
     */
    private static final Map<Integer, Step> steps = new TreeMap<>();

    private PluginLoader() {
    }

    public static PluginLoader getInstance() {
        return instance;
    }

    public static synchronized void registerStep(int slot, Step step) {
        steps.put(slot, step);
    }

    public void load(Application app, final NGASDK.InitCallback callback) {
        final List<Step> ordered;
        synchronized (PluginLoader.class) {
            // The copy is taken under the same lock as registerStep, so a registration during a
            // run neither changes it nor breaks the iteration.
            ordered = new ArrayList<>(steps.values());
        }
        TaskExecutor.execute(() -> {
            try {
                for (Step step : ordered) {
                    step.run(PluginEnvironment.getInstance());
                }
            } catch (Throwable t) {
                callback.fail(t);
                return;
            }
            // Outside the try, so an exception thrown by success is not reported as fail. With no
            // steps registered, success comes at once.
            callback.success();
        });
    }
}
