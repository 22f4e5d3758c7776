/*
 * Supplies the device-side request fields. Channel id and SDK version come straight from
 * ChannelUtil. The device id is read from prefs, and the first time it is missing a random UUID is
 * made and stored, so later calls and later runs return the same value.
 */
package cn.alletia.nga.ad;

import android.content.Context;

import cn.alletia.nga.feedback.ChannelUtil;
import cn.alletia.nga.prefs.PrefsHelper;

import java.util.UUID;

/**
 * The device's part of every request: channel id, SDK version and a device id made once and kept
 * in prefs.
 */
public class ConfigSource {

    private final Context context;

    public ConfigSource(Context context) {
        this.context = context;
    }

    public String getChannelId() {
        return ChannelUtil.getChannelId(context);
    }

    public String getVersion() {
        return ChannelUtil.getVersion();
    }

    /**
     * synchronized so two first calls at once cannot each make and store a different UUID. An
     * empty stored value counts as none.
     */
    public synchronized String getDeviceId() {
        String deviceId = (String) PrefsHelper.get(context, "pref_device_id", "");
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            PrefsHelper.put(context, "pref_device_id", deviceId);
        }
        return deviceId;
    }
}
