/*
 * Static helpers for the ad plugin: a permission check, reflective calls that swallow reflection
 * errors, a request routed through AdRequester, decoding of ad payloads chosen by a format byte,
 * and extraction of error images and touch coordinates from event JSON. An instance only carries
 * the type number and AdHost given at construction.
 */
package cn.alletia.nga.plugin;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.ninegame.library.codec.ByteDecoder;
import cn.ninegame.library.util.NativeUtil;
import cn.alletia.nga.host.AdHost;
import cn.alletia.nga.net.AdRequester;
import cn.alletia.nga.plugin.model.AdEvent;
import cn.alletia.nga.plugin.model.AdEventType;
import cn.alletia.nga.plugin.model.TouchInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ad plugin util methods defined here.
 */
public class PluginUtil {

    private int type;

    private AdHost host;

    public PluginUtil(int type, AdHost host) {
        this.type = type;
        this.host = host;
    }

    public int getType() {
        return type;
    }

    public AdHost getHost() {
        return host;
    }

    /**
     * Check whether we have permission.
     *
     * @param permission permission string.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void invokeStatic(Class<?> clazz, String methodName, Object... parameters) {
        try {
            Method method = clazz.getMethod(methodName);
            method.invoke(null, parameters);
        } catch (NoSuchMethodException ignore) {
        } catch (InvocationTargetException ignore) {
        } catch (IllegalAccessException ignore) {
        }
    }

    public static void invokeMethod(Object object, String methodName, Object... parameters) {
        try {
            // Parameter types come only from the runtime class of the first argument, so the
            // target must be a public one-argument method declared with exactly that class; an
            // empty argument list or a null first argument throws an uncaught exception, while
            // lookup and call failures are ignored.
            Class<?>[] classes = {parameters[0].getClass()};

            Class<?> clazz = object.getClass();
            Method method = clazz.getMethod(methodName, classes);
            method.invoke(object, parameters);
        } catch (NoSuchMethodException ignore) {
        } catch (InvocationTargetException ignore) {
        } catch (IllegalAccessException ignore) {
        }
    }


    public static void sendRequest(String url, JSONObject requestBody, ResultCallback callback) {
        // The caller's ResultCallback is wrapped in a ResultCallbackAdapter, and that wrapper is
        // what AdRequester.request receives.
        AdRequester.request(url, requestBody, new ResultCallbackAdapter(callback));
    }


    /**
     * Callback for {@link PluginUtil#sendRequest}.
     */
    public interface ResultCallback {

        public void onSuccess(Object[] varArgs);

        public void onError(Exception e);

    }

    /**
     * 解密广告内容。
     *
     * @param encryptedData 待解析的广告数据。
     *
     * @return 数据格式不支持时返回null。
     */
    public static synchronized byte[] decode(byte[] encryptedData) {
        // 第4个字节标识数据格式
        if (10 == encryptedData[3]) return decodeWithNative(encryptedData);
        // Value 10 goes to the native decoder, 5 to ByteDecoder, anything else gives null; arrays
        // shorter than four bytes throw ArrayIndexOutOfBoundsException. Being static synchronized,
        // decode, decodeWithNative and track share one lock on the class.
        if (5 == encryptedData[3]) return ByteDecoder.decode(encryptedData);
        return null;
    }

    public static synchronized byte[] decodeWithNative(byte[] encryptedData) {
        return NativeUtil.decode(encryptedData);
    }

    /**
     * Does nothing.
     */
    public static synchronized void track(String url, String eventType, long adId) {

    }

    public static String joinErrorImages(AdEvent adEvent) {
        // Only AdLoadFail events with extras are examined; any other event, or a missing extras or
        // errImg level, yields an empty string, never null.
        if (AdEventType.AdLoadFail != adEvent.getType() || null == adEvent.getExtras()) {
            return "";
        }

        JSONObject jsonExtras = adEvent.getExtras().optJSONObject("extras");
        if (null == jsonExtras) {
            return "";
        }
        JSONArray jsonErrImgs = jsonExtras.optJSONArray("errImg");

        if (null == jsonErrImgs) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Each entry gets a trailing pipe and the last one is removed, so ["a.png","b.png"]
        // becomes "a.png|b.png" and an empty array stays "".
        for (int i = 0; i < jsonErrImgs.length(); i++) {
            sb.append(jsonErrImgs.optString(i));
            sb.append("|");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public static TouchInfo parseTouchInfo(JSONObject errorMonitor) {
        TouchInfo info = new TouchInfo();
        // A new TouchInfo is always returned, never null; with no input or no extras none of its
        // setters are called.
        if (null == errorMonitor) return info;

        JSONObject extras = errorMonitor.optJSONObject("extras");
        if (null == extras) return info;

        // Coordinates stay strings, and a missing key becomes an empty string.
        info.setTouchStartX(extras.optString("touchStartX", ""));
        info.setTouchStartY(extras.optString("touchStartY", ""));
        info.setTouchEndX(extras.optString("touchEndX", ""));
        info.setTouchEndY(extras.optString("touchEndY", ""));
        return info;
    }
}
