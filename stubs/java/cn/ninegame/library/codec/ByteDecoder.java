/*
 * Stand-in for the ninegame codec library (outside code that no registry serves): data of the
 * stand-in's own format, a 4-byte header ("m90" and the format byte 5) then bytes XORed with 0x5A.
 */
package cn.ninegame.library.codec;

public final class ByteDecoder {

    private ByteDecoder() {
    }

    public static byte[] decode(byte[] data) {
        byte[] out = new byte[data.length - 4];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) (data[i + 4] ^ 0x5A);
        }
        return out;
    }
}
