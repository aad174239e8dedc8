/*
 * Stand-in for the vendor security SDK's key-store AES-GCM helper: real AES-256-GCM, with one key per
 * alias made on first use and kept for the life of the process (in place of the device key store).
 * The cipher text is Base64 of a fresh 12-byte IV followed by the sealed data; null means failure.
 */
package com.huawei.secure.android.common.encrypt.keystore.aes;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Keys live only in the static map, so cipher text from an earlier process run can no longer be
 * decrypted, unlike the SDK, which keeps keys in the device key store. Decrypting under an alias
 * that was never used to encrypt gives null, because decrypt never creates a key.
 */
public class AesGcmKS {
    private static final String TAG = "AesGcmKS";

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";

    private static final int KEY_BITS = 256;

    private static final int IV_BYTES = 12;

    private static final int TAG_BITS = 128;

    private static final Map<String, SecretKey> KEYS = new HashMap<>();

    private static final SecureRandom RANDOM = new SecureRandom();

    private AesGcmKS() {
    }

    private static SecretKey key(String alias, boolean create) throws GeneralSecurityException {
        synchronized (KEYS) {
            SecretKey key = KEYS.get(alias);
            if (key == null && create) {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(KEY_BITS, RANDOM);
                key = generator.generateKey();
                KEYS.put(alias, key);
            }
            return key;
        }
    }

    public static String encrypt(String alias, String plainText) {
        if (alias == null || alias.isEmpty() || plainText == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_BYTES];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(alias, true), new GCMParameterSpec(TAG_BITS, iv));
            byte[] sealed = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, IV_BYTES + sealed.length);
            System.arraycopy(sealed, 0, out, IV_BYTES, sealed.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            Log.e(TAG, "encrypt failed: " + e.getMessage());
            return null;
        }
    }

    public static String decrypt(String alias, String cipherText) {
        if (alias == null || alias.isEmpty() || cipherText == null) {
            return null;
        }
        try {
            SecretKey key = key(alias, false);
            byte[] in = Base64.getDecoder().decode(cipherText);
            if (key == null || in.length <= IV_BYTES) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, in, 0, IV_BYTES));
            byte[] plain = cipher.doFinal(in, IV_BYTES, in.length - IV_BYTES);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "decrypt failed: " + e.getMessage());
            return null;
        }
    }
}
