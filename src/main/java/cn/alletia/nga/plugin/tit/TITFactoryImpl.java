/*
 * Serves each load from the single ad object that the load's AdConfigs holds, with no outside SDK.
 * Banner, welcome, insert and video loads go through show. On the main thread, show builds one
 * clickable text view, wraps it in a Controller and hands that controller to the listener. Feed
 * loads skip the controller and give the app an NGAAdInfo whose reporter attaches the same kind of
 * view. Impressions and clicks both tell the listener, record a stat and send the ad's tracker
 * links.
 */
package cn.alletia.nga.plugin.tit;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alletia.nga.ad.AdConfigs;
import cn.alletia.nga.feedback.FeedbackSender;
import cn.alletia.nga.plugin.AdFactory;
import cn.alletia.nga.plugin.PluginStateListener;
import cn.alletia.nga.plugin.download.DownloadManager;
import cn.alletia.nga.plugin.tit.video.ApolloLibLoader;
import cn.alletia.nga.properties.NGAAdInfo;
import cn.alletia.nga.properties.NGAAdInfoStateReporter;
import cn.alletia.nga.properties.NGABannerController;
import cn.alletia.nga.properties.NGABannerProperties;
import cn.alletia.nga.properties.NGAFeedProperties;
import cn.alletia.nga.properties.NGAInsertController;
import cn.alletia.nga.properties.NGAInsertProperties;
import cn.alletia.nga.properties.NGAProperties;
import cn.alletia.nga.properties.NGAVideoProperties;
import cn.alletia.nga.properties.NGAWelcomeController;
import cn.alletia.nga.properties.NGAWelcomeProperties;
import cn.alletia.nga.stats.schedule.StatReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The TIT platform: shows the chosen seatbid's ad ("title") in a plain view, sends its tracking
 * links ("impTrackers" when shown, "clickTrackers" when clicked) and downloads its "downloadUrl"
 * on click. Banner and welcome ads show in the app's container at once; insert and video ads over
 * the activity when the app calls showAd; feed ads go to the app as NGAAdInfo.
 */
public final class TITFactoryImpl implements AdFactory {

    /**
     * The one shared factory keeps no state of its own, so every load works only from its own
     * properties.
     */
    private static final TITFactoryImpl instance = new TITFactoryImpl();

    public static TITFactoryImpl getInstance() {
        return instance;
    }

    /**
     * TIT needs nothing started: its ads come with the ad server's answer.
     */
    @Override
    public void init(Application application) {
    }

    /**
     * TIT shows its ads in the activity of each load's properties, so no activity is registered.
     */
    @Override
    public void registerActivity(Class<? extends Activity> activity) {
    }

    @Override
    public void generateWelcome(NGAWelcomeProperties properties) {
        // Passing the container with showNow true makes the welcome ad appear and count its
        // impression as soon as it is ready.
        show(properties, properties.getContainer(), true);
    }

    @Override
    public void generateInsert(NGAInsertProperties properties) {
        // With no container, the activity's content view becomes the parent, and showNow false
        // leaves showing to the app's call of showAd.
        show(properties, null, false);
    }

    /**
     * Video plays only where the video library is in place.
     */
    @Override
    public void generateVideo(NGAVideoProperties properties) {
        // If the library check on the load's activity fails, the load ends with a fetch_fail stat
        // and onErrorAd(10002) instead of a controller.
        if (ApolloLibLoader.getInstance().prepareLibrary(properties.getActivity())) {
            show(properties, null, false);
        } else {
            StatReporter.getInstance().reportBizWithExtra(properties, "fetch_fail", "10002_video library missing");
            properties.getListener().onErrorAd(10002, "video library missing");
        }
    }

    @Override
    public void generateBanner(NGABannerProperties properties) {
        show(properties, properties.getContainer(), true);
    }

    @Override
    public void generateFeed(final NGAFeedProperties properties) {
        // The ad is read once and captured by the reporter, so the view, the click and the
        // impression all use the same object.
        final JSONObject ad = AdConfigs.from(properties).getAd();
        NGAAdInfo info = new NGAAdInfo();
        info.setContent(ad.optString("title"));
        info.setStateReporter(new NGAAdInfoStateReporter() {
            // Kept so that onDestroy can remove the view made by the latest attach; it stays null
            // until the app attaches one.
            private TextView view;

            @Override
            public void onAttachAdView(ViewGroup lpView) {
                view = adView(properties, ad);
                lpView.addView(view);
            }

            @Override
            public void onClickAd() {
                click(properties, ad);
            }

            @Override
            public void onDestroy() {
                // Nothing is removed when no view was attached or the view already left its
                // parent, so a repeated onDestroy does nothing.
                if (view != null && view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        });
        properties.getListener().onReadyAd(Collections.singletonList(info));
        StatReporter.getInstance().reportBiz(properties, "fetch_success");
        // A feed counts its impression here, as soon as the data reaches the app, not when the app
        // attaches the view.
        impression(properties, ad);
    }

    /**
     * On the main thread: makes the ad's view and hands its controller to the app.
     */
    private void show(final NGAProperties properties, final ViewGroup container, final boolean showNow) {
        final JSONObject ad = AdConfigs.from(properties).getAd();
        new Handler(Looper.getMainLooper()).post(() -> {
            // Without a container the view is added as the last child of the activity's
            // android.R.id.content frame, on top of its content.
            ViewGroup parent = container != null ? container
                    : (ViewGroup) properties.getActivity().findViewById(android.R.id.content);
            Controller controller = new Controller(properties, ad, parent, adView(properties, ad));
            // The listener gets the controller before any impression, so for showNow loads ready
            // always comes before show.
            properties.getListener().onReadyAd(controller);
            StatReporter.getInstance().reportBiz(properties, "fetch_success");
            if (showNow) {
                controller.showAd();
            }
        });
    }

    /**
     * The click listener routes taps to click, the same path a feed's onClickAd takes. The padding
     * is in pixels.
     */
    private TextView adView(final NGAProperties properties, final JSONObject ad) {
        TextView view = new TextView(properties.getActivity());
        view.setText(ad.optString("title"));
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(46, 125, 50));
        view.setPadding(24, 24, 24, 24);
        view.setOnClickListener(v -> click(properties, ad));
        return view;
    }

    /**
     * Calls run in this order: the listener, then the imp stat, then every impTrackers link. A
     * missing array sends an empty list.
     */
    private static void impression(NGAProperties properties, JSONObject ad) {
        properties.getListener().onShowAd();
        StatReporter.getInstance().reportBiz(properties, "imp");
        FeedbackSender.sendAll(links(ad.optJSONArray("impTrackers")));
    }

    private static void click(NGAProperties properties, JSONObject ad) {
        properties.getListener().onClickAd();
        StatReporter.getInstance().reportBiz(properties, "click");
        FeedbackSender.sendAll(links(ad.optJSONArray("clickTrackers")));
        // optString gives an empty string when the key is absent, so an ad without downloadUrl
        // still tracks the click but starts no download.
        final String url = ad.optString("downloadUrl");
        if (!url.isEmpty()) {
            DownloadManager.getInstance().startDownload(properties.getActivity(), url, new PluginStateListener() {
                @Override
                public void onStart() {
                    StatReporter.getInstance().reportTech("download_success", url);
                }

                @Override
                public void onStop() {
                    StatReporter.getInstance().reportTech("download_stop", url);
                }
            });
        }
    }

    /**
     * A null array, meaning the key is missing, gives an empty list. Each element comes out as its
     * text through optString.
     */
    private static List<String> links(JSONArray array) {
        List<String> links = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            links.add(array.optString(i));
        }
        return links;
    }

    /**
     * Shows the ad view in its parent (once counting the impression) and takes it away.
     */
    private static final class Controller implements NGABannerController, NGAWelcomeController, NGAInsertController {

        private final NGAProperties properties;
        private final JSONObject ad;
        private final ViewGroup parent;
        private final TextView view;
        /**
         * Set by the first showAd, so later calls can re-add a removed view but never count a
         * second impression.
         */
        private boolean shown;

        Controller(NGAProperties properties, JSONObject ad, ViewGroup parent, TextView view) {
            this.properties = properties;
            this.ad = ad;
            this.parent = parent;
            this.view = view;
        }

        @Override
        public void showAd() {
            // Adding only when the view has no parent keeps a second showAd from adding a child
            // that already has a parent, which Android rejects.
            if (view.getParent() == null) {
                parent.addView(view);
            }
            if (!shown) {
                shown = true;
                impression(properties, ad);
            }
        }

        @Override
        public void closeAd() {
            // Acts only while the view is in a parent, so closing an ad never shown, or closing
            // twice, sends no close stat and no onCloseAd.
            if (view.getParent() != null) {
                cancelAd();
                StatReporter.getInstance().reportBiz(properties, "close");
                properties.getListener().onCloseAd();
            }
        }

        @Override
        public void cancelAd() {
            // Removes the view without a stat or listener call; closeAd uses it for the removal
            // itself.
            parent.removeView(view);
        }
    }
}
