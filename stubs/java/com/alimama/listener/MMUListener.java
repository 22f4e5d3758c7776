/*
 * Stand-in for the Alimama MMU ad SDK (an ad service, not rebuilt): banner ad events.
 */
package com.alimama.listener;

import android.view.ViewGroup;

public interface MMUListener {

    void onInitFinish();

    void onRequestAd();

    void onReceiveAd(ViewGroup contentView);

    void onFailedReceiveAd();

    void onClickAd();

    boolean onCloseAd();
}
