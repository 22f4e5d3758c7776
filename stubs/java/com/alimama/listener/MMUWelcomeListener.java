/*
 * Stand-in for the Alimama MMU ad SDK (an ad service, not rebuilt): welcome (splash) ad events.
 */
package com.alimama.listener;

import com.alimama.config.MMUAdInfo;

public interface MMUWelcomeListener {

    void onRequestAdSuccess(MMUAdInfo mmuAdInfo);

    void onWelcomeClickAd();

    void onWelcomeRealClickAd();

    void onWelcomeError(String errorMsg);

    void onWelcomeSucceed();

    void onWelcomeClose();
}
