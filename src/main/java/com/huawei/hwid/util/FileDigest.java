/*
 * Streams a file through SHA-256 in 4096-byte chunks and returns the 32-byte digest, or an empty
 * array both for an empty file and for any failure, so callers cannot tell those cases apart.
 */
package com.huawei.hwid.util;

import com.huawei.hwid.core.util.log.HwLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileDigest {

    public static byte[] digest(File file) {
        final String type = "SHA-256";
        InputStream stream = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(type);
            stream = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[4096];
            int readSize = 0;
            int total = 0;
            while ((readSize = stream.read(buffer)) != -1) {
                total += readSize;
                digest.update(buffer, 0, readSize);
            }
            // total counts the bytes read, so a zero-length file returns an empty array rather
            // than the SHA-256 of no input.
            if (total > 0) {
                return digest.digest();
            }
            return new byte[0];
        } catch (NoSuchAlgorithmException e) {
            HwLog.logError("SHA256", "NoSuchAlgorithmException " + "An exception occurred while computing file '" + type + "'.", true);
        } catch (IOException e) {
            HwLog.logError("SHA256", "IOException " + "An exception occurred while computing file '" + type + "'.", true);
        } finally {
            // Runs on every path, including the early returns; stream is still null if getInstance
            // threw, which closeQuietly ignores.
            IoUtils2.closeQuietly(stream);
        }
        return new byte[0];
    }
}
