/*
 * Starts a feed ad request for the activity and slot id with the DATA account type, unlike the
 * banner's VIEW; no controller is returned here, as results reach the caller through
 * FeedListener's onReadyAd.
 */
package cn.alletia.nga.plugin.afp.feed;

import cn.alletia.nga.ad.AdConfigs;
import cn.alletia.nga.plugin.feed.FeedPluginBase;
import cn.alletia.nga.properties.NGAFeedProperties;

import com.alimama.mobile.sdk.MMUSDK;
import com.alimama.mobile.sdk.config.MMUFeedProperties;
import com.alimama.mobile.sdk.config.MMUSDKFactory;
import com.alimama.mobile.sdk.config.MmuProperties;

public final class FeedAdapter extends FeedPluginBase {

    @Override
    public final void loadFeed(NGAFeedProperties properties) {
        MMUSDK mmusdk = MMUSDKFactory.getMMUSDK();
        MMUFeedProperties feedProperties = new MMUFeedProperties(properties.getActivity(),
                AdConfigs.from(properties).getSlotId());
        feedProperties.setAcct(MmuProperties.ACCT.DATA);
        feedProperties.setMMUFeedListener(new FeedListener(this, properties));
        mmusdk.attach(feedProperties);
    }
}
