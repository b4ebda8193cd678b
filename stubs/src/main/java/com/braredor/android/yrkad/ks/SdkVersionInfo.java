/*
 * Stand-in for the Yrk ad SDK's version record (com.braredor.android.yrkad.ks.SdkVersionInfo):
 * serves no ad. The code that goes with the version name "4.9.15" that CommonUtils reports.
 */
package com.braredor.android.yrkad.ks;

public final class SdkVersionInfo {
    public static final int versionCode = 4915;

    private SdkVersionInfo() {
    }
}
