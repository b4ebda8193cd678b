/*
 * Base for a social-network account. Subclasses implement login and logout, and the display name
 * is kept in a BehaviorProcessor that starts as an empty string, so name is never null.
 */
package com.linecorp.sodacam.android.account

import android.app.Activity
import com.linecorp.sodacam.android.share.type.AppType
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor

abstract class SnsAccount {

    var loggedIn: Boolean = false

    private val nameSubject = BehaviorProcessor.createDefault("")
    val nameStream: Flowable<String> get() = nameSubject
    val name: String get() = nameSubject.value ?: ""

    abstract fun login(activity: Activity, appType: AppType, callback: LoginCallback)

    abstract fun logout(callback: LogoutCallback)

    interface LoginCallback {
    }

    interface LogoutCallback {
    }

    companion object {
        /**
         * Built on the first getInstance call. Kotlin's lazy is synchronized by default.
         */
        private val lazyInstance = lazy { SnsAccountImpl() }
        fun getInstance(): SnsAccount {
            return lazyInstance.value as SnsAccount
        }
    }
}
