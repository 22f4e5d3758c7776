/*
 * Loads settings.properties from beside this class, in the constructor, and answers lookups by
 * key.
 */
package cn.alletia.nga.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's settings, read from settings.properties shipped beside this class.
 */
public class SettingsSource {

    private final Properties settings = new Properties();

    public SettingsSource() {
        // If the resource is missing, the stream is null and Properties.load throws
        // NullPointerException, which is not wrapped like an IOException.
        try (InputStream in = SettingsSource.class.getResourceAsStream("settings.properties")) {
            settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("settings.properties unreadable", e);
        }
    }

    public String get(String key) {
        // Returns null for a key the file lacks.
        return settings.getProperty(key);
    }
}
