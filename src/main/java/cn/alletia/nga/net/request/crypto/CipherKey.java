/*
 * Turns the settings key into an AES-128 key for CipherUtil.
 */
package cn.alletia.nga.net.request.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.spec.SecretKeySpec;

/**
 * The AES-128 key of the request cipher: the first 16 bytes of the SHA-256 of the settings key.
 */
public final class CipherKey {

    /**
     * Package-private so that CipherUtil can pass it to Cipher.init.
     */
    final SecretKeySpec spec;

    private CipherKey(SecretKeySpec spec) {
        this.spec = spec;
    }

    public static CipherKey create(String requestKey) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(requestKey.getBytes(StandardCharsets.UTF_8));
            // SHA-256 always gives 32 bytes; only bytes 0 to 15 are kept, which gives a 128-bit
            // key. The JDK must provide SHA-256, so the catch only wraps what cannot happen.
            return new CipherKey(new SecretKeySpec(hash, 0, 16, "AES"));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
