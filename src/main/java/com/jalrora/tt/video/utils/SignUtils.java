/*
 * sign hashes the UTF-8 bytes of content and writes each digest byte as two hex digits; any
 * checked failure comes back as an unchecked RuntimeException.
 */
package com.jalrora.tt.video.utils;

import java.security.MessageDigest;

/**
 * Request signature: the MD5 of a string, as 32 lower-case hex digits.
 */
public class SignUtils {

    public static String sign(String content) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(content.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask turns a negative byte such as -1 into 255, so it prints "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
