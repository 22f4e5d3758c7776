/*
 * Loads each ad kind through the shared SDK and checks the listener callbacks, the views placed in
 * containers, and the lines the server receives. The position id in each test names the ad it
 * expects, such as afp_banner or tit_video, with none for a position that has no ad. Loading,
 * tracking and stat uploads run on other threads and the main looper, so the tests wait with await
 * and awaitServer instead of checking at once.
 */
package cn.alletia.nga.ad;

import static cn.alletia.nga.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.alletia.nga.NGASDK;
import cn.alletia.nga.TestSupport.Recorder;
import cn.alletia.nga.net.AdRequester;
import cn.alletia.nga.net.core.codec.DataCodec;
import cn.alletia.nga.plugin.model.AdEvent;
import cn.alletia.nga.plugin.model.AdEventType;
import cn.alletia.nga.prefs.db.DaoFactory;
import cn.alletia.nga.properties.NGAAdInfo;
import cn.alletia.nga.properties.NGABannerController;
import cn.alletia.nga.properties.NGABannerProperties;
import cn.alletia.nga.properties.NGAFeedProperties;
import cn.alletia.nga.properties.NGAInsertController;
import cn.alletia.nga.properties.NGAInsertProperties;
import cn.alletia.nga.properties.NGAProperties;
import cn.alletia.nga.properties.NGAVideoProperties;
import cn.alletia.nga.properties.NGAWelcomeProperties;
import cn.alletia.nga.stats.schedule.StatReporter;
import cn.alletia.nga.stats.store.StatStore;

import cn.ninegame.library.logging.core.Logger;

import com.alimama.mobile.sdk.config.MMUSDKFactory;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdLoadingTest {

    /**
     * A new set-up activity for each test, since JUnit makes a new instance for every test method.
     */
    private final Activity activity = activity();

    /**
     * The Recorder is set before loadAd so that no callback is missed; the SDK is initialized on
     * first use.
     */
    private Recorder load(NGAProperties properties) throws Exception {
        Recorder listener = new Recorder();
        properties.setListener(listener);
        sdk().loadAd(properties);
        return listener;
    }

    @Test
    public void initRunsItsStepsOnceAndNeedsAnAppId() throws Exception {
        sdk();
        // Exactly one thread named StatScheduler shows the scheduler started once, however many
        // tests have initialized the SDK.
        assertEquals(1, Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("StatScheduler")).count());
        boolean[] called = new boolean[2];
        NGASDK.InitCallback callback = new NGASDK.InitCallback() {
            @Override
            public void success() {
                called[0] = true;
            }

            @Override
            public void fail(Throwable t) {
                called[1] = true;
            }
        };
        // A repeated init with the same app id returns true and calls success before returning. An
        // empty app id returns false and calls neither callback.
        assertTrue(SdkManager.getInstance().init(app(), APP_ID, callback));
        assertTrue(called[0]);
        called[0] = false;
        assertFalse(SdkManager.getInstance().init(app(), "", callback));
        assertFalse(called[0] || called[1]);
    }

    @Test
    public void afpBannerShowsClicksAndCloses() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        Recorder listener = load(new NGABannerProperties(activity, APP_ID, "afp_banner", container));
        await(() -> listener.has("show"));
        // request must be the first callback, ahead of ready and show.
        assertEquals("request", listener.events.get(0));
        container.getChildAt(0).performClick();
        ((NGABannerController) listener.ready).closeAd();
        assertTrue(listener.has("click") && listener.has("close"));
        assertEquals(0, container.getChildCount());
        // Stats reach the server asynchronously, so each line is awaited. The backquote separates
        // the key=value fields in those lines.
        awaitServer("ad afp_banner");
        awaitServer("action=imp`posId=afp_banner");
        awaitServer("action=click`posId=afp_banner");
        awaitServer("action=close`posId=afp_banner");
    }

    @Test
    public void afpInsertShowsWhenAskedThenCloses() throws Exception {
        Recorder listener = load(new NGAInsertProperties(activity, APP_ID, "afp_insert"));
        await(() -> listener.has("ready"));
        // An insert counts no impression until the app calls showAd.
        assertFalse(listener.has("show"));
        ((NGAInsertController) listener.ready).showAd();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The insert's view is the last child of the content frame, since it is added on top of
        // the activity's views.
        content.getChildAt(content.getChildCount() - 1).performClick();
        ((NGAInsertController) listener.ready).closeAd();
        assertTrue(listener.has("show") && listener.has("click") && listener.has("close"));
        awaitServer("action=imp`posId=afp_insert");
    }

    @Test
    public void afpFeedHandsItsAdsToTheApp() throws Exception {
        Recorder listener = load(new NGAFeedProperties(activity, APP_ID, "afp_feed"));
        await(() -> listener.has("show"));
        // For feeds, ready carries a list of NGAAdInfo rather than a controller, which this
        // unchecked cast relies on.
        NGAAdInfo info = ((List<NGAAdInfo>) listener.ready).get(0);
        assertEquals("AFP ad afp_feed", info.getContent());
        FrameLayout view = new FrameLayout(activity);
        info.getStateReporter().onAttachAdView(view);
        assertEquals(1, view.getChildCount());
        info.getStateReporter().onClickAd();
        assertTrue(listener.has("click"));
        awaitServer("action=click`posId=afp_feed");

        // Sends an AdLoadFail event with one error image and one touch coordinate; onTick then
        // flushes the counters so the event lands in the stat table.
        info.getAdInfoEventStateReporter().onEvent(new AdEvent(AdEventType.AdLoadFail,
                new JSONObject("{\"extras\":{\"errImg\":[\"a.png\"],\"touchEndY\":\"9\"}}")));
        StatReporter.getInstance().onTick();
        // Rows are stored encoded, so each is decoded with DataCodec.KEY before matching. The
        // expected text shows the image as a1, empty a2 to a4, and touchEndY 9 as a5.
        assertTrue(DaoFactory.get(StatStore.class).query(null, null).stream().anyMatch(row ->
                DataCodec.decode(row.data, DataCodec.KEY).contains("action=feed_AdLoadFail`a1=a.png`a2=`a3=`a4=`a5=9`")));
    }

    @Test
    public void afpWelcomeShowsThenClosesByItself() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        Recorder listener = load(new NGAWelcomeProperties(activity, APP_ID, "afp_welcome", container));
        await(() -> listener.has("show"));
        container.getChildAt(0).performClick();
        assertTrue(listener.has("ready") && listener.has("click") && listener.has("realClick"));
        // Moving the main looper clock on by three seconds lets the welcome ad's timed close run,
        // after which the container is empty.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(listener.has("close"));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void titBannerTracksAndDownloadsOnClick() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        Recorder listener = load(new NGABannerProperties(activity, APP_ID, "tit_banner", container));
        await(() -> listener.has("show"));
        // The TIT tracker and download links reach the test server, where they show up as track
        // and download lines.
        awaitServer("track /track?pos=tit_banner&e=imp");
        container.getChildAt(0).performClick();
        assertTrue(listener.has("click"));
        awaitServer("track /track?pos=tit_banner&e=click");
        awaitServer("download /download?pos=tit_banner");
        // Waits until the download shows this exact toast text.
        await(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void videoPlaysOnlyThroughTitWithItsLibrary() throws Exception {
        // An AFP video, and a TIT video without the library file, must both end with error 10002.
        Recorder afp = load(new NGAVideoProperties(activity, APP_ID, "afp_video"));
        Recorder withoutLibrary = load(new NGAVideoProperties(activity, APP_ID, "tit_video"));
        await(() -> afp.has("error 10002") && withoutLibrary.has("error 10002"));
        // An empty file at this path under the app's data directory makes the library check pass.
        // The finally block deletes it, so later tests see no library.
        File library = new File(app().getApplicationInfo().dataDir, "ngalib/armeabi/libffmpeg.so");
        assertTrue(library.getParentFile().mkdirs() && library.createNewFile());
        try {
            Recorder withLibrary = load(new NGAVideoProperties(activity, APP_ID, "tit_video"));
            await(() -> withLibrary.has("ready"));
            ((NGAInsertController) withLibrary.ready).showAd();
            assertTrue(withLibrary.has("show"));
        } finally {
            library.delete();
        }
    }

    @Test
    public void noAdAndUnreachableServerReachTheApp() throws Exception {
        // A position with no ad ends in error 10002 rather than a ready callback.
        Recorder none = load(new NGABannerProperties(activity, APP_ID, "none", new FrameLayout(activity)));
        await(() -> none.has("error 10002"));

        NGAInsertProperties properties = new NGAInsertProperties(activity, APP_ID, "afp_insert");
        Recorder unreachable = new Recorder();
        properties.setListener(unreachable);
        // Nothing listens on localhost port 1, so a request sent through the real response handler
        // and load listener fails. That network failure must also reach the app as error 10002.
        AdRequester.send("http://localhost:1/ad/request", new JSONObject(),
                new AdResponseHandler(sdk(), properties, new AdLoadListener(sdk(), properties)));
        await(() -> unreachable.has("error 10002"));
    }

    @Test
    public void registerActivityReachesTheAfpSdk() throws Exception {
        sdk().registerActivity(Activity.class);
        // registerActivity is passed on to the AFP SDK, whose registered activities must then
        // include the class.
        assertTrue(MMUSDKFactory.getMMUSDK().getRegisteredActivities().contains(Activity.class));
    }

    @Test
    public void debugModeRaisesTheSdkLoggers() throws Exception {
        sdk().setDebugMode(true);
        assertTrue(sdk().isDebugMode());
        // Debug mode turns on debug logging for the cn.alletia.nga and cn.ninegame.library logger
        // trees, but not for other packages.
        assertTrue(Logger.getLogger("cn.alletia.nga.any.Thing").isDebugEnabled());
        assertTrue(Logger.getLogger("cn.ninegame.library.any.Thing").isDebugEnabled());
        assertFalse(Logger.getLogger("org.other.Thing").isDebugEnabled());
    }
}
