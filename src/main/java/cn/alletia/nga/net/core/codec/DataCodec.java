/*
 * Encodes stored stats by XORing each byte with the key repeated. Applying encode twice with the
 * same key gives back the input, so decode is encode followed by UTF-8 text.
 */
package cn.alletia.nga.net.core.codec;

import java.nio.charset.StandardCharsets;

/**
 * The encoding of stored stats: each byte XORed with the repeating key.
 */
public final class DataCodec {

    public static final String KEY = "nga-stat";

    private DataCodec() {
    }

    public static byte[] encode(byte[] data, String key) {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // Byte i uses key byte i mod key length. With the 8-byte KEY, data byte 9 uses key
            // byte 1. An empty key makes the modulo throw ArithmeticException.
            out[i] = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
        }
        return out;
    }

    public static String decode(byte[] data, String key) {
        return new String(encode(data, key), StandardCharsets.UTF_8);
    }
}
