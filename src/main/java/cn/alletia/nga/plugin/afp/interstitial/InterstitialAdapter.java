/*
 * Starts an interstitial ad request through the Alimama MMU SDK for one NGA insert request. It
 * builds the SDK's InsertProperties from the caller's activity and slot id, then wires in a
 * controller and a listener that relays SDK events back to the caller. attach begins the load.
 */
package cn.alletia.nga.plugin.afp.interstitial;

import cn.alletia.nga.ad.AdConfigs;
import cn.alletia.nga.plugin.insert.InsertAdapterBase;
import cn.alletia.nga.properties.NGAInsertProperties;

import com.alimama.mobile.sdk.MMUSDK;
import com.alimama.mobile.sdk.config.InsertProperties;
import com.alimama.mobile.sdk.config.MMUSDKFactory;
import com.alimama.mobile.sdk.config.MmuProperties;

public final class InterstitialAdapter extends InsertAdapterBase {
    public final void showInterstitial(NGAInsertProperties insertProperties) {
        MMUSDK sdk = MMUSDKFactory.getMMUSDK();
        InsertProperties adProperties = new InsertProperties(insertProperties.getActivity(),
                AdConfigs.from(insertProperties).getSlotId());
        adProperties.setShowMask(true);
        adProperties.setCanThrough(false);
        adProperties.setManualRefresh(false);
        // The controller must exist before the listener, because the listener passes it to the
        // caller when the ad becomes ready.
        InterstitialController controller = new InterstitialController(this, adProperties);
        adProperties.setMMUInterstitialListener(new InterstitialListener(this, insertProperties,
                controller));
        adProperties.setAcct(MmuProperties.ACCT.VIEW);
        sdk.attach(adProperties);
    }
}
