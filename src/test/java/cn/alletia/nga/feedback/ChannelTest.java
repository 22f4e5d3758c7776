/*
 * Robolectric tests of ChannelUtil and PrefsHelper. ChannelUtil reads a channel id from the APK's
 * zip comment and builds the request JSON, and PrefsHelper stores typed values. The xor and packed
 * helpers build comments in each format the channel decoder accepts. channelOf writes a fresh
 * archive and points the application at it. It also clears the preferences and the static cache
 * before every lookup, so each assertion sees only its own comment and no earlier result.
 */
package cn.alletia.nga.feedback;

import static cn.alletia.nga.TestSupport.*;
import static org.junit.Assert.*;

import android.util.Base64;

import cn.alletia.nga.ad.SdkManager;
import cn.alletia.nga.prefs.PrefsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    /** The stand-in ciphers' format: bytes XORed with a repeating key. */
    private static byte[] xor(byte[] data, String key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // The key index wraps with i % key.length. With the one-letter key "Z", every byte is
            // XORed with 'Z'. Applying the same key twice gives back the input.
            out[i] = (byte) (data[i] ^ key.charAt(i % key.length()));
        }
        return out;
    }

    /** The channel id of an APK with this zip comment (null: no comment), read afresh. */
    private static String channelOf(String comment) throws Exception {
        File apk = File.createTempFile("app", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            // A null comment leaves the archive without one. That is the case asserted to give
            // "unknown".
            zip.setComment(comment);
        }
        // Points sourceDir at this archive, so the lookup reads this comment and not the test
        // APK's.
        app().getApplicationInfo().sourceDir = apk.getPath();
        // Clears this preferences file first, so an id saved by an earlier lookup cannot answer in
        // place of the new comment.
        app().getSharedPreferences("nmall_share_data", 0).edit().clear().commit();
        // The static channelId field caches the last result. It is reset through reflection, or
        // getChannelId would return the previous call's id.
        Field cached = ChannelUtil.class.getDeclaredField("channelId");
        cached.setAccessible(true);
        cached.set(null, "");
        return ChannelUtil.getChannelId(app());
    }

    /**
     * The layout is the three bytes "m90", then the format byte, then the payload, all Base64
     * without line breaks. For example, packed(5, {1}) encodes the bytes 'm','9','0',5,1.
     */
    private static String packed(int format, byte[] payload) {
        byte[] data = new byte[payload.length + 4];
        System.arraycopy("m90".getBytes(), 0, data, 0, 3);
        data[3] = (byte) format;
        System.arraycopy(payload, 0, data, 4, payload.length);
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    @Test
    public void channelIdIsReadFromTheApkCommentAndKept() throws Exception {
        // Plain form: the id XORed with "nga-channel" and Base64-encoded. It is accepted with a
        // "1|" prefix and with no prefix. A "2|" prefix and a missing comment both give "unknown".
        String plain = Base64.encodeToString(xor("ch_plain".getBytes(), "nga-channel"), Base64.NO_WRAP);
        assertEquals("ch_plain", channelOf("1|" + plain));
        assertEquals("ch_plain", channelOf(plain));
        assertEquals("unknown", channelOf("2|" + plain));
        assertEquals("unknown", channelOf(null));

        // Format 5 carries the id XORed with 'Z', and ByteDecoder undoes that XOR. The resolved id
        // is then expected to be saved in preferences.
        String saved = channelOf(packed(5, xor("ch_five".getBytes(), "Z")));
        assertEquals("ch_five", saved);
        String stored = (String) PrefsHelper.get(app(), "pref_asdf_asdf", "");
        // The saved value is Base64 of the id XORed with "nga-prefs", which is what
        // ByteCipher.encrypt produces.
        assertEquals("ch_five", new String(xor(Base64.decode(stored, Base64.DEFAULT), "nga-prefs")));
        // Format 10 carries the id reversed ("net_hc"), and NativeUtil reverses it back to
        // "ch_ten".
        assertEquals("ch_ten", channelOf(packed(10, new StringBuilder("ch_ten").reverse().toString().getBytes())));
    }

    @Test
    public void requestCarriesTheAppAndDevice() throws Exception {
        sdk();
        SdkManager manager = SdkManager.getInstance();
        // Two requests are built so that deviceId can be checked as stable between calls.
        JSONObject first = ChannelUtil.buildRequest(manager.getAdConfig(), manager.getStorage(), null);
        JSONObject second = ChannelUtil.buildRequest(manager.getAdConfig(), manager.getStorage(), null);
        assertEquals(APP_ID, first.getString("appId"));
        assertEquals(app().getPackageName(), first.getString("packageName"));
        assertEquals(ChannelUtil.getVersion(), first.getString("sdkVersion"));
        assertFalse(first.getString("channelId").isEmpty());
        assertFalse(first.getString("deviceId").isEmpty());
        assertEquals(first.getString("deviceId"), second.getString("deviceId"));
        assertTrue(ChannelUtil.isMainProcess(app()));
        // "YWJj" is the standard Base64 of the three bytes "abc", so encodeBytes returns Base64
        // text as bytes.
        assertEquals("YWJj", new String(ChannelUtil.encodeBytes("abc".getBytes())));
    }

    @Test
    public void prefsKeepEachTypeAndOthersAsText() {
        PrefsHelper.put(app(), "s", "text");
        PrefsHelper.put(app(), "i", 7);
        PrefsHelper.put(app(), "b", true);
        PrefsHelper.put(app(), "f", 1.5f);
        PrefsHelper.put(app(), "l", 9L);
        PrefsHelper.put(app(), "o", new StringBuilder("built"));
        assertEquals("text", PrefsHelper.get(app(), "s", ""));
        // assertEquals(Object, Object) boxes 7 as an Integer, so get must hand back an Integer,
        // not a Long or a String.
        assertEquals(7, PrefsHelper.get(app(), "i", 0));
        assertEquals(true, PrefsHelper.get(app(), "b", false));
        assertEquals(1.5f, PrefsHelper.get(app(), "f", 0f));
        assertEquals(9L, PrefsHelper.get(app(), "l", 0L));
        // A StringBuilder has no typed slot, so it is stored as its text and read back as the
        // String "built".
        assertEquals("built", PrefsHelper.get(app(), "o", ""));
        // With a null default, get returns null even though "s" holds "text".
        assertNull(PrefsHelper.get(app(), "s", null));
    }
}
