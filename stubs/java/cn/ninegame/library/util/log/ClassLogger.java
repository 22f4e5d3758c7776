/*
 * Stand-in for the ninegame logging library (outside code that no registry serves): registers a
 * class's logger under its name.
 */
package cn.ninegame.library.util.log;

import cn.ninegame.library.logging.core.Logger;

public final class ClassLogger {

    private ClassLogger() {
    }

    public static Logger register(String className) {
        return Logger.getLogger(className);
    }
}
