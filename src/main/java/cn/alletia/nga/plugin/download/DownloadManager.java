/*
 * Keeps a single shared download manager that allows at most one APK download at a time. The
 * downloading flag is set here when a task starts and cleared by DownloadCallbackWrapper when the
 * task reports success or failure.
 */
package cn.alletia.nga.plugin.download;

import android.content.Context;
import android.os.Environment;

import cn.alletia.nga.plugin.PluginStateListener;

import java.io.File;

public final class DownloadManager {
    /**
     * Created lazily by getInstance on first use.
     */
    private static DownloadManager instance;
    private DownloadTask task;
    /**
     * Package-private so DownloadCallbackWrapper can clear it.
     */
    boolean downloading = false;

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public final void startDownload(Context context, String url, PluginStateListener listener) {
        // Only one download runs at a time; the flag is reset by the callback wrapper
        if (!this.downloading) {
            // This fixed public Downloads path matches the one DownloadTask writes to, so the
            // wrapper deletes the same file the task creates.
            String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/nga_game.apk";
            File file = new File(filePath);

            this.task = new DownloadTask(context, new DownloadCallbackWrapper(this, listener, file));
            this.task.setResultReceiver(null);

            this.task.execute(url);
            // The flag is set after execute returns. A second call before the task finishes does
            // nothing.
            this.downloading = true;
        }
    }
}
