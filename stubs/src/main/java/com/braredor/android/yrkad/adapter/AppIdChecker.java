/*
 * Stand-in for the Yrk ad SDK's AppIdChecker (com.braredor.android.yrkad.adapter.AppIdChecker):
 * serves no ad. It would set up the vendor SDK for an app id; no vendor SDK is held, so no app id
 * passes and the adapters report "sdk init fail".
 */
package com.braredor.android.yrkad.adapter;

import android.app.Application;

final class AppIdChecker {
    private AppIdChecker() {
    }

    static boolean checkAppId(Application application, String appId, boolean isDbgEnv) {
        return false;
    }
}
