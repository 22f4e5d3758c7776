/*
 * Reports the result of one request.
 */
package cn.alletia.nga.net;

import cn.alletia.nga.net.core.HttpResponse;

/**
 * The answer of one request: any HTTP status goes to onResponse, a failure to reach the server to
 * onError.
 */
public interface RequestCallback {

    void onResponse(HttpResponse response);

    void onError(Exception e);
}
