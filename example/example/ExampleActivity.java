/*
 * Demo screen that initialises the SDK and, once init succeeds, loads six ads on the main thread,
 * each with its own Printer listener. The Printer logs every callback and drives the ad itself: it
 * shows an interstitial when it is ready, reports a feed's events by hand, and clicks and then
 * closes banners and interstitials once they show. Every ad adds one to the shared counter `ended`
 * when it closes, fails, or (for the feed) has had its events reported. allEnded lets a runner
 * poll until all six have finished.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.alletia.nga.NGASDK;
import cn.alletia.nga.ad.NgaSdkImpl;
import cn.alletia.nga.properties.NGAAdInfo;
import cn.alletia.nga.properties.NGAAdListener;
import cn.alletia.nga.properties.NGABannerController;
import cn.alletia.nga.properties.NGABannerProperties;
import cn.alletia.nga.properties.NGAFeedProperties;
import cn.alletia.nga.properties.NGAInsertController;
import cn.alletia.nga.properties.NGAInsertProperties;
import cn.alletia.nga.properties.NGAProperties;
import cn.alletia.nga.properties.NGAVideoProperties;
import cn.alletia.nga.properties.NGAWelcomeProperties;

import java.util.List;

/**
 * An app's screen: inits the SDK, loads one ad of each type, prints every callback, and clicks and
 * closes each ad where it offers that.
 */
public class ExampleActivity extends Activity {

    private static final String APP_ID = "example-app";
    /**
     * Must equal the number of load calls in loadAds, because allEnded compares with ==; a seventh
     * load would leave the count at 7 and never match.
     */
    private static final int ADS = 6;

    private final NgaSdkImpl sdk = new NgaSdkImpl();
    private LinearLayout screen;
    /**
     * Raised once per finished ad by Printer callbacks. For example, five ads that close or fail
     * plus the feed's report give 6.
     */
    private int ended;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        setContentView(screen);
        // The callback may come on any thread, so success hands loadAds to runOnUiThread before
        // any view is built.
        sdk.init(getApplication(), APP_ID, new NGASDK.InitCallback() {
            @Override
            public void success() {
                System.out.println("[app] init success");
                runOnUiThread(ExampleActivity.this::loadAds);
            }

            @Override
            public void fail(Throwable t) {
                System.out.println("[app] init failed: " + t);
            }
        });
    }

    public boolean allEnded() {
        return ended == ADS;
    }

    private void loadAds() {
        // Registered before any load so the AFP side already knows this activity when the ads
        // arrive.
        sdk.registerActivity(ExampleActivity.class);
        // Each inline ad gets its own FrameLayout, stacked in order under the vertical screen
        // layout.
        FrameLayout afpBanner = box();
        load(new NGABannerProperties(this, APP_ID, "afp_banner", afpBanner), afpBanner);
        // A null box marks an ad shown over the whole screen; Printer.onShowAd then clicks inside
        // the activity's content view instead.
        load(new NGAInsertProperties(this, APP_ID, "afp_insert"), null);
        load(new NGAFeedProperties(this, APP_ID, "afp_feed"), box());
        FrameLayout welcome = box();
        load(new NGAWelcomeProperties(this, APP_ID, "afp_welcome", welcome), welcome);
        FrameLayout titBanner = box();
        load(new NGABannerProperties(this, APP_ID, "tit_banner", titBanner), titBanner);
        load(new NGAVideoProperties(this, APP_ID, "tit_video"), null);
    }

    private FrameLayout box() {
        FrameLayout box = new FrameLayout(this);
        screen.addView(box);
        return box;
    }

    /** Loads the ad; a box is where it shows, none for ads shown over the screen. */
    private void load(NGAProperties properties, FrameLayout box) {
        // The position id doubles as the log name, so each line shows which of the six ads spoke.
        properties.setListener(new Printer(properties.getPositionId(), box));
        sdk.loadAd(properties);
    }

    private final class Printer implements NGAAdListener {

        private final String name;
        private final FrameLayout box;
        private Object controller;

        Printer(String name, FrameLayout box) {
            this.name = name;
            this.box = box;
        }

        private void print(String callback) {
            System.out.println("[app] " + name + " " + callback);
        }

        @Override
        public void onRequestAd() {
            print("onRequestAd");
        }

        @Override
        public <T> void onReadyAd(T ready) {
            print("onReadyAd " + ready.getClass().getSimpleName());
            // Kept so onShowAd can tell the ad kind and close it. The generic T is whatever the
            // platform delivers: a controller, or a List for feeds.
            controller = ready;
            runOnUiThread(() -> {
                // Interstitials appear only after showAd, which then leads to onShowAd.
                if (ready instanceof NGAInsertController) {
                    ((NGAInsertController) ready).showAd();
                } else if (ready instanceof List) {
                    // Only the first feed item is used. Attach, click and destroy are reported in
                    // that order on the app's own view, and the feed then counts as ended because
                    // no close callback follows.
                    NGAAdInfo ad = (NGAAdInfo) ((List<?>) ready).get(0);
                    print("feed content: " + ad.getContent());
                    ad.getStateReporter().onAttachAdView(box);
                    ad.getStateReporter().onClickAd();
                    ad.getStateReporter().onDestroy();
                    ended++;
                }
            });
        }

        @Override
        public void onShowAd() {
            print("onShowAd");
            runOnUiThread(() -> {
                // Feeds were already handled in onReadyAd, and their box holds no SDK view to
                // click.
                if (controller instanceof List) {
                    return;
                }
                ViewGroup parent = box != null ? box : (ViewGroup) findViewById(android.R.id.content);
                // Clicks the last child, the view added most recently to the box or the content
                // view, then closes the ad if it is a banner or an interstitial; welcome and video
                // ads are left to end by themselves.
                parent.getChildAt(parent.getChildCount() - 1).performClick();
                if (controller instanceof NGABannerController) {
                    ((NGABannerController) controller).closeAd();
                } else if (controller instanceof NGAInsertController) {
                    ((NGAInsertController) controller).closeAd();
                }
            });
        }

        @Override
        public void onClickAd() {
            print("onClickAd");
        }

        @Override
        public void onRealClickAd() {
            print("onRealClickAd");
        }

        @Override
        public void onCloseAd() {
            print("onCloseAd");
            // A close and an error each end an ad once. An ad that reports both would be counted
            // twice.
            ended++;
        }

        @Override
        public void onErrorAd(int code, String message) {
            print("onErrorAd " + code + " " + message);
            ended++;
        }
    }
}
