package unnamed

import android.content.Context
import com.linecorp.sodacam.android.SodaApplication

/**
 * Keeps the latest push token in the private "preference_push" file.
 */
class PushTokenManager private constructor() {

    fun saveToken(token: String) {
        SodaApplication.getContext().getSharedPreferences("preference_push", Context.MODE_PRIVATE)
            .edit()
            .putString("pushToken", token)
            .apply()
    }

    companion object {
        @JvmStatic
        val shared = PushTokenManager()
    }
}
