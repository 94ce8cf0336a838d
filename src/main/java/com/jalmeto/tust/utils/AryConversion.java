/*
 * Turns bytes into a hex string, two lower-case digits per byte.
 */
package com.jalmeto.tust.utils;

/**
 * Description:进制转换
 */
public class AryConversion {

    private AryConversion() {

    }

    /**
     * 字节数组转十六进制字符串 (two lower-case digits a byte)
     */
    public static String binary2Hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking after the shift undoes sign extension: byte -1 gives 15 for both digits, so
            // "ff".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
