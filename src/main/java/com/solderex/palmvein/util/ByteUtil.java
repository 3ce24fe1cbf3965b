/*
 * Static helpers that read a little-endian int, with src[0] lowest, and copy a sub-range of a byte
 * array.
 */
package com.solderex.palmvein.util;

import java.util.Arrays;

public class ByteUtil {
    public static int byteToInt_HL(byte[] src) {
        return (src[0] & 0xFF) | ((src[1] & 0xFF) << 8) | ((src[2] & 0xFF) << 16) | ((src[3] & 0xFF) << 24);
    }

    public static byte[] cutByteArray(byte[] c, int Offset, int length) {
        return Arrays.copyOfRange(c, Offset, Offset + length);
    }
}
