/*
 * Gives every test one shared ad server, one SDK initialized against it, and helpers to build
 * activities and to wait on the main looper. Server and SDK are made lazily under the class lock,
 * so the first test that asks pays for startup and later tests reuse them. Recorder collects
 * listener callbacks as strings that the tests wait for and check.
 */
package cn.alletia.nga;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import cn.alletia.nga.ad.NgaSdkImpl;
import cn.alletia.nga.ad.SdkManager;
import cn.alletia.nga.config.SettingsSource;
import cn.alletia.nga.properties.NGAAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.AdServer;

/**
 * One stand-in ad server and one SDK init for all tests, as an app has one of each.
 */
public final class TestSupport {

    public static final String APP_ID = "app-test";
    private static AdServer server;
    private static NgaSdkImpl sdk;

    private TestSupport() {
    }

    public static synchronized AdServer server() throws Exception {
        if (server == null) {
            // Port 0 lets the server take any free port, and its base address is then published as
            // the nga.server property. sdk() calls server() first, so the property is set before
            // init.
            server = new AdServer(0, new SettingsSource().get("rk"));
            System.setProperty("nga.server", server.getBase());
        }
        return server;
    }

    /** The SDK, inited once through NgaSdkImpl.init with the server running. */
    public static synchronized NgaSdkImpl sdk() throws Exception {
        server();
        if (sdk == null) {
            sdk = new NgaSdkImpl();
            // The latch turns the asynchronous init callback into a wait of at most ten seconds; a
            // failing init throws from the callback.
            CountDownLatch done = new CountDownLatch(1);
            sdk.init(RuntimeEnvironment.getApplication(), APP_ID, new NGASDK.InitCallback() {
                @Override
                public void success() {
                    done.countDown();
                }

                @Override
                public void fail(Throwable t) {
                    throw new AssertionError(t);
                }
            });
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
        // Checked on every call, including when the SDK already exists, so a test notices if the
        // manager no longer reports itself initialized.
        assertTrue(SdkManager.getInstance().isInitialized());
        return sdk;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Idling the main looper runs posted tasks, such as the view work TIT posts, while
        // background threads move on during the sleep.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits until the server got a line containing the text. */
    public static void awaitServer(String text) throws Exception {
        AdServer s = server();
        await(() -> s.getReceived().stream().anyMatch(line -> line.contains(text)));
    }

    /** A listener that writes down each callback, with its argument where it has one. */
    public static final class Recorder implements NGAAdListener {

        public final List<String> events = new ArrayList<>();
        /**
         * Holds the last onReadyAd argument: a controller, or for feeds the NGAAdInfo list.
         */
        public Object ready;

        /**
         * Synchronized because callbacks may arrive off the test thread while await polls has.
         */
        private synchronized void add(String event) {
            events.add(event);
        }

        public synchronized boolean has(String event) {
            return events.contains(event);
        }

        @Override
        public void onRequestAd() {
            add("request");
        }

        @Override
        public <T> void onReadyAd(T controller) {
            ready = controller;
            add("ready");
        }

        @Override
        public void onShowAd() {
            add("show");
        }

        @Override
        public void onClickAd() {
            add("click");
        }

        @Override
        public void onRealClickAd() {
            add("realClick");
        }

        @Override
        public void onCloseAd() {
            add("close");
        }

        @Override
        public void onErrorAd(int code, String message) {
            add("error " + code);
        }
    }
}
