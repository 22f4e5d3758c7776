/*
 * Stand-in for the ninegame app library (outside code that no registry serves): keeps the
 * application that the SDK was started with.
 */
package cn.ninegame.library.app;

import android.app.Application;

public final class ApplicationHolder {

    private static volatile Application application;

    private ApplicationHolder() {
    }

    public static void init(Application app) {
        application = app;
    }
}
