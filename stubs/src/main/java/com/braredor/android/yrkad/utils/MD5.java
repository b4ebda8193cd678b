/*
 * Stand-in for the Yrk ad SDK's digest helper (com.braredor.android.yrkad.utils.MD5): serves no ad.
 * Hex digests through java.security.MessageDigest.
 */
package com.braredor.android.yrkad.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {
    private MD5() {
    }

    private static String hex(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static String getMD5String(String text) {
        return hex("MD5", text);
    }

    public static String sha1(String text) {
        return hex("SHA-1", text);
    }
}
