package com.linecorp.sodacam.android.splash.model;

/**
 * Values for SplashData.linkType. IN_APP is the default.
 */
public class LinkType {
    public static String EXTERNAL = "EXTERNAL";

    public static String IN_APP = "IN_APP";
}
