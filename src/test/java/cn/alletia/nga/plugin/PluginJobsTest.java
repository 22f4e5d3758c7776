/*
 * Robolectric tests of the plugin jobs, run against the local AdServer. They cover APK download
 * and install, tracking-link fetches, and PluginUtil's decode, request, event-extra, reflection
 * and permission helpers, plus ApolloLibLoader's library check. Listener and callback results may
 * arrive on worker threads. They are therefore recorded through the synchronized add and has, and
 * tests poll them with await before asserting.
 */
package cn.alletia.nga.plugin;

import static cn.alletia.nga.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;

import cn.alletia.nga.feedback.FeedbackSender;
import cn.alletia.nga.plugin.download.DownloadManager;
import cn.alletia.nga.plugin.model.AdEvent;
import cn.alletia.nga.plugin.model.AdEventType;
import cn.alletia.nga.plugin.tit.video.ApolloLibLoader;

import com.UCMobile.Apollo.Global;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AdServer;

@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest {

    /**
     * Filled by listeners and callbacks that may run on other threads. Reads and writes go through
     * this object's monitor.
     */
    private final List<String> events = new ArrayList<>();

    private synchronized void add(String event) {
        events.add(event);
    }

    private synchronized boolean has(String event) {
        return events.contains(event);
    }

    private PluginStateListener listener() {
        return new PluginStateListener() {
            @Override
            public void onStart() {
                add("start");
            }

            @Override
            public void onStop() {
                add("stop");
            }
        };
    }

    /**
     * The download target in the public Downloads folder. Both download tests check this exact
     * file.
     */
    private final File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "nga_game.apk");

    @Test
    public void downloadFollowsTheRedirectSavesAndInstalls() throws Exception {
        Activity activity = activity();
        String link = server().getBase() + "/download?pos=job";
        DownloadManager.getInstance().startDownload(activity, link, listener());
        // The same link is started twice on purpose. Later assertions expect one start event and
        // one server fetch, so the second start must not begin another download.
        DownloadManager.getInstance().startDownload(activity, link, listener());
        await(() -> has("start"));
        // The saved file must match AdServer.FILE byte for byte, after the redirect has been
        // followed.
        assertArrayEquals(AdServer.FILE, Files.readAllBytes(apk.toPath()));
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        // The next started activity is the install prompt, identified by the APK MIME type on its
        // intent.
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(1, events.size());
        // Counts server log lines for this path. Exactly one fetch is expected despite the two
        // starts.
        assertEquals(1, server().getReceived().stream().filter(l -> l.contains("/download?pos=job")).count());
    }

    @Test
    public void badLinkShowsTheFailureAndDeletesTheFile() throws Exception {
        // "not a link" cannot be parsed as a URL. Failure is expected to reach onStop, show the
        // failure toast and leave no file at the target path.
        DownloadManager.getInstance().startDownload(activity(), "not a link", listener());
        await(() -> has("stop"));
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertFalse(apk.exists());
    }

    @Test
    public void trackingLinksAreFetched() throws Exception {
        String base = server().getBase();
        // Each URL is expected to be fetched. The server logs each one as "track" followed by its
        // path, which awaitServer waits for.
        FeedbackSender.sendAll(Arrays.asList(base + "/track?t=one", base + "/track?t=two"));
        awaitServer("track /track?t=one");
        awaitServer("track /track?t=two");
    }

    @Test
    public void decodeFollowsTheFormatByte() {
        // Format byte 5 XORs the payload with 0x5A, so {1} becomes {0x5B}.
        assertArrayEquals(new byte[]{0x5A ^ 1}, PluginUtil.decode(new byte[]{'m', '9', '0', 5, 1}));
        // Format byte 10 reverses the payload, so {1, 2} becomes {2, 1}.
        assertArrayEquals(new byte[]{2, 1}, PluginUtil.decode(new byte[]{'m', '9', '0', 10, 1, 2}));
        // Any other format byte, here 7, yields null.
        assertNull(PluginUtil.decode(new byte[]{'m', '9', '0', 7, 1}));
    }

    @Test
    public void sendRequestHandsOnTheAnswerOrTheFailure() throws Exception {
        PluginUtil.ResultCallback callback = new PluginUtil.ResultCallback() {
            @Override
            public void onSuccess(Object[] varArgs) {
                add("success " + varArgs[0]);
            }

            @Override
            public void onError(Exception e) {
                add("error");
            }
        };
        PluginUtil.sendRequest(server().getBase() + "/track?t=plugin", new JSONObject(), callback);
        // has matches whole entries, so this passes only when onSuccess's first value adds no text
        // after "success ".
        await(() -> has("success "));
        // Port 1 on localhost has no server from this test, so the request fails and must reach
        // onError.
        PluginUtil.sendRequest("http://localhost:1/none", new JSONObject(), callback);
        await(() -> has("error"));
    }

    @Test
    public void eventHelpersReadTheExtras() throws Exception {
        JSONObject extras = new JSONObject("{\"extras\":{\"errImg\":[\"a.png\",\"b.png\"],\"touchStartX\":\"3\"}}");
        // Only AdLoadFail events join the errImg entries, using "|". A click event with the same
        // extras gives "", and so do missing extras.
        assertEquals("a.png|b.png", PluginUtil.joinErrorImages(new AdEvent(AdEventType.AdLoadFail, extras)));
        assertEquals("", PluginUtil.joinErrorImages(new AdEvent(AdEventType.AdClick, extras)));
        assertEquals("", PluginUtil.joinErrorImages(new AdEvent(AdEventType.AdLoadFail, new JSONObject())));
        assertEquals("3", PluginUtil.parseTouchInfo(extras).getTouchStartX());
        // Absent touch fields come back as "", and a null input gives "" fields rather than null.
        assertEquals("", PluginUtil.parseTouchInfo(extras).getTouchEndY());
        assertEquals("", PluginUtil.parseTouchInfo(null).getTouchStartX());
    }

    private static int marks;

    public static void mark() {
        marks++;
    }

    @Test
    public void reflectionAndPermissionHelpers() {
        StringBuilder target = new StringBuilder();
        PluginUtil.invokeMethod(target, "append", "x");
        // An unknown method name is ignored without throwing, so the builder holds only the "x"
        // from the first call.
        PluginUtil.invokeMethod(target, "noSuchMethod", "y");
        assertEquals("x", target.toString());
        PluginUtil.invokeStatic(PluginJobsTest.class, "mark");
        // The static helper behaves the same way: mark runs once and the unknown name changes
        // nothing, leaving marks at 1.
        PluginUtil.invokeStatic(PluginJobsTest.class, "noSuchMethod");
        assertEquals(1, marks);

        // Robolectric grants no permissions by default, so the check turns true only after
        // grantPermissions.
        assertFalse(PluginUtil.hasPermission(app(), "android.permission.READ_PHONE_STATE"));
        shadowOf(app()).grantPermissions("android.permission.READ_PHONE_STATE");
        assertTrue(PluginUtil.hasPermission(app(), "android.permission.READ_PHONE_STATE"));
    }

    @Test
    public void videoLibraryPathIsSetAndChecked() throws Exception {
        File folder = new File(app().getApplicationInfo().dataDir, "ngalib/armeabi");
        // With no library file present, prepareLibrary returns false. It still sets the player's
        // search path to ngalib/armeabi under the data dir.
        assertFalse(ApolloLibLoader.getInstance().prepareLibrary(app()));
        assertEquals(folder.getPath(), Global.gApolloSoPath);
        folder.mkdirs();
        // An empty file named libffmpeg.so is enough for the check to pass.
        assertTrue(new File(folder, "libffmpeg.so").createNewFile());
        assertTrue(ApolloLibLoader.getInstance().prepareLibrary(app()));
    }
}
