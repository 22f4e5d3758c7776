/*
 * The app calls these for a feed ad: attach its view into a parent, click, destroy.
 */
package cn.alletia.nga.properties;

import android.view.ViewGroup;

/**
 * The app tells a feed ad what became of its view.
 */
public interface NGAAdInfoStateReporter {

    void onAttachAdView(ViewGroup lpView);

    void onClickAd();

    void onDestroy();
}
