/*
 * Callbacks the SDK makes to the app over one ad load, from request through ready, show, click and
 * close, or an error with a numeric code.
 */
package cn.alletia.nga.properties;

/**
 * What the app hears of one ad. onReadyAd hands over the ad's controller (NGABannerController,
 * NGAInsertController, NGAWelcomeController) or, for feeds, the list of NGAAdInfo.
 */
public interface NGAAdListener {

    void onRequestAd();

    <T> void onReadyAd(T controller);

    void onShowAd();

    void onClickAd();

    void onRealClickAd();

    void onCloseAd();

    void onErrorAd(int code, String message);
}
