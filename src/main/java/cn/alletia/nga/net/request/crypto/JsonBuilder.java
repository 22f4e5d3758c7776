/*
 * Builds the two JSON objects of a request. buildRequest holds the plain identification fields
 * from AdConfig and ConfigSource. buildPayload wraps the data with a key and a timestamp before
 * encryption.
 */
package cn.alletia.nga.net.request.crypto;

import cn.alletia.nga.ad.AdConfig;
import cn.alletia.nga.ad.ConfigSource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The plain fields of every request, and the payload that is encrypted into it.
 */
public final class JsonBuilder {

    private JsonBuilder() {
    }

    public static JSONObject buildRequest(AdConfig config, ConfigSource source) {
        try {
            // getDeviceId may create and store the device id on the first request.
            return new JSONObject()
                    .put("appId", config.getAppId())
                    .put("packageName", config.getPackageName())
                    .put("channelId", source.getChannelId())
                    .put("sdkVersion", source.getVersion())
                    .put("deviceId", source.getDeviceId());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONObject buildPayload(JSONObject data, String key) {
        try {
            // time is taken in milliseconds when the payload is built, not when it is sent.
            return new JSONObject()
                    .put("key", key)
                    .put("time", System.currentTimeMillis())
                    .put("data", data);
        } catch (JSONException e) {
            // JSONException is wrapped as unchecked so callers need no try.
            throw new IllegalStateException(e);
        }
    }
}
