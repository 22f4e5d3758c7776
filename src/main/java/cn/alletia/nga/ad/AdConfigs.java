/*
 * Holds the ad server's answer for one load. parse keeps the "data" object, and setPlatform picks
 * one entry from that platform's array. The getters then read that entry, and from reports the
 * configs that travel in the properties' extra data.
 */
package cn.alletia.nga.ad;

import cn.alletia.nga.properties.NGABannerProperties;
import cn.alletia.nga.properties.NGAFeedProperties;
import cn.alletia.nga.properties.NGAInsertProperties;
import cn.alletia.nga.properties.NGAProperties;
import cn.alletia.nga.properties.NGAVideoProperties;
import cn.alletia.nga.properties.NGAWelcomeProperties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad server's answer for one load, attached to its properties: the platform chosen and the
 * entry ("3rdsdks" for AFP, "seatbids" for TIT) whose ad is shown.
 */
public class AdConfigs {

    public enum Platform {
        /**
         * The key names the JSON array setPlatform reads; the id is what getPlatformId reports.
         */
        AFP(1, "3rdsdks"), TIT(2, "seatbids");

        private final int id;
        private final String key;

        Platform(int id, String key) {
            this.id = id;
            this.key = key;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Both start empty so that getters work before parse and setPlatform: the optString getters
     * give "" and getSubType gives null.
     */
    private JSONObject data = new JSONObject();
    private Platform platform;
    private JSONObject ad = new JSONObject();
    private String requestId;

    /**
     * Empty configs for a load of these properties; parse and setPlatform fill them.
     */
    public AdConfigs(NGAProperties properties) {
    }

    /**
     * The configs attached to the properties by a parsed answer, else fresh ones, so that stats of
     * a load that got no answer still have their fields.
     */
    public static AdConfigs from(NGAProperties properties) {
        Object extra = properties.getExtraData();
        return extra instanceof AdConfigs ? (AdConfigs) extra : new AdConfigs(properties);
    }

    /**
     * The subType of the chosen entry when it has one, else the code of the properties' type.
     */
    public static int resolveAdType(NGAProperties properties, Integer subType) {
        // A subType in the entry wins. For example, subType 7 on a banner gives 7, while a banner
        // with no subType gives 1. Properties of none of the five types give 0.
        if (subType != null) {
            return subType;
        }
        if (properties instanceof NGABannerProperties) {
            return 1;
        } else if (properties instanceof NGAInsertProperties) {
            return 2;
        } else if (properties instanceof NGAFeedProperties) {
            return 3;
        } else if (properties instanceof NGAWelcomeProperties) {
            return 4;
        } else if (properties instanceof NGAVideoProperties) {
            return 5;
        }
        return 0;
    }

    public void parse(JSONObject json) throws JSONException {
        // If "data" is missing or not an object, getJSONObject throws before the assignment, so
        // earlier data stays.
        data = json.getJSONObject("data");
    }

    /**
     * Chooses entry i of the platform's array; throws when there is none.
     */
    public void setPlatform(Platform platform, int i) throws JSONException {
        // Throws if the array is missing or i is out of range. platform is assigned only after the
        // lookup succeeds, so a failing call changes neither field.
        ad = data.getJSONArray(platform.key).getJSONObject(i);
        this.platform = platform;
    }

    public JSONObject getAd() {
        return ad;
    }

    public String getSlotId() {
        return ad.optString("slotId");
    }

    public String getImpId() {
        return ad.optString("impId");
    }

    public int getPlatformId() {
        // 0 means no platform has been chosen yet.
        return platform == null ? 0 : platform.getId();
    }

    public String getBid() {
        return ad.optString("bid");
    }

    public Integer getSubType() {
        // has() separates a missing subType (null) from one present; a value that is not a number
        // reads as 0.
        return ad.has("subType") ? ad.optInt("subType") : null;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
