/*
 * Computes an MD5 digest of a stream, and of a file returned as Base64 text.
 */
package com.talnenia.musically.chat.common;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Md5Utils for files and streams
 */
public class Md5Utils {

    /**
     * 计算文件Md5
     * @param file 文件对象
     * @return Base64Md5，失败时返回null
     */
    public static String fileToMd5Base64(File file) {
        // Null, missing, directory or empty files return null without opening a stream.
        if (file == null || !file.exists() || file.isDirectory() || file.length() == 0) {
            return null;
        }
        FileInputStream inputStream = null;
        String md5Base64 = null;

        // Any read or digest failure is swallowed and gives null; the stream is closed in finally
        // either way.
        try {
            inputStream = new FileInputStream(file);
            // NO_WRAP keeps the text on one line, so a 16-byte digest becomes exactly 24
            // characters.
            md5Base64 = Base64.encodeToString(computeMd5Digest(inputStream), Base64.NO_WRAP);
        } catch (IOException | RuntimeException e) {

        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return md5Base64;
    }

    /**
     * 计算文件MD5值
     * @param inputStream 输入流
     * @return 返回MD5值
     */
    public static byte[] computeMd5Digest(InputStream inputStream) throws IOException {
        // Every failure, including an IOException from read, is rethrown as RuntimeException,
        // which is why fileToMd5Base64 catches RuntimeException; the stream is left open for the
        // caller.
        try {
            byte[] bytes = new byte[2 * 1024];
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            int count = 0;

            while(-1 != (count = inputStream.read(bytes))) {
                // Only the count bytes actually read are hashed, so a short final read of, say,
                // 300 bytes adds just those 300.
                messageDigest.update(bytes, 0, count);
            }

            return messageDigest.digest();
        } catch (Exception e) {
            throw new RuntimeException("Create md5 stream fail", e);
        }
    }
}
