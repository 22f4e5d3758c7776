/*
 * Stand-in for the Alimama MMU ad SDK (an ad service, not rebuilt): the one SDK instance.
 */
package com.alimama.mobile.sdk.config;

import com.alimama.mobile.sdk.MMUSDK;

public final class MMUSDKFactory {

    private static final MMUSDK sdk = new MMUSDK();

    private MMUSDKFactory() {
    }

    public static MMUSDK getMMUSDK() {
        return sdk;
    }
}
