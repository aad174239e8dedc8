package com.huawei.parentcontrol.parent.tools.encrypt;

import android.text.TextUtils;

import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.secure.android.common.encrypt.keystore.aes.AesGcmKS;

/**
 * Aes256 GCM 加密算法
 */
public class Aes256Gcm {
    // 输出日志使用的TAG
    private static final String TAG = "Aes256Gcm";

    private Aes256Gcm() {
        // Do nothing.
    }

    /**
     * 解密aes256的数据
     *
     * @param cipherText String 要解密的密文
     * @param keyAlias String 解密使用的keyAlias
     * @return String 解密之后得到的明文
     */
    public static String decrypt(String cipherText, String keyAlias) {
        // Null and empty inputs are both rejected here, so callers get null rather than a keystore
        // call with an empty alias or empty ciphertext.
        if (TextUtils.isEmpty(cipherText) || TextUtils.isEmpty(keyAlias)) {
            Logger.error(TAG, "decrypt cipherText or keyAlias is empty");
            return null;
        }
        String ans = AesGcmKS.decrypt(keyAlias, cipherText);
        return ans;
    }

    /**
     * 加密aes的数据
     *
     * @param plainText String 要加密的明文
     * @param keyAlias String 加密使用的keyAlias
     * @return String 加密之后得到的密文
     */
    public static String encrypt(String plainText, String keyAlias) {
        // Empty plaintext is refused as well, so an empty string can never be stored encrypted;
        // callers must treat null as failure.
        if (TextUtils.isEmpty(plainText) || TextUtils.isEmpty(keyAlias)) {
            Logger.error(TAG, "encrypt cipherText or keyAlias is empty");
            return null;
        }

        return AesGcmKS.encrypt(keyAlias, plainText);
    }
}
