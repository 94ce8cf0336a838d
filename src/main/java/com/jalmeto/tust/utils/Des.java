/*
 * Encrypts a string's UTF-8 bytes with DES under a key built from the key string.
 */
package com.jalmeto.tust.utils;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Description:一卡通登录密码加密 (DES/ECB/PKCS5Padding, the key's first 8 bytes)
 */
public class Des {

    private Des() {

    }

    public static byte[] encrypt(String data, String key) throws Exception {
        // A key shorter than 8 UTF-8 bytes is padded with zero bytes, and a longer one is cut.
        byte[] keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), DESKeySpec.DES_KEY_LEN);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DES"));
        return cipher.doFinal(data.getBytes("UTF-8"));
    }
}
