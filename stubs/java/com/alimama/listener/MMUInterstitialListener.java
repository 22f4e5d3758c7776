/*
 * Stand-in for the Alimama MMU ad SDK (an ad service, not rebuilt): interstitial ad events.
 */
package com.alimama.listener;

public interface MMUInterstitialListener {

    void onShowInterstitialScreen();

    boolean onInterstitialStaleDated();

    void onInterstitialCloseAd(boolean isClickBtnClose);

    boolean onInterstitialClickCloseButton();

    void onInitFinish();

    void onInterstitialClickAd();

    void onInterstitialReadyed();

    void onInterstitialFailed();
}
