/*
 * Starts a splash (welcome) ad through the MMU SDK. It builds the SDK's WelcomeProperties from the
 * caller's activity, slot id, container and a WelcomeListener, then attaches them. From then on,
 * all outcomes arrive through the listener.
 */
package cn.alletia.nga.plugin.afp.welcome;

import cn.alletia.nga.ad.AdConfigs;
import cn.alletia.nga.plugin.welcome.WelcomeAdapterBase;
import cn.alletia.nga.properties.NGAWelcomeProperties;

import com.alimama.mobile.sdk.MMUSDK;
import com.alimama.mobile.sdk.config.MMUSDKFactory;
import com.alimama.mobile.sdk.config.MmuProperties;
import com.alimama.mobile.sdk.config.WelcomeProperties;

public final class WelcomeAdapter extends WelcomeAdapterBase {
    public final void showWelcome(NGAWelcomeProperties welcomeProperties) {
        MMUSDK sdk = MMUSDKFactory.getMMUSDK();
        // The listener goes straight into the constructor, so it is registered before attach runs.
        WelcomeProperties adProperties = new WelcomeProperties(welcomeProperties.getActivity(),
                AdConfigs.from(welcomeProperties).getSlotId(), 1000L, 3000L, new WelcomeListener(this, welcomeProperties));
        adProperties.setWelcomeContainer(welcomeProperties.getContainer());
        adProperties.setAcct(MmuProperties.ACCT.VIEW);
        sdk.attach(adProperties);
    }
}
