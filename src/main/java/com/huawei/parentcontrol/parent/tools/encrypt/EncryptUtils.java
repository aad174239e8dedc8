/*
 * Produces random strings and salts from SecureRandom, and a reversible scrambling of key and
 * parameter strings. Encoding deals a key's characters into four groups, joins them and passes the
 * result through HexEncoder; decoding hex-decodes and undoes the interleave. The parameter pair
 * also XORs sixteen characters against every eighth character of a 128-character keyIV, and
 * applying the same XOR again reverses it. Failures are logged and returned as null rather than
 * thrown.
 */
package com.huawei.parentcontrol.parent.tools.encrypt;

import android.annotation.SuppressLint;

import com.huawei.parentcontrol.parent.tools.Logger;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Random;

public class EncryptUtils {
    /**
     * Number of groups the key characters are dealt into; keyLen must be a multiple of it for
     * decodeAESKey to invert encodeAESKey.
     */
    private static final int AES_KEY_SIZE = 4;

    /**
     * Stride into the 128-character keyIV; twice this value, 16, is the required parameter length.
     */
    private static final int SINGLE_FACTOR = 8;

    private static final String TAG = "EncryptUtils";

    /**
     * 产生随机数
     *
     */
    @SuppressLint("TrulyRandom")
    public static String generateRandomString(int size) {
        Random random = new SecureRandom();
        String result = null;
        byte[] output = new byte[size];
        random.nextBytes(output);
        try {
            for (int i = 0; i < size; i++) {
                // Adding 128 maps bytes -128..-1 to 0..127, so -5 becomes 123; every byte is then
                // a one-byte UTF-8 character and the result has exactly size characters.
                if (output[i] < 0) {
                    output[i] += 128;
                }
            }
            result = new String(output, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "Unsupported utf-8 Encoding");
        }
        return result;
    }

    /**
     * encodeAESKey.
     *
     */
    public static String encodeAESKey(String key, int keyLen) {
        if (null == key || key.length() != keyLen) {
            Logger.e(TAG, "encodeAESKey error !");
            return null;
        }
        StringBuilder[] strBuilder = new StringBuilder[AES_KEY_SIZE];
        for (int i = 0; i < AES_KEY_SIZE; i++) {
            strBuilder[i] = new StringBuilder(keyLen / AES_KEY_SIZE);
        }
        for (int i = 0; i < keyLen; i++) {
            // Deals characters round-robin into four groups: for keyLen 8, abcdefgh gives groups
            // ae, bf, cg and dh, joined as aebfcgdh.
            strBuilder[i % AES_KEY_SIZE].append(key.charAt(i));
        }
        StringBuilder encodeString = new StringBuilder(keyLen);
        for (int i = 0; i < AES_KEY_SIZE; i++) {
            encodeString.append(strBuilder[i]);
        }
        return encodeString(encodeString.toString());
    }

    /**
     * encodeAESParam.
     *
     */
    public static String encodeAESParam(String keyIV, String param) {
        if (null == keyIV || null == param || 128 != keyIV.length() || 2 * SINGLE_FACTOR != param.length()) {
            Logger.e(TAG, "encodeAESParam error !");
            return null;
        }
        StringBuilder strBuilder = new StringBuilder(2 * SINGLE_FACTOR);
        for (int i = 0; i < 2 * SINGLE_FACTOR; i++) {
            // Reads keyIV only at indices 0, 8, ..., 120, so just sixteen of its 128 characters
            // affect the result.
            char temp = (char)(keyIV.charAt(i * SINGLE_FACTOR) ^ param.charAt(i));
            strBuilder.append(temp);
        }
        String encodeString = encodeAESKey(strBuilder.toString(), 2 * SINGLE_FACTOR);
        return encodeString;
    }

    /**
     * decodeAESKey.
     *
     */
    public static String decodeAESKey(String encodeKey, int keyLen) {
        String str = decodeString(encodeKey);
        // The length is checked in characters after hex decoding, and a null or mismatched result
        // aborts.
        if (null == str || keyLen != str.length()) {
            Logger.e(TAG, "decodeAESKey error !");
            return null;
        }
        char[][] decodeChar = new char[AES_KEY_SIZE][keyLen / AES_KEY_SIZE];
        for (int i = 0; i < AES_KEY_SIZE; i++) {
            decodeChar[i] = str.substring(i * (keyLen / AES_KEY_SIZE), (i + 1) * (keyLen / AES_KEY_SIZE)).toCharArray();
        }
        StringBuilder decodeString = new StringBuilder(keyLen);
        // Reads the equal-sized chunks column by column: chunks ae, bf, cg and dh yield a, b, c,
        // d, then e, f, g, h, which restores abcdefgh.
        for (int i = 0; i < keyLen / AES_KEY_SIZE; i++) {
            for (int j = 0; j < AES_KEY_SIZE; j++) {
                decodeString.append(decodeChar[j][i]);
            }
        }
        return decodeString.toString();
    }

    /**
     * decodeAESParam.
     *
     */
    public static String decodeAESParam(String keyIV, String param) {
        String str = decodeAESKey(param, 2 * SINGLE_FACTOR);
        if (null == keyIV || null == str || 128 != keyIV.length() || 2 * SINGLE_FACTOR != str.length()) {
            Logger.e(TAG, "decodeAESParam error !");
            return null;
        }
        StringBuilder strBuilder = new StringBuilder(2 * SINGLE_FACTOR);
        for (int i = 0; i < 2 * SINGLE_FACTOR; i++) {
            // XOR with the same keyIV characters cancels the XOR that encodeAESParam applied.
            char temp1 = (char)(keyIV.charAt(i * SINGLE_FACTOR) ^ str.charAt(i));
            strBuilder.append(temp1);
        }
        return strBuilder.toString();
    }

    private static String encodeString(String decodeString) {
        try {
            HexEncoder hexEncode = new HexEncoder();
            return new String(hexEncode.encode(decodeString.getBytes("UTF-8")), "UTF-8");
        } catch (Exception e) {
            Logger.e(TAG, "encodeString error");
            return null;
        }
    }

    private static String decodeString(String encodeString) {
        try {
            HexEncoder decoder = new HexEncoder();
            // Only COMException and UnsupportedEncodingException are caught here, so a null
            // encodeString throws NullPointerException to the caller.
            byte[] bytes = decoder.decode(encodeString.getBytes("UTF-8"));
            return new String(bytes, "UTF-8");
        } catch (COMException e) {
            Logger.e(TAG, "decodeString error1!");
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "decodeString error2!");
        }
        return null;
    }

    /**
     * createEncryptKeySalt 生成十六进制编码的随机盐值.
     *
     */
    @SuppressLint("TrulyRandom")
    public static String createEncryptKeySalt(int size) {
        String result = null;
        Random random = new SecureRandom();
        byte[] num = new byte[size];
        random.nextBytes(num);
        try {
            HexEncoder hexEncode = new HexEncoder();
            result = new String(hexEncode.encode(num), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // 若没有异常，不应该进入UnsupportedEncodingException，故此处使用Logger.e
            Logger.e(TAG, "Unsupported utf-8 Encoding");
            // Falls back to the current time in milliseconds so the caller still receives a
            // non-null salt.
            result = String.valueOf(System.currentTimeMillis());
        }
        return result;
    }
}
