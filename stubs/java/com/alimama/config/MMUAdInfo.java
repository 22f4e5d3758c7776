/*
 * Stand-in for the Alimama MMU ad SDK (an ad service, not rebuilt): one ad delivered as data, whose view the app attaches.
 */
package com.alimama.config;

import android.view.View;
import android.view.ViewGroup;

import com.alimama.mobile.sdk.config.MmuProperties;

public final class MMUAdInfo {

    private final String slotId;
    private final Runnable onClick;
    private View view;

    public MMUAdInfo(String slotId, Runnable onClick) {
        this.slotId = slotId;
        this.onClick = onClick;
    }

    public String getContent() {
        return "AFP ad " + slotId;
    }

    public void attachAdView(ViewGroup parent) {
        view = MmuProperties.adView(parent.getContext(), slotId);
        view.setOnClickListener(v -> onClickAd());
        parent.addView(view);
    }

    public void onClickAd() {
        onClick.run();
    }

    public void onDestroy() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
