/*
 * Starts the ad server on the port given as 0 and points the SDK at it through the nga.server
 * property. It places an empty video library file and builds the activity, then alternates idling
 * the main looper with real sleeps until every ad has ended or 30 seconds pass. The server is
 * stopped in every case.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.alletia.nga.config.SettingsSource;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AdServer;

/**
 * Runs the example app under Robolectric (the Android host here) against the stand-in ad server,
 * until every ad has closed or failed. It checks nothing: run it with the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        AdServer server = new AdServer(0, new SettingsSource().get("rk"));
        // Set before anything touches ServerUrls: its URLs are fixed once, when that class is
        // first loaded.
        System.setProperty("nga.server", server.getBase());
        // The device has the video library in place, as an app that plays video ads ships it.
        File library = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "ngalib/armeabi/libffmpeg.so");
        // createNewFile needs the ngalib/armeabi folders to exist already.
        library.getParentFile().mkdirs();
        library.createNewFile();
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        long end = System.currentTimeMillis() + 30000;
        while (!activity.allEnded() && System.currentTimeMillis() < end) {
            // Runs main-thread tasks due within 100 ms of looper time. The 20 ms real sleep lets
            // the TaskExecutor threads finish network work and post results back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        server.stop();
    }
}
