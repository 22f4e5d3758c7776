/*
 * Stand-in for the ninegame crypto library (outside code that no registry serves): decodes text of
 * the stand-in's own format, Base64 of the bytes XORed with a repeating key.
 */
package cn.ninegame.library.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class StringCipher {

    public static final String DEFAULT_KEY = "nga-channel";

    private StringCipher() {
    }

    public static byte[] decode(String text, String key) {
        return ByteCipher.xor(Base64.decode(text, Base64.DEFAULT), key.getBytes(StandardCharsets.UTF_8));
    }
}
