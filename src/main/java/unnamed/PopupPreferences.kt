package unnamed

import android.content.Context
import com.linecorp.sodacam.android.SodaApplication

/**
 * The popup switch, kept in the "preference_appInfo" store beside the other popup flags: while it
 * is set the camera screen binds no popups.
 */
class PopupPreferences private constructor() {

    /**
     * False (popups on) until the flag is stored.
     */
    fun isPopupDisabled(): Boolean =
        SodaApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_POPUP_DISABLED, false)

    companion object {
        private const val PREF_NAME = "preference_appInfo"
        private const val KEY_POPUP_DISABLED = "popupDisabled"
        private val INSTANCE = PopupPreferences()

        @JvmStatic
        fun getInstance(): PopupPreferences = INSTANCE
    }
}
