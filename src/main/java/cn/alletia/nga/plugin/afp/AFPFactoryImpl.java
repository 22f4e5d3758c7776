/*
 * AdFactory for the AFP platform. init and registerActivity pass straight through to
 * MMUSDKFactory.getMMUSDK(). SecondInitStep calls init once during SDK init, and apps call
 * registerActivity before loading. Each generate call builds a new adapter, so nothing carries
 * over from one load to the next. Video is answered at once with error 10002 on the calling
 * thread, and no request is sent.
 */
package cn.alletia.nga.plugin.afp;

import android.app.Activity;
import android.app.Application;

import cn.alletia.nga.plugin.AdFactory;
import cn.alletia.nga.plugin.afp.banner.BannerAdapter;
import cn.alletia.nga.plugin.afp.feed.FeedAdapter;
import cn.alletia.nga.plugin.afp.interstitial.InterstitialAdapter;
import cn.alletia.nga.plugin.afp.welcome.WelcomeAdapter;
import cn.alletia.nga.properties.NGABannerProperties;
import cn.alletia.nga.properties.NGAFeedProperties;
import cn.alletia.nga.properties.NGAInsertProperties;
import cn.alletia.nga.properties.NGAVideoProperties;
import cn.alletia.nga.properties.NGAWelcomeProperties;

import com.alimama.mobile.sdk.config.MMUSDKFactory;

/**
 * The AFP platform: each ad type goes to its adapter over the MMU SDK, which has no video ads.
 */
public final class AFPFactoryImpl implements AdFactory {

    private static final AFPFactoryImpl instance = new AFPFactoryImpl();

    public static AFPFactoryImpl getInstance() {
        return instance;
    }

    @Override
    public void init(Application application) {
        MMUSDKFactory.getMMUSDK().init(application);
    }

    @Override
    public void registerActivity(Class<? extends Activity> activity) {
        MMUSDKFactory.getMMUSDK().registerActivity(activity);
    }

    @Override
    public void generateWelcome(NGAWelcomeProperties properties) {
        new WelcomeAdapter().showWelcome(properties);
    }

    @Override
    public void generateInsert(NGAInsertProperties properties) {
        new InterstitialAdapter().showInterstitial(properties);
    }

    @Override
    public void generateVideo(NGAVideoProperties properties) {
        // Goes straight to onErrorAd with no request, so an app counting finished ads, like
        // ExampleActivity, still counts this one.
        properties.getListener().onErrorAd(10002, "AFP has no video ads");
    }

    @Override
    public void generateBanner(NGABannerProperties properties) {
        new BannerAdapter().loadBanner(properties);
    }

    @Override
    public void generateFeed(NGAFeedProperties properties) {
        new FeedAdapter().loadFeed(properties);
    }
}
