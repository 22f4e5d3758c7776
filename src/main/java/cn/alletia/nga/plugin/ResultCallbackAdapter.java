package cn.alletia.nga.plugin;

import cn.alletia.nga.net.RequestCallback;
import cn.alletia.nga.net.core.HttpResponse;

import java.io.IOException;

/**
 * Hands a plugin's request outcome on: a 200 answer's body to onSuccess, anything else to onError.
 */
final class ResultCallbackAdapter implements RequestCallback {

    private final PluginUtil.ResultCallback callback;

    ResultCallbackAdapter(PluginUtil.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(HttpResponse response) {
        // Only exactly 200 counts as success; 201, 204 or 304 go to onError as "HTTP <code>". The
        // body is passed as the only element of an Object array.
        if (response.getStatusCode() == 200) {
            callback.onSuccess(new Object[]{response.getBody()});
        } else {
            callback.onError(new IOException("HTTP " + response.getStatusCode()));
        }
    }

    @Override
    public void onError(Exception e) {
        // Transport failures are passed on unchanged.
        callback.onError(e);
    }
}
