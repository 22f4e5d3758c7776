/*
 * Stand-in for the Alimama MMU ad SDK (an ad service, not rebuilt): a splash slot shown in the app's container for its
 * show time, then closed.
 */
package com.alimama.mobile.sdk.config;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alimama.config.MMUAdInfo;
import com.alimama.listener.MMUWelcomeListener;

public final class WelcomeProperties extends MmuProperties {

    private final long showTimeMs;
    private final MMUWelcomeListener listener;
    private ViewGroup container;

    public WelcomeProperties(Activity activity, String slotId, long waitTimeMs, long showTimeMs,
                             MMUWelcomeListener listener) {
        super(activity, slotId);
        this.showTimeMs = showTimeMs;
        this.listener = listener;
    }

    public void setWelcomeContainer(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void deliver() {
        if (!hasSlot()) {
            listener.onWelcomeError("no ad for an empty slot");
            return;
        }
        listener.onRequestAdSuccess(new MMUAdInfo(slotId, listener::onWelcomeClickAd));
        TextView ad = adView(activity, slotId);
        ad.setOnClickListener(v -> {
            listener.onWelcomeClickAd();
            listener.onWelcomeRealClickAd();
        });
        setController(new Controller(container, ad, listener::onWelcomeSucceed, listener::onWelcomeClose));
        getController().show();
        new Handler(Looper.getMainLooper()).postDelayed(getController()::close, showTimeMs);
    }
}
