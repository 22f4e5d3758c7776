/*
 * Pairs an event type with its JSON extras. Both are set at construction and cannot change after.
 */
package cn.alletia.nga.plugin.model;

import org.json.JSONObject;

/**
 * One event of a feed ad. For AdLoadFail the extras may hold extras.errImg, the images that did
 * not load; touches carry extras.touchStartX/Y and touchEndX/Y.
 */
public class AdEvent {

    private final AdEventType type;
    private final JSONObject extras;

    public AdEvent(AdEventType type, JSONObject extras) {
        this.type = type;
        this.extras = extras;
    }

    public AdEventType getType() {
        return type;
    }

    public JSONObject getExtras() {
        return extras;
    }
}
