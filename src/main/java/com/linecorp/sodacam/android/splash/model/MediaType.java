/*
 * Holds the string tags IMAGE and VIDEO as static fields.
 */
package com.linecorp.sodacam.android.splash.model;

public class MediaType {
    public static String IMAGE = "IMAGE";

    public static String VIDEO = "VIDEO";
}
