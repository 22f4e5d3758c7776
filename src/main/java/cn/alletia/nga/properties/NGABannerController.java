/*
 * Lets the app show or close a banner once it is ready.
 */
package cn.alletia.nga.properties;

public interface NGABannerController {

    void showAd();

    void closeAd();
}
