/*
 * Runs on the main thread to act on a DownloadTask result code. It shows a toast and then, for
 * success or failure, calls the task's callback, which DownloadManager supplies as a
 * DownloadCallbackWrapper.
 */
package cn.alletia.nga.plugin.download;

import android.content.Intent;
import android.widget.Toast;

import java.io.File;

final class ResultToastRunnable implements Runnable {
    private int resultCode;
    private DownloadTask task;

    ResultToastRunnable(DownloadTask task, int resultCode) {
        this.task = task;
        this.resultCode = resultCode;
    }

    public void run() {
        // The install intent is built for every code but only started on success.
        Intent installIntent = DownloadTask.createInstallIntent(new File(this.task.filePath));
        switch (resultCode) {
            case 0:
                // Code 0 is sent before the connection opens.
                Toast.makeText(task.context, "开始下载", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(task.context, "下载成功", Toast.LENGTH_SHORT).show();
                // The install screen opens before the callback hears of success.
                task.context.startActivity(installIntent);
                task.callback.onStart();
                break;
            case 3:
                Toast.makeText(task.context, "下载失败", Toast.LENGTH_LONG).show();
                // Through the wrapper, this deletes the file and lets a new download start.
                task.callback.onStop();
                break;
            default:
                break;
        }
    }
}
