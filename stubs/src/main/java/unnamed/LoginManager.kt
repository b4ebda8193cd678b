/*
 * Stand-in for the sign-in SDK's login manager (carrier one-click login and the social sign-ins are
 * not served here): it reaches no sign-in service, so one-click login is reported unavailable and a
 * login request ends without signing in.
 */
package unnamed

import android.app.Activity
import com.linecorp.sodacam.android.share.type.AppType

class LoginManager private constructor() {

    /** Told whether one-click (carrier) login can be offered on this device. */
    interface OneClickLoginCheckListener {
        fun onResult(available: Boolean)
    }

    /** Told how a login ended; every callback is optional. */
    interface LoginListener {
        fun onLoginSuccess(type: AppType) {}

        fun onLoginFailed(type: AppType, message: String) {}
    }

    /** No sign-in service: one-click login is unavailable. */
    fun checkOneClickLogin(listener: OneClickLoginCheckListener) {
        listener.onResult(false)
    }

    /** No sign-in service: the login fails at once. */
    fun login(activity: Activity, type: AppType, listener: LoginListener) {
        listener.onLoginFailed(type, "sign-in service unavailable")
    }

    companion object {
        private val shared = LoginManager()

        @JvmStatic
        fun getInstance(): LoginManager = shared
    }
}
