/*
 * Runs a single background thread that, every 10 seconds, lets each registered StatBase listener
 * tick and then asks the listeners to send. Sends happen at most once per 30 seconds, tracked by a
 * timestamp in preferences. launch creates the one instance, registers StatReporter as a listener
 * and starts the thread; later calls do nothing. The sending flag and the stored last-sent time
 * gate each send round.
 */
package cn.alletia.nga.stats.schedule;

import android.content.Context;

import cn.ninegame.library.logging.core.Logger;
import cn.alletia.nga.ad.SdkManager;
import cn.alletia.nga.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件保存和发送
 *
 */
public class StatScheduler extends Thread {
    private static final Logger log = Logger.getLogger(StatScheduler.class.getName());

    private static StatScheduler instance;
    /**
     * Static guard so the loop body runs at most once, even if run is invoked again.
     */
    private static boolean running = false;

    private static final List<StatBase> listeners = new ArrayList<>(2);

    private final int intervalMs;
    private int sendEvery;

    private int counter = 0;

    private boolean sending;

    private StatScheduler() {
        setName(getClass().getSimpleName());
        intervalMs = 30000;
        sendEvery = 16;
    }

    /**
     * Launch the stat scheduler thread
     */
    public static void launch(Context context) {
        if (instance == null) {
            instance = new StatScheduler();
            listeners.add(StatReporter.getInstance());
            instance.start();
        }
    }

    @Override
    public void run() {
        if (!running) {
            running = true;
            for (; ; ) {
                try {
                    // An interrupt during the sleep ends the loop and with it the thread.
                    sleep(10000);
                } catch (InterruptedException e) {
                    break;
                }

                try {
                    for (StatBase listener : listeners) {
                        listener.onTick();
                    }
                } catch (OutOfMemoryError e) {
                    log.error(e);
                }

                if (!sending) {
                    long curTime = System.currentTimeMillis();
                    // The 0L default selects the Long getter; a missing entry reads as 0 and
                    // counts as never sent.
                    long tempSendTime = Long.valueOf(String.valueOf(PrefsHelper.get(
                            SdkManager.getInstance().getContext(),
                            "pref_stat_last_sent_time", 0L)));
                    // 距上次发送不足 30 秒时跳过本轮
                    if (tempSendTime == 0L || tempSendTime + 30000L < curTime
                            || tempSendTime > curTime) {
                        // Sends when nothing was sent before, when more than 30000 ms have passed,
                        // or when the stored time lies in the future. For example, a last send at
                        // 100000 skips at 125000 and sends at 131000. Both branches dispatch, and
                        // counter only resets on every 16th send.
                        if (++counter % sendEvery == 0) {
                            dispatch(1);
                            counter = 0;
                        } else {
                            dispatch(1);
                        }

                    } else {
                        // continue skips the timestamp write below, so the old time stays in
                        // force.
                        continue;
                    }

                    try {
                        PrefsHelper.put(SdkManager.getInstance().getContext(),
                                "pref_stat_last_sent_time", System.currentTimeMillis());
                    } catch (Exception e) {
                        log.warn(e.toString());
                    }
                }
            }
        }
    }

    private void dispatch(int position) {
        sending = true;
        try {
            // An exception from one listener is caught outside the loop, so the later listeners
            // are skipped for this round. The finally block always clears sending.
            for (StatBase listener : listeners) {
                listener.send(1);
            }
        } catch (Exception e) {
            log.warn(e.toString());
        } finally {
            sending = false;
        }
    }

}
