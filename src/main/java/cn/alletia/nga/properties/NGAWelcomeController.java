/*
 * Lets the app show or close a welcome ad once it is ready.
 */
package cn.alletia.nga.properties;

public interface NGAWelcomeController {

    void showAd();

    void closeAd();
}
