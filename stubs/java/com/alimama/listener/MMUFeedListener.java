/*
 * Stand-in for the Alimama MMU ad SDK (an ad service, not rebuilt): feed ad events.
 */
package com.alimama.listener;

import com.alimama.config.MMUAdInfo;

import java.util.List;

public interface MMUFeedListener {

    void onRequestFeedAdSuccess(String deliveryId, List<MMUAdInfo> adInfoList);

    void onRequestFeedAdFail(String deliveryId, int errorCode);

    void onClicked(String deliveryId);
}
