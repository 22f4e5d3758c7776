/*
 * Supplies the SDK's channel identifier, request encryption helpers and a main-process check, all
 * as static methods over shared static state. The channel id is resolved once per process. A
 * Base64-encoded, encrypted copy in shared preferences is tried first, then the APK's zip comment
 * is parsed and decoded, and a value found there is encrypted and saved back. With neither,
 * "unknown" is used. encryptPayload uses the cipher key that initKey builds from the "rk" setting,
 * so initKey has to run first. isMainProcess keeps its answer in a static Boolean after the first
 * lookup with a context.
 */
package cn.alletia.nga.feedback;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.ninegame.library.crypto.ByteCipher;
import cn.ninegame.library.crypto.StringCipher;
import cn.ninegame.library.logging.core.Logger;
import cn.ninegame.library.zip.ZipCommentReader;
import cn.alletia.nga.ad.AdConfig;
import cn.alletia.nga.ad.ConfigSource;
import cn.alletia.nga.net.request.crypto.CipherKey;
import cn.alletia.nga.net.request.crypto.CipherUtil;
import cn.alletia.nga.net.request.crypto.JsonBuilder;
import cn.alletia.nga.plugin.PluginUtil;
import cn.alletia.nga.prefs.PrefsHelper;
import cn.alletia.nga.config.SettingsSource;

import org.json.JSONObject;

/**
 * 处理签名、渠道的工具类
 *
 */
public class ChannelUtil {

    private static final String[] PERMISSIONS = {"android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Built by initKey and read by encryptPayload; it stays null until initKey runs.
     */
    private static CipherKey channelCipher;

    private static final Logger log = Logger.getLogger(ChannelUtil.class.getName());

    public static JSONObject buildRequest(AdConfig config,
                                          ConfigSource source, String result) {
        return JsonBuilder.buildRequest(config, source);
    }

    public static String encryptPayload(JSONObject jsonObject, String key) {
        JSONObject encrypt = JsonBuilder.buildPayload(jsonObject, key);
        return CipherUtil.encrypt(channelCipher, encrypt);
    }


    public static byte[] encodeBytes(byte[] inBytes) {
        return CipherUtil.encode(inBytes);
    }

    public static void initKey(SettingsSource source) {
        channelCipher = CipherKey.create(source.get("rk"));
    }

    /**
     * Process-wide cache. Once it holds any non-empty value, including "unknown", getChannelId
     * returns it without touching preferences or the APK.
     */
    private static String channelId = "";
    private static final Object lock = new Object();

    /**
     * 获取渠道 Id
     *
     * @param context context
     * @return channelId
     */
    public static String getChannelId(Context context) {
        if (TextUtils.isEmpty(channelId)) {
            synchronized (lock) {
                String stringKey = (String) PrefsHelper.get(context, "pref_asdf_asdf", null);
                String oldChannelID = null;
                // A stored value is Base64-decoded and then decrypted with ByteCipher, the reverse
                // of the save step below.
                if (!TextUtils.isEmpty(stringKey)) {
                    byte[] bytes = Base64.decode(stringKey, Base64.DEFAULT);
                    oldChannelID = new String(ByteCipher.decrypt(bytes));
                }
                channelId = oldChannelID;
                if (TextUtils.isEmpty(channelId)) {
                    // Falls back to the APK's zip comment. "unknown" is never written to
                    // preferences, so a later process tries the APK again.
                    channelId = readChannelFromZip(context.getApplicationInfo().sourceDir);
                    if (TextUtils.isEmpty(channelId)) {
                        channelId = "unknown";
                    } else {
                        String value = null;
                        if (!TextUtils.isEmpty(channelId)) {
                            byte[] bytes = ByteCipher.encrypt(channelId.getBytes());
                            value = Base64.encodeToString(bytes, Base64.DEFAULT);
                        }
                        PrefsHelper.put(context, "pref_asdf_asdf", value);
                    }
                    log.debug("getChannelId channelId=" + channelId);
                }
            }
        }
        return channelId;
    }

    private static String readChannelFromZip(String sourceDir) {
        String channelId = null;
        try {
            String readCH = ZipCommentReader.readComment(sourceDir);
            log.debug("getChannelIdFromZipComment readCH=" + readCH);
            if (!TextUtils.isEmpty(readCH)) {
                String channel = "";

                // Accepted comment forms are "1|X", which yields X, and a plain "X", which also
                // yields X. Any other split, such as "2|X" or three fields, leaves channel empty
                // and the method returns null.
                String[] readChArr = readCH.split("\\|");
                if (readChArr.length == 2 && "1".equals(readChArr[0])) {
                    channel = readChArr[1];
                } else if (readChArr.length == 1) {
                    channel = readChArr[0];
                }

                if (!TextUtils.isEmpty(channel)) {
                    boolean hasOver113 = false;
                    if (!TextUtils.isEmpty(channel)) {
                        // The "bTkw" prefix selects Base64 plus PluginUtil.decode; any other value
                        // goes through StringCipher with its default key.
                        hasOver113 = channel.startsWith("bTkw");
                    }

                    String decodedValue = null;
                    if (hasOver113) {// 按前缀选择解码方式
                        byte[] channelBytes = null;
                        if (!TextUtils.isEmpty(channel)) {
                            byte[] bytes = Base64.decode(channel, Base64.DEFAULT);
                            channelBytes = PluginUtil.decode(bytes);
                        }
                        if (channelBytes != null) {
                            decodedValue = new String(channelBytes);
                        }
                    } else {
                        byte[] channelBytes = StringCipher.decode(channel, StringCipher.DEFAULT_KEY);
                        decodedValue = new String(channelBytes);
                    }

                    if (!TextUtils.isEmpty(decodedValue)) {
                        channelId = decodedValue;
                        log.debug("getChannelIdFromZipComment channelId=" + channelId);
                    }
                }
            }
        } catch (Exception e) {
            // A failure while reading or decoding is only logged, and the method then returns
            // null.
            log.debug(e);
        }
        return channelId;
    }

    public final static String getVersion() {
        return "2.0.2";
    }

    private static Boolean mainProcess = null;

    /*
     * 判断是否为主进程
     */
    public static boolean isMainProcess(final Context context) {
        // The answer is computed on the first call with a non-null context and reused afterwards.
        // The process counts as main when its pid appears in the running list with a name equal,
        // ignoring case, to the package name.
        if (mainProcess == null && context != null) {
            boolean found = false;
            final int pid = android.os.Process.myPid();
            for (final ActivityManager.RunningAppProcessInfo info : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                    .getRunningAppProcesses()) {
                if (info.pid == pid && info.processName.equalsIgnoreCase(context.getPackageName())) {
                    found = true;
                    break;
                }
            }
            mainProcess = found;
        }
        return mainProcess;
    }
}
