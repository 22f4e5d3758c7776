/*
 * Stand-in for the Alimama MMU ad SDK (an ad service, not rebuilt): an interstitial slot shown over the activity when
 * its controller shows it.
 */
package com.alimama.mobile.sdk.config;

import android.app.Activity;
import android.widget.TextView;

import com.alimama.listener.MMUInterstitialListener;

public final class InsertProperties extends MmuProperties {

    private MMUInterstitialListener listener;
    private boolean showMask;
    private boolean canThrough;
    private boolean manualRefresh;

    public InsertProperties(Activity activity, String slotId) {
        super(activity, slotId);
    }

    public void setShowMask(boolean showMask) {
        this.showMask = showMask;
    }

    public void setCanThrough(boolean canThrough) {
        this.canThrough = canThrough;
    }

    public void setManualRefresh(boolean manualRefresh) {
        this.manualRefresh = manualRefresh;
    }

    public void setMMUInterstitialListener(MMUInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    public void deliver() {
        listener.onInitFinish();
        if (!hasSlot()) {
            listener.onInterstitialFailed();
            return;
        }
        TextView ad = adView(activity, slotId);
        ad.setOnClickListener(v -> listener.onInterstitialClickAd());
        setController(new Controller(activity.findViewById(android.R.id.content), ad,
                listener::onShowInterstitialScreen, () -> listener.onInterstitialCloseAd(false)));
        listener.onInterstitialReadyed();
    }
}
