package unnamed

import com.linecorp.sodacam.android.SodaApplication

/**
 * Shows a short message toast (through ToastHelper) from a string resource or a text; log shows
 * a debug text the same way.
 */
object ToastUtils {

    @JvmStatic
    fun show(resId: Int) = show(SodaApplication.getContext().getString(resId))

    @JvmStatic
    fun show(message: CharSequence) = ToastHelper(SodaApplication.getContext()).showMessage(message)

    @JvmStatic
    fun log(message: String) = show(message)
}
