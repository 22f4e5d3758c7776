/*
 * Lets the NGA caller close, cancel or show a loaded interstitial. Each call is forwarded to the
 * controller that the SDK's InsertProperties exposes.
 */
package cn.alletia.nga.plugin.afp.interstitial;

import cn.alletia.nga.properties.NGAInsertController;

import com.alimama.mobile.sdk.config.InsertProperties;

final class InterstitialController implements NGAInsertController {
    private InsertProperties properties;

    InterstitialController(InterstitialAdapter adapter, InsertProperties insertProperties) {
        this.properties = insertProperties;
    }

    @Override
    public final void closeAd() {
        // The SDK controller is looked up on every call rather than cached.
        this.properties.getController().close();
    }

    @Override
    public final void cancelAd() {
        this.properties.getController().cancel();
    }

    @Override
    public final void showAd() {
        this.properties.getController().show(true);
    }
}
