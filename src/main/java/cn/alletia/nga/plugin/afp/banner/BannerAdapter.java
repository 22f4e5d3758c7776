/*
 * Wires an NGA banner request to the MMU SDK: it builds banner properties from the activity, slot
 * id and container, attaches a BannerListener for ad events, and hands the caller a
 * BannerController straight away.
 */
package cn.alletia.nga.plugin.afp.banner;

import cn.alletia.nga.ad.AdConfigs;
import cn.alletia.nga.plugin.banner.BannerPluginBase;
import cn.alletia.nga.properties.NGABannerProperties;

import com.alimama.mobile.sdk.MMUSDK;
import com.alimama.mobile.sdk.config.BannerProperties;
import com.alimama.mobile.sdk.config.MMUSDKFactory;
import com.alimama.mobile.sdk.config.MmuProperties;

public final class BannerAdapter extends BannerPluginBase {

    @Override
    public final void loadBanner(NGABannerProperties bannerProperties) {
        MMUSDK mmusdk = MMUSDKFactory.getMMUSDK();
        BannerProperties properties = new BannerProperties(bannerProperties.getActivity(),
                AdConfigs.from(bannerProperties).getSlotId(), bannerProperties.getContainer());
        // The banner stretches to fill its container and refreshes by itself rather than on manual
        // request.
        properties.setStretch(true);
        properties.setManualRefresh(false);
        BannerController controller = new BannerController(this, properties);
        properties.setMMUListener(new BannerListener(this, bannerProperties));
        properties.setAcct(MmuProperties.ACCT.VIEW);
        mmusdk.attach(properties);
        // onReadyAd fires right after attach, without waiting for the listener's onReceiveAd.
        bannerProperties.getListener().onReadyAd(controller);
    }
}
