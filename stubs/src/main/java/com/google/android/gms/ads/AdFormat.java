// Stand-in for the Google Mobile Ads SDK (not served from Maven Central): the ad formats a query is made for.
package com.google.android.gms.ads;

public enum AdFormat {
    BANNER,
    INTERSTITIAL,
    REWARDED
}
