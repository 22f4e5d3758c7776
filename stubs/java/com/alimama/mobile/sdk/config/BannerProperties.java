/*
 * Stand-in for the Alimama MMU ad SDK (an ad service, not rebuilt): a banner slot shown in the app's container.
 */
package com.alimama.mobile.sdk.config;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alimama.listener.MMUListener;

public final class BannerProperties extends MmuProperties {

    private final ViewGroup container;
    private MMUListener listener;
    private boolean stretch;
    private boolean manualRefresh;

    public BannerProperties(Activity activity, String slotId, ViewGroup container) {
        super(activity, slotId);
        this.container = container;
    }

    public void setStretch(boolean stretch) {
        this.stretch = stretch;
    }

    public void setManualRefresh(boolean manualRefresh) {
        this.manualRefresh = manualRefresh;
    }

    public void setMMUListener(MMUListener listener) {
        this.listener = listener;
    }

    @Override
    public void deliver() {
        listener.onInitFinish();
        listener.onRequestAd();
        if (!hasSlot()) {
            listener.onFailedReceiveAd();
            return;
        }
        FrameLayout content = new FrameLayout(activity);
        content.addView(adView(activity, slotId));
        content.setOnClickListener(v -> listener.onClickAd());
        setController(new Controller(container, content, null, listener::onCloseAd));
        getController().show();
        listener.onReceiveAd(content);
    }
}
