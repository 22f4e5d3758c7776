/*
 * Sends JSON by POST to the ad server, always on a TaskExecutor thread. send wraps the data in the
 * SDK's request fields with an encrypted payload; request sends a prepared body. Both share post,
 * which reads the whole reply. Every HTTP status goes to onResponse; only failure to build,
 * connect, write or read goes to onError.
 */
package cn.alletia.nga.net;

import cn.ninegame.library.task.TaskExecutor;
import cn.alletia.nga.ad.SdkManager;
import cn.alletia.nga.feedback.ChannelUtil;
import cn.alletia.nga.net.core.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * POSTs JSON to the ad server on the background executor.
 */
public final class AdRequester {

    private AdRequester() {
    }

    /**
     * Sends the SDK's request fields with the data encrypted under the request key.
     */
    public static void send(final String url, final JSONObject data, final RequestCallback callback) {
        TaskExecutor.execute(() -> {
            try {
                SdkManager manager = SdkManager.getInstance();
                // Failures here or in buildRequest come to onError before any connection is
                // opened.
                String payload = ChannelUtil.encryptPayload(data, manager.getAppId());
                JSONObject body = ChannelUtil.buildRequest(manager.getAdConfig(), manager.getStorage(), payload);
                body.put("data", payload);
                post(url, body, callback);
            } catch (Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Sends the body as given.
     */
    public static void request(final String url, final JSONObject body, final RequestCallback callback) {
        TaskExecutor.execute(() -> post(url, body, callback));
    }

    /**
     * Connect and read timeouts are 10 s each. A read timeout raises an exception and so ends in
     * onError.
     */
    private static void post(String url, JSONObject body, RequestCallback callback) {
        HttpURLConnection con = null;
        HttpResponse response;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = con.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = con.getResponseCode();
            // Statuses of 400 and up are read from the error stream. It may be null, which leaves
            // the body empty; for example a 500 with no body gives HttpResponse(500, "").
            InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = stream.read(buffer)) != -1; ) {
                        text.write(buffer, 0, n);
                    }
                }
            }
            // The reply bytes are decoded as UTF-8 only after all chunks are in, so a multi-byte
            // character split across two 4096-byte reads still decodes correctly.
            response = new HttpResponse(status, text.toString("UTF-8"));
        } catch (Exception e) {
            callback.onError(e);
            return;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        // Called after disconnect and outside the try, so an exception from onResponse is never
        // passed to onError.
        callback.onResponse(response);
    }
}
