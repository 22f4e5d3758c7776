/*
 * Declares what an ad plugin implementation offers the host: setup with the Application,
 * registration of an Activity class, and one generate method per ad format (welcome, insert,
 * video, banner, feed), each driven by its own properties object. FactoryLoader obtains
 * implementations of this interface by class name.
 */
package cn.alletia.nga.plugin;

import android.app.Activity;
import android.app.Application;

import cn.alletia.nga.properties.NGABannerProperties;
import cn.alletia.nga.properties.NGAFeedProperties;
import cn.alletia.nga.properties.NGAInsertProperties;
import cn.alletia.nga.properties.NGAVideoProperties;
import cn.alletia.nga.properties.NGAWelcomeProperties;

/**
 * Ad SDK Interface, which defined what operations you can throttle the ad plugin.
 */
public interface AdFactory {

    void init(Application application);

    void registerActivity(Class<? extends Activity> activity);


    void generateWelcome(NGAWelcomeProperties properties);

    void generateInsert(NGAInsertProperties properties);

    void generateVideo(NGAVideoProperties properties);

    void generateBanner(NGABannerProperties properties);

    void generateFeed(NGAFeedProperties properties);
}
