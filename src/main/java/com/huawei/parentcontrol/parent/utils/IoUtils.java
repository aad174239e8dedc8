/*
 * Small stream helpers. closeQuietly closes a resource and logs an IOException instead of throwing
 * it. readLine and read take one line from a BufferedReader, one character at a time, under a
 * length cap.
 */
package com.huawei.parentcontrol.parent.utils;

import com.huawei.parentcontrol.parent.tools.Logger;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;

/**
 * IO流工具类
 *
 */
public class IoUtils {
    private static final String TAG = "IoUtils";

    private static final int LINE_MAX_LEN = 4096;
    private static final int EOF = -1;

    private IoUtils() {
    }

    /**
     * 关闭IO流
     *
     * @param needClosed 需要关闭的IO流
     */
    public static void closeQuietly(Closeable needClosed) {
        if (needClosed != null) {
            try {
                needClosed.close();
            } catch (IOException e) {
                Logger.error(TAG, "close failed.");
            }
        }
    }

    /**
     * 读取BufferedReader中的一行
     *
     * @param reader BufferedReader对象
     * @return 读取到的一行
     * @throws IOException IO异常
     */
    public static String readLine(BufferedReader reader) throws IOException {
        return read(reader, LINE_MAX_LEN);
    }

    /**
     * 读取BufferedReader中的一行 非\r\n
     *
     * @param reader BufferedReader对象
     * @param maxLineLength 最大读取长度
     * @return 读取到的一行
     * @throws IOException IO异常
     */
    public static String read(BufferedReader reader, int maxLineLength) throws IOException {
        // A null reader, an exhausted reader and a blank line all give an empty string.
        if (reader == null) {
            return "";
        }

        int next = reader.read();
        if (EOF == next) {
            return "";
        }

        StringBuilder line = new StringBuilder(LINE_MAX_LEN);
        while (next != EOF) {
            char currentChar = (char) next;
            if (currentChar == '\n') {
                break;
            }
            // The check runs before appending, so exactly maxLineLength characters are accepted
            // and the next one throws; the newline itself is never counted.
            if (line.length() >= maxLineLength) {
                throw new IOException("input too long");
            }
            line.append(currentChar);
            next = reader.read();
        }

        String lineStr = line.toString();
        // Only one trailing carriage return is removed, so "ab\r\n" yields "ab".
        if (!lineStr.isEmpty() && lineStr.endsWith("\r")) {
            return lineStr.substring(0, lineStr.length() - 1);
        }
        return lineStr;
    }
}
