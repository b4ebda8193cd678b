package unnamed

import com.linecorp.sodacam.android.setting.DebugRegion
import java.util.Locale

/**
 * The region the app asks its content lists for.
 */
object LocaleHelper {
    class AppRegion(val code: String)

    /**
     * The region chosen in the language setting, else the device's country (guess: the style
     * list is asked for the user's country).
     */
    @JvmStatic
    fun currentRegion(): AppRegion {
        val chosen = LanguageHelper.getRegion()
        return AppRegion(if (chosen == DebugRegion.DEFAULT) Locale.getDefault().country else chosen.code)
    }
}
