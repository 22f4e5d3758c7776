/*
 * Stand-in for the Alimama MMU ad SDK (an ad service, not rebuilt): a slot to attach, whose deliver() the SDK runs on the
 * main thread to request the ad and drive the listener; an empty slot id gets no ad.
 */
package com.alimama.mobile.sdk.config;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class MmuProperties {

    public enum ACCT { VIEW, DATA }

    protected final Activity activity;
    protected final String slotId;
    private ACCT acct;
    private Controller controller;

    protected MmuProperties(Activity activity, String slotId) {
        this.activity = activity;
        this.slotId = slotId;
    }

    public void setAcct(ACCT acct) {
        this.acct = acct;
    }

    public Controller getController() {
        return controller;
    }

    protected void setController(Controller controller) {
        this.controller = controller;
    }

    protected boolean hasSlot() {
        return !TextUtils.isEmpty(slotId);
    }

    public abstract void deliver();

    /** The ad itself: a plain text view naming its slot, white on blue. */
    public static TextView adView(Context context, String slotId) {
        TextView view = new TextView(context);
        view.setText("AFP ad " + slotId);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(21, 101, 192));
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    /** Shows the ad view in its parent, takes it away on cancel, and tells the listener on close. */
    public static class Controller {

        private final ViewGroup parent;
        private final View view;
        private final Runnable onShow;
        private final Runnable onClose;

        Controller(ViewGroup parent, View view, Runnable onShow, Runnable onClose) {
            this.parent = parent;
            this.view = view;
            this.onShow = onShow;
            this.onClose = onClose;
        }

        public void show() {
            if (view.getParent() == null) {
                parent.addView(view);
            }
            view.setVisibility(View.VISIBLE);
            if (onShow != null) {
                onShow.run();
            }
        }

        public void show(boolean animated) {
            show();
        }

        public void cancel() {
            parent.removeView(view);
        }

        public void close() {
            if (view.getParent() != null) {
                cancel();
                onClose.run();
            }
        }
    }
}
