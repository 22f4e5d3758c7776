/*
 * Unchecked error raised when a plugin cannot be loaded or run.
 */
package cn.alletia.nga.plugin;

/**
 * A plugin that could not be loaded or run.
 */
public class PluginException extends RuntimeException {

    public PluginException(String message) {
        super(message);
    }

    public PluginException(String message, Throwable cause) {
        super(message, cause);
    }
}
