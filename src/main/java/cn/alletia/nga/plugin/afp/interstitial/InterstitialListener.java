/*
 * Translates MMU SDK interstitial callbacks into calls on the NGA listener held by the insert
 * properties, and reports each event to StatReporter. The "fetch_success", "fetch_fail", "imp",
 * "click" and "close" reports all use the same properties object, so they carry the same slot and
 * request data.
 */
package cn.alletia.nga.plugin.afp.interstitial;

import cn.alletia.nga.ad.AdConfigs;
import cn.alletia.nga.properties.NGAInsertController;
import cn.alletia.nga.properties.NGAInsertProperties;
import cn.alletia.nga.stats.schedule.StatReporter;

import com.alimama.listener.MMUInterstitialListener;

import java.util.UUID;

final class InterstitialListener implements MMUInterstitialListener {
    private NGAInsertProperties properties;
    private NGAInsertController controller;

    InterstitialListener(InterstitialAdapter adapter, NGAInsertProperties insertProperties,
                         NGAInsertController insertController) {
        this.properties = insertProperties;
        this.controller = insertController;
    }

    @Override
    public final void onShowInterstitialScreen() {
        this.properties.getListener().onShowAd();
        // The caller is notified first, then the impression is recorded.
        StatReporter.getInstance().reportBiz(this.properties, "imp");
    }

    @Override
    public final boolean onInterstitialStaleDated() {
        return false;
    }

    @Override
    public final void onInterstitialCloseAd(boolean isClickBtnClose) {
        // Both this callback and the close-button callback report "close" and notify onCloseAd.
        StatReporter.getInstance().reportBiz(this.properties, "close");
        this.properties.getListener().onCloseAd();
    }

    @Override
    public final boolean onInterstitialClickCloseButton() {
        StatReporter.getInstance().reportBiz(this.properties, "close");
        this.properties.getListener().onCloseAd();
        return false;
    }

    /**
     * Does nothing; initialisation produces no event for the caller or the stats.
     */
    @Override
    public final void onInitFinish() {
    }

    @Override
    public final void onInterstitialClickAd() {
        this.properties.getListener().onClickAd();
        StatReporter.getInstance().reportBiz(this.properties, "click");
    }

    @Override
    public final void onInterstitialReadyed() {
        // A fresh random request id is stored before onReadyAd and the "fetch_success" report.
        // That way, every later report for this ad carries the new id.
        AdConfigs.from(this.properties).setRequestId(UUID.randomUUID().toString());
        this.properties.getListener().onReadyAd(this.controller);
        StatReporter.getInstance().reportBiz(this.properties, "fetch_success");
    }

    @Override
    public final void onInterstitialFailed() {
        // The failure is reported with the extra "10002_Receive Ad Failed", built from the same
        // code and message that onErrorAd receives.
        StatReporter.getInstance().reportBizWithExtra(this.properties, "fetch_fail", "10002_Receive Ad Failed");
        this.properties.getListener().onErrorAd(10002, "Receive Ad Failed");
    }
}
