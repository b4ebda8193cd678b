/*
 * Stand-in for the Yrk ad SDK's URL encoding helper (com.braredor.android.yrkad.utils.EncodeUtils):
 * serves no ad. canonicalize URL-encodes a value for a monitor URL macro.
 */
package com.braredor.android.yrkad.utils;

import android.net.Uri;

public final class EncodeUtils {
    private EncodeUtils() {
    }

    public static String canonicalize(String value) {
        return value == null ? "" : Uri.encode(value);
    }
}
