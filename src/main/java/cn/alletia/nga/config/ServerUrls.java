/*
 * Builds the ad server endpoints once, when the class loads, from a single base URL.
 */
package cn.alletia.nga.config;

/**
 * The ad server's addresses, under the base URL of the "server" setting or, when set, of the
 * system property nga.server.
 */
public final class ServerUrls {

    /**
     * Read only once: a nga.server property set after this class loads is ignored. Without the
     * property, the "server" setting is used, and if that is absent too the URLs start with
     * "null".
     */
    private static final String BASE = System.getProperty("nga.server", new SettingsSource().get("server"));

    public static final String AD_REQUEST = BASE + "/ad/request";

    public static final String STAT_UPLOAD = BASE + "/stat/upload";

    private ServerUrls() {
    }
}
