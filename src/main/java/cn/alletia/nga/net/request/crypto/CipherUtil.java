/*
 * Encrypts request JSON with AES/CBC/PKCS5Padding and a fresh random 16-byte IV for each call. The
 * result is IV and cipher text joined and Base64-encoded without line breaks.
 */
package cn.alletia.nga.net.request.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONObject;

/**
 * The request cipher: AES/CBC/PKCS5Padding with a random IV, sent as Base64 of IV and cipher text.
 */
public final class CipherUtil {

    private static final SecureRandom random = new SecureRandom();

    private CipherUtil() {
    }

    public static String encrypt(CipherKey key, JSONObject json) {
        try {
            byte[] iv = new byte[16];
            // A new IV each time means the same JSON encrypts to different text every call.
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key.spec, new IvParameterSpec(iv));
            byte[] text = cipher.doFinal(json.toString().getBytes(StandardCharsets.UTF_8));
            // The reader splits at byte 16: the IV comes first, then the cipher text. For example,
            // 20 bytes of JSON pad to 32 bytes of cipher text, 48 bytes in all, which is 64 Base64
            // characters.
            byte[] out = new byte[iv.length + text.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(text, 0, out, iv.length, text.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Base64 text of the bytes, without line breaks.
     */
    public static byte[] encode(byte[] data) {
        // Returns the Base64 characters as ASCII bytes, not as a String.
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
