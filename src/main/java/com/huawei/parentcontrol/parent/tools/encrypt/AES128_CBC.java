/*
 * Encrypts and decrypts UTF-8 strings with one process-wide AES key that getKey builds on first
 * use and caches. Both public methods fetch the key first and return null when it cannot be built,
 * so an app context must be available from Environment before the first call. Both sides share the
 * layout of a 16-byte vector followed by the ciphertext, hex-encoded by HexEncoder, so
 * aesCbcDecrypter expects exactly what aesCbcEncrypter produces.
 */
package com.huawei.parentcontrol.parent.tools.encrypt;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.environment.Environment;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC加解密. 密钥和BindInfoManager一样由设备UUID与保存的盐经PBKDF2导出;
 * 每次加密使用随机向量, 结果为十六进制的"向量+密文".
 */
public class AES128_CBC {
    private static final String TAG = "AES128_CBC";

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * The salt lives in shared preferences under this key; if it is lost a new salt and so a new
     * key are made, and earlier ciphertexts no longer decrypt.
     */
    private static final String PREFS_KEY_SALT = ".aesCbcKeySalt";

    /**
     * Only the first 16 bytes of the derived hash become the key, which gives AES-128.
     */
    private static final int KEY_BYTES = 16;

    private static final int IV_BYTES = 16;

    private static final int SALT_SIZE = 64;

    /**
     * Set once by getKey under its lock; the shown code never clears it.
     */
    private static byte[] sKey;

    private AES128_CBC() {
    }

    /**
     * 加密
     *
     * @param plain 明文
     * @return 十六进制密文, 失败返回null
     */
    public static String aesCbcEncrypter(String plain) {
        // A null input returns null, the same as a failure, so callers cannot tell the two apart.
        if (plain == null) {
            return null;
        }
        byte[] key = getKey();
        if (key == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_BYTES];
            // A fresh random vector per call means encrypting the same text twice gives different
            // output.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] cipherBytes = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // copyOf makes room after the vector, then arraycopy fills it; e.g. a 5-byte text pads
            // to one 16-byte block, giving 32 bytes and 64 hex characters.
            byte[] out = Arrays.copyOf(iv, IV_BYTES + cipherBytes.length);
            System.arraycopy(cipherBytes, 0, out, IV_BYTES, cipherBytes.length);
            return new String(new HexEncoder().encode(out), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            Logger.error(TAG, "aesCbcEncrypter -> " + e.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * 解密
     *
     * @param cipherText aesCbcEncrypter的结果
     * @return 明文, 失败返回null
     */
    public static String aesCbcDecrypter(String cipherText) {
        if (cipherText == null) {
            return null;
        }
        byte[] key = getKey();
        if (key == null) {
            return null;
        }
        try {
            byte[] data = new HexEncoder().decode(cipherText.getBytes(StandardCharsets.UTF_8));
            // At least one byte must follow the 16-byte vector; anything of 16 bytes or fewer
            // holds no ciphertext.
            if (data.length <= IV_BYTES) {
                Logger.error(TAG, "aesCbcDecrypter -> cipher text too short");
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new IvParameterSpec(data, 0, IV_BYTES));
            // A padding error from a wrong key or damaged text raises a GeneralSecurityException
            // and ends in null.
            byte[] plain = cipher.doFinal(data, IV_BYTES, data.length - IV_BYTES);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | COMException e) {
            Logger.error(TAG, "aesCbcDecrypter -> " + e.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * synchronized so concurrent first calls create and save the salt only once and derive a
     * single key.
     */
    private static synchronized byte[] getKey() {
        if (sKey != null) {
            return sKey;
        }
        Context context = Environment.getAppContext();
        if (context == null) {
            Logger.error(TAG, "getKey -> context is null");
            return null;
        }
        String salt = SharedPreferencesUtils.getStringValue(context, PREFS_KEY_SALT);
        // On first use a new salt is made and saved, so later calls, and later runs, derive the
        // same key from it.
        if (TextUtils.isEmpty(salt)) {
            salt = EncryptUtils.createEncryptKeySalt(SALT_SIZE);
            SharedPreferencesUtils.setStringValue(context, PREFS_KEY_SALT, salt);
        }
        UUID uuid = DeviceUUIDFactory.getInstance(context).getDeviceUUID();
        String hash = PBKDF2Hash.hash(uuid.toString(), salt);
        // Nothing is cached on failure, so the next call tries the derivation again.
        if (hash == null) {
            Logger.error(TAG, "getKey -> derive key failed");
            return null;
        }
        try {
            sKey = Arrays.copyOf(new HexEncoder().decode(hash.getBytes(StandardCharsets.UTF_8)), KEY_BYTES);
        } catch (COMException e) {
            Logger.error(TAG, "getKey -> COMException");
            return null;
        }
        return sKey;
    }
}
