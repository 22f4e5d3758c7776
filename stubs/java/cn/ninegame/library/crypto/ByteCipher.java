/*
 * Stand-in for the ninegame crypto library (outside code that no registry serves): a reversible
 * byte cipher of the stand-in's own making (each byte XORed with a repeating key).
 */
package cn.ninegame.library.crypto;

import java.nio.charset.StandardCharsets;

public final class ByteCipher {

    private static final byte[] KEY = "nga-prefs".getBytes(StandardCharsets.UTF_8);

    private ByteCipher() {
    }

    public static byte[] encrypt(byte[] data) {
        return xor(data, KEY);
    }

    public static byte[] decrypt(byte[] data) {
        return xor(data, KEY);
    }

    static byte[] xor(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }
}
