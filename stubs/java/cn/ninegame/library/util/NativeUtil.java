/*
 * Stand-in for the ninegame native decoder (a native library that no registry serves): data of the
 * stand-in's own format, a 4-byte header ("m90" and the format byte 10) then the bytes reversed.
 */
package cn.ninegame.library.util;

public final class NativeUtil {

    private NativeUtil() {
    }

    public static byte[] decode(byte[] data) {
        byte[] out = new byte[data.length - 4];
        for (int i = 0; i < out.length; i++) {
            out[i] = data[data.length - 1 - i];
        }
        return out;
    }
}
