/*
 * Downloads a file on an AsyncTask into the public Downloads folder as nga_game.apk. It shows
 * progress in a notification and ends with a toast and, on success, an install prompt.
 * doInBackground first resolves HTTP redirects with HEAD requests, then streams the final URL to
 * disk and returns 2 on success or 3 on failure. onPostExecute passes that code to
 * ResultToastRunnable on the main thread, which shows the toast and calls the callback's onStart
 * or onStop.
 */
package cn.alletia.nga.plugin.download;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.app.NotificationCompat;
import android.webkit.MimeTypeMap;

import cn.ninegame.library.logging.core.Logger;
import cn.alletia.nga.plugin.PluginStateListener;
import cn.alletia.nga.stats.schedule.StatReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, Integer> {
    private static final Logger LOG = Logger.getLogger(DownloadTask.class.getName());
    /**
     * Comes from the current time in milliseconds cut to an int, so separate downloads usually get
     * separate notifications.
     */
    private int notificationId;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Package-private so ResultToastRunnable can read it.
     */
    String filePath;
    PluginStateListener callback;
    private ResultReceiver resultReceiver;
    Context context;

    public DownloadTask(Context context, PluginStateListener callback) {
        this.context = context;
        this.callback = callback;
    }

    // The given receiver is ignored; results are reported through the callback only
    public final void setResultReceiver(ResultReceiver resultReceiver) {
        this.resultReceiver = null;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Integer doInBackground(String... params) {
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification objects are created here on the worker thread; onProgressUpdate later
        // uses them on the main thread.
        notificationId = (int) System.currentTimeMillis();
        notificationBuilder = new NotificationCompat.Builder(this.context);
        notificationBuilder.setContentTitle("下载应用").setSmallIcon(android.R.drawable.ic_dialog_info);

        InputStream inputStream = null;
        OutputStream outputStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            this.filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/nga_game.apk";
            // Only params[0] is used. If redirect resolution fails, the last URL reached is used
            // instead.
            String suggestedURL = resolveRedirect(params[0]);
            URL url = new URL(suggestedURL);
            // The result of this call is not used.
            MimeTypeMap.getFileExtensionFromUrl(suggestedURL);

            // Code 0 makes ResultToastRunnable show the start toast.
            notifyProgress(0);
            notificationBuilder.setContentTitle("nga_game.apk");

            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.connect();

            if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Any status other than 200 counts as failure. The finally block still runs and
                // disconnects.
                return 3;
            }

            // This is -1 when the server gives no length; progress is then never published.
            int fileLength = httpURLConnection.getContentLength();
            inputStream = httpURLConnection.getInputStream();
            outputStream = new FileOutputStream(this.filePath);

            byte[] buffer = new byte[4096];
            long total = 0L;
            int i = 0;
            int count;
            // Reads 4096-byte chunks until end of stream, checking for cancellation before each
            // write.
            while ((count = inputStream.read(buffer)) != -1) {
                if (isCancelled()) {
                    inputStream.close();
                    return null;
                }

                total += count;
                outputStream.write(buffer, 0, count);
                // Progress is published every 60th chunk and once more when the last byte arrives.
                // For a 40960-byte file, the final chunk gives 100 * 40960 / 40960 = 100.
                if (((fileLength > 0) && ((i % 60 == 0) || (total == fileLength)))) {
                    // The multiply is done in long so large files do not overflow before the
                    // division.
                    publishProgress((int) (100L * total / fileLength));
                }
                i++;
            }
        } catch (Exception e) {
            LOG.error(e);
            // The original URL, not the redirected one, is sent with the exception message.
            StatReporter.getInstance().reportTechWithAttrs5("download_fail", params[0], e.getMessage(), null, null);
            return 3;
        } finally {
            // Both streams are closed even if the download failed; a close error is ignored so the
            // disconnect still happens.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ignored) {
            }

            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return 2;
    }

    protected void onPostExecute(Integer result) {
        // Runs on the main thread with 2 or 3. notifyProgress still posts through a Handler, so
        // the same path serves the 0 sent from the worker thread.
        notifyProgress(result);
    }

    protected void onProgressUpdate(Integer... params) {
        super.onProgressUpdate(params);

        // At 100 the text switches to the done message; otherwise it shows the percentage, for
        // example "50%".
        if (params[0] == 100) {
            notificationBuilder.setContentText("下载完成");
            notificationBuilder.setProgress(100, 100, false);
        } else {
            notificationBuilder.setContentText(params[0] + "%");
            notificationBuilder.setProgress(100, params[0], false);
        }
        this.notificationManager.notify(this.notificationId, this.notificationBuilder.build());
    }

    private void notifyProgress(int result) {
        // Posting to the main looper lets this be called from the worker thread as well, since
        // toasts and startActivity need the main thread.
        new Handler(Looper.getMainLooper()).post(new ResultToastRunnable(this, result));

        // setResultReceiver always stores null, so this branch is never taken.
        if (resultReceiver != null) {
            resultReceiver.send(result, new Bundle());
        }
    }

    /**
     * Builds a VIEW intent for the file. FLAG_ACTIVITY_NEW_TASK lets it start from a non-activity
     * context.
     */
    public static Intent createInstallIntent(File file) {
        Uri uri = Uri.fromFile(file);
        String fileName = file.getName();
        // Takes the text after the last dot. For "nga_game.apk" this is "apk"; a name with no dot
        // gives the whole name, since lastIndexOf returns -1.
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
        String type = "*/*";
        if ("apk".equals(extension)) {
            type = "application/vnd.android.package-archive";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, type);
        return intent;
    }

    // Follows 301/302 redirects; on an I/O error the last URL reached is returned
    private static String resolveRedirect(String originUrl) {
        String nextUrl = originUrl;
        try {
            while (true) {
                HttpURLConnection conn = (HttpURLConnection) new URL(nextUrl).openConnection();
                // Redirects are followed by hand so each Location can be read; the loop stops at
                // the first response that is not 301 or 302.
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("HEAD");
                // 获取302重定向destURL
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.23 Mobile Safari/537.36");
                conn.connect();
                boolean isRedirect = conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP || conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM;
                if (isRedirect) {
                    nextUrl = conn.getHeaderField("Location");
                    conn.disconnect();
                } else {
                    conn.disconnect();
                    break;
                }
            }
            return nextUrl;
        } catch (IOException e) {
            return nextUrl;
        }
    }
}
