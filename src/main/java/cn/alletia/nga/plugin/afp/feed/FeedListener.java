/*
 * Converts MMU feed results for the caller: each ad becomes an NGAAdInfo with its content and two
 * reporters bound to the SDK item, then ready, show and the fetch_success and imp stats are
 * emitted together.
 */
package cn.alletia.nga.plugin.afp.feed;

import cn.alletia.nga.ad.AdConfigs;
import cn.alletia.nga.properties.NGAAdInfo;
import cn.alletia.nga.properties.NGAFeedProperties;
import cn.alletia.nga.stats.schedule.StatReporter;

import com.alimama.config.MMUAdInfo;
import com.alimama.listener.MMUFeedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class FeedListener implements MMUFeedListener {

    /**
     * Package-visible so FeedStateReporter can report clicks against the same properties.
     */
    final NGAFeedProperties feedProperties;

    FeedListener(FeedAdapter feedAdapter, NGAFeedProperties feedProperties) {
        this.feedProperties = feedProperties;
    }

    @Override
    public final void onRequestFeedAdSuccess(String deliveryId, List<MMUAdInfo> adInfoList) {
        // Unlike the banner, the request id is set only once results arrive, with one UUID for the
        // whole batch.
        AdConfigs.from(feedProperties).setRequestId(UUID.randomUUID().toString());
        List<NGAAdInfo> infoList = new ArrayList<NGAAdInfo>();
        for (int i = 0; i < adInfoList.size(); i++) {
            MMUAdInfo mmuAdInfo = adInfoList.get(i);
            // Null SDK entries are skipped, so [a, null, b] yields two NGAAdInfo objects.
            if (null != mmuAdInfo) {
                NGAAdInfo ngaAdInfo = new NGAAdInfo();
                ngaAdInfo.setContent(mmuAdInfo.getContent());
                ngaAdInfo.setAdInfoEventStateReporter(new FeedEventReporter(this, mmuAdInfo));
                ngaAdInfo.setStateReporter(new FeedStateReporter(this, mmuAdInfo));
                infoList.add(ngaAdInfo);
            }
        }
        feedProperties.getListener().onReadyAd(infoList);
        feedProperties.getListener().onShowAd();
        StatReporter.getInstance().reportBiz(feedProperties, "fetch_success");
        StatReporter.getInstance().reportBiz(feedProperties, "imp");
    }

    @Override
    public final void onRequestFeedAdFail(String deliveryId, int errorCode) {
        feedProperties.getListener().onErrorAd(errorCode, deliveryId);
        // The stat extra joins code and delivery id, so 3 and d1 give 3_d1; the delivery id also
        // serves as the listener's message.
        StatReporter.getInstance().reportBizWithExtra(feedProperties, "fetch_fail", errorCode + "_" + deliveryId);
    }

    @Override
    public final void onClicked(String deliveryId) {
        // No click stat is sent here; it comes from FeedStateReporter.onClickAd.
        feedProperties.getListener().onClickAd();
    }
}
