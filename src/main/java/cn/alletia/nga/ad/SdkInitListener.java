/*
 * Continues an ad load once SdkManager reports the result of init. On success it posts appId,
 * posId, adType and an adCount of 1 to the ad request URL, with an AdResponseHandler for the
 * reply. On failure it reports error 10001 to the caller's listener. The AdListener it holds is
 * passed on, not called here.
 */
package cn.alletia.nga.ad;

import cn.alletia.nga.NGASDK;
import cn.alletia.nga.config.ServerUrls;
import cn.alletia.nga.net.AdRequester;
import cn.alletia.nga.properties.NGAProperties;

import org.json.JSONException;
import org.json.JSONObject;

final class SdkInitListener implements NGASDK.InitCallback {

    private NgaSdkImpl owner;
    private NGAProperties properties;
    private AdListener callback;

    SdkInitListener(NgaSdkImpl target, final NGAProperties properties, final AdListener callback) {
        this.owner = target;
        this.properties = properties;
        this.callback = callback;
    }

    @Override
    public final void success() {
        JSONObject postData = new JSONObject();
        // A JSONException leaves out only the field that failed and those after it; the request is
        // still sent.
        try {
            postData.put("appId", properties.getAppId());
            postData.put("posId", properties.getPositionId());
            postData.put("adType", AdConfigs.resolveAdType(properties, null));
            postData.put("adCount", 1);
        } catch (JSONException e) {
            NgaSdkImpl.log.warn(e.getMessage());
        }
        NgaSdkImpl.log.debug("MyApp send2Server jsondata: " + postData);
        // onRequestAd reaches the listener before send, so it comes before any onErrorAd caused by
        // the response.
        properties.getListener().onRequestAd();
        AdRequester.send(ServerUrls.AD_REQUEST, postData, new AdResponseHandler(owner, properties, callback));
    }

    @Override
    public final void fail(Throwable t) {
        NgaSdkImpl.log.warn("Fail to init SdkManager");
        properties.getListener().onErrorAd(10001, "Init SDK Failed");
    }

}
