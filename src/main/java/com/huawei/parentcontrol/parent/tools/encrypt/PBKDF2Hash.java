/*
 * Derives a hex string from a password and a salt using PBKDF2 with HMAC-SHA1, and returns null on
 * each handled failure.
 */
package com.huawei.parentcontrol.parent.tools.encrypt;

import com.huawei.parentcontrol.parent.tools.Logger;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class PBKDF2Hash {
    private static final String TAG = "PBKDF2Hash";

    /**
     * PBKDF2 哈希算法, 结果为十六进制字符串.
     *
     */
    public static String hash(String sPassword, String sSalt) {
        // Both arguments must be non-null, because they are dereferenced outside any try block.
        char[] password = sPassword.toCharArray();
        byte[] salt = null;
        try {
            salt = sSalt.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "hash getBytes error!");
            return null;
        }
        SecretKeyFactory factory = null;
        SecretKey skey = null;
        try {
            factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            // 5000 iterations and a 512-bit key length give 64 derived bytes. The salt is the
            // UTF-8 bytes of sSalt, so the same two strings always produce the same hash.
            KeySpec pbeKeySpec = new PBEKeySpec(password, salt, 5000, 512);
            skey = factory.generateSecret(pbeKeySpec);
            HexEncoder hexEncoder = new HexEncoder();

            byte[] encode = skey.getEncoded();

            return new String(hexEncoder.encode(encode), "UTF-8");
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "hash error1!");
        } catch (InvalidKeySpecException e) {
            Logger.e(TAG, "hash error2!");
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "hash error3!");
        }
        return null;
    }
}
