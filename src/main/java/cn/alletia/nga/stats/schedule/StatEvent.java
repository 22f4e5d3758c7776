/*
 * One stored stats row: StatReporter inserts it with an encoded JSON payload and a priority, and
 * reads it back from StatStore to upload it. type is what buildIdList puts in the id list sent
 * with a batch; saveEvent passes 0 for it.
 */
package cn.alletia.nga.stats.schedule;

public final class StatEvent {

    public int type;

    public byte[] data;

    public int priority;

    public long time;

    public int extraCode;

    public String extraText;

    public StatEvent(int type, byte[] data, int priority, long time) {
        this.type = type;
        this.data = data;
        this.priority = priority;
        this.time = time;
    }

    public StatEvent(int type, byte[] data, int priority, long time, int extraCode, String extraText) {
        this(type, data, priority, time);
        this.extraCode = extraCode;
        this.extraText = extraText;
    }

}
