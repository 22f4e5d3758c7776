/*
 * Sits between DownloadTask and the caller's listener: on either outcome it clears the manager's
 * downloading flag so a new download can start, then forwards the event.
 */
package cn.alletia.nga.plugin.download;

import cn.alletia.nga.plugin.PluginStateListener;

import java.io.File;

final class DownloadCallbackWrapper implements PluginStateListener {
    private PluginStateListener callback;
    private DownloadManager manager;
    private File file;

    DownloadCallbackWrapper(DownloadManager dl, PluginStateListener listener, File file) {
        this.manager = dl;
        this.callback = listener;
        this.file = file;
    }

    @Override
    public final void onStart() {
        // onStart is the success path; the flag is cleared before the caller hears of it.
        this.manager.downloading = false;
        this.callback.onStart();
    }

    @Override
    public final void onStop() {
        // On failure the partial file is deleted first.
        this.file.delete();
        this.manager.downloading = false;
        this.callback.onStop();
    }
}
