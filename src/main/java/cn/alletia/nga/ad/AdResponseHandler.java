/*
 * Handles the HTTP reply to an ad request: it parses the JSON body into an AdConfigs stored on the
 * properties, picks one ad source, and schedules an AdGenerateTask with that source's AdFactory on
 * the TaskExecutor. A non-empty seatbids array selects the TIT factory; otherwise the 3rdsdks
 * array is searched for the AFP platform id. Paths that schedule no task report callback.onFail,
 * except when getAdFactory returns null, which returns with no callback at all. Request errors
 * arrive through onError and go to the same callback.
 */
package cn.alletia.nga.ad;

import cn.ninegame.library.task.TaskExecutor;
import cn.alletia.nga.net.RequestCallback;
import cn.alletia.nga.net.core.HttpResponse;
import cn.alletia.nga.plugin.AdFactory;
import cn.alletia.nga.plugin.FactoryLoader;
import cn.alletia.nga.properties.NGAProperties;

import org.json.JSONArray;
import org.json.JSONObject;

final class AdResponseHandler implements RequestCallback {

    private NgaSdkImpl owner;
    private NGAProperties properties;
    private AdListener callback;

    AdResponseHandler(NgaSdkImpl target, final NGAProperties properties, final AdListener callback) {
        this.owner = target;
        this.properties = properties;
        this.callback = callback;
    }

    @Override
    public void onResponse(HttpResponse response) {
        try {
            // Only status 200 with a non-null body is parsed; any other status ends in the else
            // branch with a generic error.
            if (response.getStatusCode() == 200 && response.getBody() != null) {
                final JSONObject json = new JSONObject(response.getBody());
                AdConfigs configs = new AdConfigs(properties);
                configs.parse(json);
                // The configs are attached to the properties before setPlatform is called on them,
                // and the properties are what AdGenerateTask hands to the plugin.
                properties.setExtraData(configs);

                // getJSONObject and getJSONArray throw JSONException when data, 3rdsdks or
                // seatbids is missing. A body lacking any one of them therefore ends in the outer
                // catch and onFail, even if the other array could have produced an ad.
                JSONObject data = json.getJSONObject("data");
                final JSONArray platforms = data.getJSONArray("3rdsdks");
                JSONArray ads = data.getJSONArray("seatbids");
                // Only one seatbid is used. The loop returns after the first index whose
                // setPlatform call does not throw. When setPlatform throws, the next index is
                // tried, and a throw at the last index ends in the outer catch and onFail.
                if (ads != null && ads.length() > 0) {
                    for (int i = 0; i < ads.length(); i++) {
                        try {
                            configs.setPlatform(AdConfigs.Platform.TIT, i);
                            try {
                                // getPlugins returns the FactoryLoader built in SdkManager.init. A
                                // null factory ends the request without any callback, because the
                                // return below still runs.
                                final AdFactory subPlugin = SdkManager.getInstance().getPlugins().getAdFactory(FactoryLoader.titFactoryClassName);
                                if (subPlugin != null) {
                                    try {
                                        // From here on, success or failure is reported by
                                        // AdGenerateTask on the executor, not by this handler.
                                        TaskExecutor.execute(new AdGenerateTask(owner, properties, subPlugin, callback));
                                    } catch (Throwable t) {
                                        NgaSdkImpl.log.warn(t.getMessage());
                                        if (callback != null) {
                                            callback.onFail(t);
                                        }
                                    }
                                }
                            } catch (Throwable t) {
                                NgaSdkImpl.log.warn(t.getMessage());
                                if (callback != null) {
                                    callback.onFail(t);
                                }
                            }
                            return;
                        } catch (Exception e) {
                            if (i >= ads.length() - 1) {
                                throw e;
                            }
                        }
                    }
                    return;
                }

                if (platforms != null && platforms.length() > 0) {
                    // Example: if entry 0 has some other platformId and entry 1 has the AFP id,
                    // entry 0 fails the match, and entry 1 leads to setPlatform(AFP, 1) and
                    // schedules the task.
                    for (int i = 0; i < platforms.length(); i++) {
                        try {
                            // optInt gives 0 for a missing platformId. The loop returns after the
                            // first entry matching AFP, so one task is scheduled.
                            if (platforms.getJSONObject(i).optInt("platformId") == AdConfigs.Platform.AFP.getId()) {
                                configs.setPlatform(AdConfigs.Platform.AFP, i);
                                try {
                                    final AdFactory plugin = SdkManager.getInstance().getPlugins().getAdFactory(FactoryLoader.afpFactoryClassName);
                                    if (plugin != null) {
                                        try {
                                            TaskExecutor.execute(new AdGenerateTask(owner, properties, plugin, callback));
                                        } catch (Throwable t) {
                                            NgaSdkImpl.log.warn(t.getMessage());
                                            if (callback != null) {
                                                callback.onFail(t);
                                            }
                                        }
                                    }
                                } catch (Throwable t) {
                                    NgaSdkImpl.log.warn(t.getMessage());
                                    if (callback != null) {
                                        callback.onFail(t);
                                    }
                                }
                                return;
                            }
                        } catch (Exception e) {
                            if (i >= platforms.length() - 1) {
                                throw e;
                            }
                        }
                    }
                }
                // Reached when both arrays are empty or no 3rdsdks entry is AFP.
                NgaSdkImpl.log.warn("response error : no ad return");
                if (callback != null) {
                    callback.onFail(new RuntimeException("no ad return"));
                }
            } else {
                NgaSdkImpl.log.warn("response error : " + response.getStatusCode());
                if (callback != null) {
                    callback.onFail(new RuntimeException("http respone error."));
                }
            }
        } catch (Exception e) {
            NgaSdkImpl.log.warn("response json fail", e.getMessage());
            if (callback != null) {
                callback.onFail(e);
            }
        }
    }

    @Override
    public void onError(Exception e) {
        NgaSdkImpl.log.warn(e.getMessage());
        if (callback != null) {
            callback.onFail(e);
        }
    }
}
