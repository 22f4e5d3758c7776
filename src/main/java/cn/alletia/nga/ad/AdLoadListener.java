/*
 * Turns the outcome of an ad load into a business stat and, on failure, into an onErrorAd call
 * with code 10002 on the caller's listener; NgaSdkImpl.loadAd creates one per request.
 */
package cn.alletia.nga.ad;

import android.text.TextUtils;

import cn.alletia.nga.properties.NGAProperties;
import cn.alletia.nga.stats.schedule.StatReporter;

final class AdLoadListener implements AdListener {

    private NGAProperties properties;

    AdLoadListener(NgaSdkImpl target, NGAProperties properties) {
        this.properties = properties;
    }

    @Override
    public final void onSuccess() {
        StatReporter.getInstance().reportBizWithExtra(properties, "load_ad_success", null);
    }

    @Override
    public final void onFail(Throwable t) {
        StatReporter.getInstance().reportBizWithExtra(properties, "load_ad_fail", null);
        // The fixed text is kept when the throwable is null or its message is empty.
        String msg = "Load Ad Failed";
        if (t != null && !TextUtils.isEmpty(t.getMessage())){
            msg = t.getMessage();
        }
        properties.getListener().onErrorAd(10002, msg);
    }
}
