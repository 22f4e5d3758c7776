/*
 * Stand-in for the Alimama MMU ad SDK (an ad service, not rebuilt): a feed slot whose ads come as data (MMUAdInfo).
 */
package com.alimama.mobile.sdk.config;

import android.app.Activity;

import com.alimama.config.MMUAdInfo;
import com.alimama.listener.MMUFeedListener;

import java.util.Collections;
import java.util.UUID;

public final class MMUFeedProperties extends MmuProperties {

    private MMUFeedListener listener;

    public MMUFeedProperties(Activity activity, String slotId) {
        super(activity, slotId);
    }

    public void setMMUFeedListener(MMUFeedListener listener) {
        this.listener = listener;
    }

    @Override
    public void deliver() {
        String deliveryId = UUID.randomUUID().toString();
        if (!hasSlot()) {
            listener.onRequestFeedAdFail(deliveryId, 404);
            return;
        }
        MMUAdInfo info = new MMUAdInfo(slotId, () -> listener.onClicked(deliveryId));
        listener.onRequestFeedAdSuccess(deliveryId, Collections.singletonList(info));
    }
}
