/*
 * Lets the app show, close or silently cancel an interstitial once it is ready.
 */
package cn.alletia.nga.properties;

public interface NGAInsertController {

    void showAd();

    void closeAd();

    void cancelAd();
}
