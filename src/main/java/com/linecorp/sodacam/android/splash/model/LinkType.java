package com.linecorp.sodacam.android.splash.model;

/**
 * Values for SplashData.linkType. IN_APP is the default.
 */
public class LinkType {
    public static String EXTERNAL = "EXTERNAL";

    public static String IN_APP = "IN_APP";

    /** The link is an intent: URI (Intent.URI_INTENT_SCHEME), opened as a browsable intent. */
    public static String INTENT_URI = "INTENT_URI";
}
