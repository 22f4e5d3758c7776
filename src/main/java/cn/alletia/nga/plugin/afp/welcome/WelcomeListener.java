/*
 * Relays MMU SDK welcome-ad callbacks to the NGA listener and records each one with StatReporter
 * under the same event names the interstitial listener uses.
 */
package cn.alletia.nga.plugin.afp.welcome;

import android.text.TextUtils;

import cn.alletia.nga.ad.AdConfigs;
import cn.alletia.nga.properties.NGAWelcomeProperties;
import cn.alletia.nga.stats.schedule.StatReporter;

import com.alimama.config.MMUAdInfo;
import com.alimama.listener.MMUWelcomeListener;

import java.util.UUID;

final class WelcomeListener implements MMUWelcomeListener {
    private NGAWelcomeProperties properties;

    WelcomeListener(WelcomeAdapter welcomeAdapter, NGAWelcomeProperties welcomeProperties) {
        this.properties = welcomeProperties;
    }

    @Override
    public final void onRequestAdSuccess(MMUAdInfo mmuAdInfo) {
        // A new random request id is assigned before onReadyAd and "fetch_success", so later
        // reports for this ad use it.
        AdConfigs.from(this.properties).setRequestId(UUID.randomUUID().toString());
        this.properties.getListener().onReadyAd(new WelcomeController(this));
        StatReporter.getInstance().reportBiz(this.properties, "fetch_success");
    }

    @Override
    public final void onWelcomeClickAd() {
        this.properties.getListener().onClickAd();
        StatReporter.getInstance().reportBiz(this.properties, "click");
    }

    @Override
    public final void onWelcomeRealClickAd() {
        // Only the caller is notified; no stat is reported for this event.
        this.properties.getListener().onRealClickAd();
    }

    @Override
    public final void onWelcomeError(String errorMsg) {
        // A null or empty message becomes "Receive Ad Failed", so the caller and the stat extra
        // always get text.
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = "Receive Ad Failed";
        }
        this.properties.getListener().onErrorAd(10002, errorMsg);
        // The extra is the code and message joined by "_", for example "10002_Receive Ad Failed"
        // when the SDK sent no message.
        StatReporter.getInstance().reportBizWithExtra(this.properties, "fetch_fail", "10002_" + errorMsg);
    }

    @Override
    public final void onWelcomeSucceed() {
        this.properties.getListener().onShowAd();
        StatReporter.getInstance().reportBiz(this.properties, "imp");
    }

    @Override
    public final void onWelcomeClose() {
        this.properties.getListener().onCloseAd();
        StatReporter.getInstance().reportBiz(this.properties, "close");
    }
}
