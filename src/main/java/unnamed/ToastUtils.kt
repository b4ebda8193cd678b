package unnamed

import com.linecorp.sodacam.android.utils.ToastHelper

/**
 * Shows a short message in the shared toast (ToastHelper's) from a string resource or a text; log
 * shows a debug text the same way.
 */
object ToastUtils {

    @JvmStatic
    fun show(resId: Int) = ToastHelper.show(resId)

    @JvmStatic
    fun show(message: CharSequence) = ToastHelper.show(message.toString())

    @JvmStatic
    fun log(message: String) = show(message)
}
