/*
 * Hashes a string with SHA-256 over its UTF-8 bytes and returns the 32-byte digest as a
 * 64-character lowercase hex string, or null instead of throwing when anything fails.
 */
package com.huawei.hwid.core.encrypt;

import com.huawei.hwid.core.util.log.HwLog;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This util use to operate Sha-256
 */
public class Sha256Util {

    /**
     * sha256 and hex encode operate
     *
     * @param strSrc string source
     * @return lowercase hex digest of the UTF-8 bytes, or null on failure
     */
    public static String hash(String strSrc) {
        MessageDigest md;
        String strDes = null;
        try {
            md = MessageDigest.getInstance("SHA-256");
            md.update(strSrc.getBytes("UTF-8"));
            byte[] bt = md.digest();
            StringBuffer hs = new StringBuffer(40);
            int intValue = 0;
            for (int i = 0; i < bt.length; i++) {
                // Masking with 0xff maps the signed byte to 0..255, so byte 0xF0 becomes 240
                // rather than -16 and toHexString gives "f0".
                intValue = bt[i] & 0xff;
                if (intValue < 0x10) {
                    // Pads single-digit values so each byte yields two characters, e.g. 10 becomes
                    // "0a".
                    hs.append('0');
                }
                hs.append(Integer.toHexString(intValue));
            }
            strDes = hs.toString();
        } catch (NoSuchAlgorithmException error) {
            HwLog.logError("SHA256", "NoSuchAlgorithmException", true);
        } catch (UnsupportedEncodingException error) {
            HwLog.logError("SHA256", "UnsupportedEncodingException", true);
        } catch (RuntimeException error) {
            // A null strSrc throws NullPointerException at getBytes and lands here, so the method
            // returns null.
            HwLog.logError("SHA256", "RuntimeException", true);
        } catch (Exception error) {
            HwLog.logError("SHA256", "Exception", true);
        }

        return strDes;
    }
}
