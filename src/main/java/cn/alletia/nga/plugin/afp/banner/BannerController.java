/*
 * Lets the caller show or close an attached banner by delegating to the controller held in the SDK
 * banner properties; only the properties are stored, not the adapter.
 */
package cn.alletia.nga.plugin.afp.banner;

import cn.alletia.nga.properties.NGABannerController;

import com.alimama.mobile.sdk.config.BannerProperties;

final class BannerController implements NGABannerController {

    private BannerProperties properties;

    BannerController(BannerAdapter bannerAdapter, BannerProperties properties) {
        this.properties = properties;
    }

    @Override
    public final void showAd() {
        properties.getController().show();
    }

    @Override
    public final void closeAd() {
        properties.getController().close();
    }
}
