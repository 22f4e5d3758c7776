/*
 * Stand-in for the ninegame logging library (outside code that no registry serves): named loggers
 * whose levels are set by name prefix, writing through android.util.Log.
 */
package cn.ninegame.library.logging.core;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Logger {

    private static final String[] LEVELS = {"TRACE", "DEBUG", "INFO", "WARN", "ERROR"};
    private static final int DEFAULT_LEVEL = 3;
    private static final Map<String, Logger> loggers = new ConcurrentHashMap<>();
    private static volatile Map<String, String> levels = new HashMap<>();

    private final String name;
    private final String tag;

    private Logger(String name) {
        this.name = name;
        this.tag = name.substring(name.lastIndexOf('.') + 1);
    }

    public static Logger getLogger(String name) {
        return loggers.computeIfAbsent(name, Logger::new);
    }

    /**
     * Maps a logger name prefix to a level name; the longest matching prefix wins, others log WARN
     * and above.
     */
    public static void setLogLevels(Map<String, String> prefixLevels) {
        levels = new HashMap<>(prefixLevels);
    }

    private int level() {
        String best = null;
        for (String prefix : levels.keySet()) {
            if (name.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        if (best == null) {
            return DEFAULT_LEVEL;
        }
        for (int i = 0; i < LEVELS.length; i++) {
            if (LEVELS[i].equalsIgnoreCase(levels.get(best))) {
                return i;
            }
        }
        return DEFAULT_LEVEL;
    }

    public boolean isDebugEnabled() {
        return level() <= 1;
    }

    public void debug(String msg) {
        write(1, msg, null);
    }

    public void debug(String msg, Object... args) {
        write(1, msg + join(args), null);
    }

    public void debug(Throwable t) {
        write(1, String.valueOf(t), t);
    }

    public void log(String msg, Object... args) {
        write(2, msg + join(args), null);
    }

    public void warn(String msg) {
        write(3, msg, null);
    }

    public void warn(String msg, Object... args) {
        write(3, msg + join(args), null);
    }

    public void error(Throwable t) {
        write(4, String.valueOf(t), t);
    }

    private static String join(Object... args) {
        StringBuilder text = new StringBuilder();
        for (Object arg : args) {
            text.append(' ').append(arg);
        }
        return text.toString();
    }

    private void write(int level, String msg, Throwable t) {
        if (level < level()) {
            return;
        }
        int priority = level == 0 ? Log.VERBOSE : level == 1 ? Log.DEBUG : level == 2 ? Log.INFO
                : level == 3 ? Log.WARN : Log.ERROR;
        Log.println(priority, tag, t == null ? msg : msg + '\n' + Log.getStackTraceString(t));
    }
}
