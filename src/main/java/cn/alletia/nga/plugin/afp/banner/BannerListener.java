/*
 * Translates MMU SDK banner callbacks into calls on the caller's listener and StatReporter
 * business events (fetch_success, fetch_fail, imp, click, close), using the given
 * NGABannerProperties for both.
 */
package cn.alletia.nga.plugin.afp.banner;

import android.view.ViewGroup;

import cn.alletia.nga.ad.AdConfigs;
import cn.alletia.nga.properties.NGABannerProperties;
import cn.alletia.nga.stats.schedule.StatReporter;

import com.alimama.listener.MMUListener;

import java.util.UUID;

final class BannerListener implements MMUListener {

    private NGABannerProperties bannerProperties;

    BannerListener(BannerAdapter bannerAdapter, NGABannerProperties bannerProperties) {
        this.bannerProperties = bannerProperties;
    }

    @Override
    public final void onInitFinish() {
    }

    @Override
    public final void onRequestAd() {
        // Each request gets a fresh random UUID, stored on the properties' AdConfigs.
        AdConfigs.from(bannerProperties).setRequestId(UUID.randomUUID().toString());
    }

    @Override
    public final void onReceiveAd(ViewGroup contentView) {
        // An impression and onShowAd are reported only when a non-null, visible view arrives;
        // fetch_success is reported either way.
        if (contentView != null && ViewGroup.VISIBLE == contentView.getVisibility()) {
            StatReporter.getInstance().reportBiz(bannerProperties, "imp");
            bannerProperties.getListener().onShowAd();
        }
        StatReporter.getInstance().reportBiz(bannerProperties, "fetch_success");
    }

    @Override
    public final void onFailedReceiveAd() {
        // The SDK callback carries no reason, so the fixed code 10002 is used for both the stat
        // extra and the listener.
        StatReporter.getInstance().reportBizWithExtra(bannerProperties, "fetch_fail", "10002_Receive Ad Failed");
        bannerProperties.getListener().onErrorAd(10002, "Receive Ad Failed");
    }

    @Override
    public final void onClickAd() {
        bannerProperties.getListener().onClickAd();
        StatReporter.getInstance().reportBiz(bannerProperties, "click");
    }

    @Override
    public final boolean onCloseAd() {
        StatReporter.getInstance().reportBiz(bannerProperties, "close");
        bannerProperties.getListener().onCloseAd();
        return false;
    }
}
