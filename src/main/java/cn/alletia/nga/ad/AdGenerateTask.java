/*
 * Runs one ad generation on an executor thread: it picks the generator method of an AdFactory from
 * the runtime type of the properties, then reports the outcome once to an optional AdListener.
 * AdResponseHandler builds it after a server response has chosen a platform. When
 * NgaSdkImpl.loadAd started the request, the callback is an AdLoadListener, so the outcome becomes
 * a load_ad_success or load_ad_fail stat.
 */
package cn.alletia.nga.ad;

import cn.alletia.nga.plugin.AdFactory;
import cn.alletia.nga.properties.NGABannerProperties;
import cn.alletia.nga.properties.NGAFeedProperties;
import cn.alletia.nga.properties.NGAInsertProperties;
import cn.alletia.nga.properties.NGAProperties;
import cn.alletia.nga.properties.NGAVideoProperties;
import cn.alletia.nga.properties.NGAWelcomeProperties;

final class AdGenerateTask implements Runnable {

    private NGAProperties properties;
    private AdFactory plugin;
    private AdListener callback;

    AdGenerateTask(NgaSdkImpl target, NGAProperties properties, AdFactory plugin, AdListener callback) {
        this.properties = properties;
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            // The instanceof checks run in this order, so a properties object matching more than
            // one type goes to the first matching generator. A type matching none generates
            // nothing and still reaches onSuccess.
            if (properties instanceof NGABannerProperties) {
                plugin.generateBanner((NGABannerProperties) properties);
            } else if (properties instanceof NGAInsertProperties) {
                plugin.generateInsert((NGAInsertProperties) properties);
            } else if (properties instanceof NGAFeedProperties) {
                plugin.generateFeed((NGAFeedProperties) properties);
            } else if (properties instanceof NGAVideoProperties) {
                // Only video generation errors are swallowed. An exception from the other
                // generators goes to onFail instead of onSuccess.
                try {
                    plugin.generateVideo((NGAVideoProperties) properties);
                } catch (Exception e) {
                    NgaSdkImpl.log.warn(e.getMessage());
                }
            } else if (properties instanceof NGAWelcomeProperties) {
                plugin.generateWelcome((NGAWelcomeProperties) properties);
            }
        } catch (Exception e) {
            // The return below keeps onSuccess from also firing after onFail, so each run calls
            // the callback at most once.
            NgaSdkImpl.log.warn(e.getMessage());
            if (callback != null) {
                callback.onFail(e);
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

}
