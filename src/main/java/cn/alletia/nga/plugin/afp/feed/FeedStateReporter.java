/*
 * Ties one feed item's view lifecycle to its SDK ad info: attaching, clicking and destroying are
 * forwarded to the MMUAdInfo, and a click also sends a click stat against the owning
 * FeedListener's properties.
 */
package cn.alletia.nga.plugin.afp.feed;

import android.view.ViewGroup;

import cn.alletia.nga.properties.NGAAdInfoStateReporter;
import cn.alletia.nga.stats.schedule.StatReporter;

import com.alimama.config.MMUAdInfo;

final class FeedStateReporter implements NGAAdInfoStateReporter {

    private FeedListener parent;

    private MMUAdInfo adInfo;

    FeedStateReporter(FeedListener feedListener, MMUAdInfo mmuAdInfo) {
        this.parent = feedListener;
        adInfo = mmuAdInfo;
    }

    @Override
    public final void onAttachAdView(ViewGroup lpView) {
        adInfo.attachAdView(lpView);
    }

    @Override
    public final void onClickAd() {
        adInfo.onClickAd();
        StatReporter.getInstance().reportBiz(parent.feedProperties, "click");
    }

    @Override
    public final void onDestroy() {
        adInfo.onDestroy();
    }
}
