package com.huawei.parentcontrol.parent.tools.encrypt;

import com.huawei.parentcontrol.parent.tools.Logger;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC加解密. key为十六进制的密钥材料(取前32字节), para为16字符的向量;
 * 同样的key和para对同一明文总得到同样的密文, 调用方靠此比较密文.
 */
public class AESEncrypter {
    private static final String TAG = "AESEncrypter";

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static final int KEY_BYTES = 32;

    private AESEncrypter() {
    }

    /**
     * 加密
     *
     * @param plain 明文
     * @param key 十六进制密钥
     * @param para 16字符向量
     * @return 十六进制密文, 失败返回null
     */
    public static String encrypt(String plain, String key, String para) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] cipherBytes = getCipher(Cipher.ENCRYPT_MODE, key, para)
                .doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return new String(new HexEncoder().encode(cipherBytes), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | COMException | IllegalArgumentException e) {
            Logger.error(TAG, "encrypt -> " + e.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * 解密
     *
     * @param cipherText 十六进制密文
     * @param key 十六进制密钥
     * @param para 16字符向量
     * @return 明文, 失败返回null
     */
    public static String decrypt(String cipherText, String key, String para) {
        if (cipherText == null) {
            return null;
        }
        try {
            byte[] cipherBytes = new HexEncoder().decode(cipherText.getBytes(StandardCharsets.UTF_8));
            byte[] plain = getCipher(Cipher.DECRYPT_MODE, key, para).doFinal(cipherBytes);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | COMException | IllegalArgumentException e) {
            Logger.error(TAG, "decrypt -> " + e.getClass().getSimpleName());
            return null;
        }
    }

    private static Cipher getCipher(int mode, String key, String para) throws GeneralSecurityException, COMException {
        if (key == null || para == null) {
            throw new IllegalArgumentException("null key or para");
        }
        byte[] keyMaterial = new HexEncoder().decode(key.getBytes(StandardCharsets.UTF_8));
        if (keyMaterial.length < KEY_BYTES) {
            throw new IllegalArgumentException("key too short");
        }
        SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(keyMaterial, KEY_BYTES), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(para.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, keySpec, ivSpec);
        return cipher;
    }
}
