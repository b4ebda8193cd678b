/*
 * Stand-in for the app's social-network sign-in (the SNS login SDKs it wraps are not served for the JVM):
 * no sign-in service answers, so login leaves the account logged out and logout only clears the flag.
 */
package com.linecorp.sodacam.android.account

import android.app.Activity
import com.linecorp.sodacam.android.share.type.AppType

class SnsAccountImpl : SnsAccount() {

    override fun login(activity: Activity, appType: AppType, callback: LoginCallback) {
        loggedIn = false
    }

    override fun logout(callback: LogoutCallback) {
        loggedIn = false
    }
}
