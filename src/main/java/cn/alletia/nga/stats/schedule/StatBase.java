/*
 * Base for a stats source: each tick only flushes its counters, and each send passes the given
 * type to the subclass's stored-events sender.
 */
package cn.alletia.nga.stats.schedule;

import android.content.Context;

/**
 * A stats source that StatScheduler drives: each tick flushes its counters, each dispatch sends
 * its stored events.
 */
public abstract class StatBase {

    protected final Context context;

    protected StatBase(Context context) {
        this.context = context;
    }

    public abstract void flushCounters();

    protected abstract void sendStoredEvents(int type);

    public void onTick() {
        flushCounters();
    }

    public void send(int type) {
        sendStoredEvents(type);
    }
}
