/*
 * Shows short, centered toasts using the black custom toast layout, and falls back to a plain text
 * toast if that layout cannot be inflated. Each instance builds its Toast on the first showMessage
 * and reuses it afterwards. The static show helpers create a new instance from the application
 * context on every call.
 */
package unnamed

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.fendezo.soda.android.R

class ToastHelper(private var context: Context?) {
    companion object {
        /** Shows the message in the app's black toast (the icon is the one the toast layout holds). */
        @JvmStatic
        fun show(message: CharSequence, iconRes: Int) {
            ToastHelper(com.linecorp.sodacam.android.SodaApplication.getContext()).showMessage(message)
        }

        /** The message of a string resource. */
        @JvmStatic
        fun show(messageRes: Int) {
            val context = com.linecorp.sodacam.android.SodaApplication.getContext()
            ToastHelper(context).showMessage(context.getString(messageRes))
        }
    }

    private var toast: Toast? = null
    private var messageView: TextView? = null

    /**
     * The early return means the layout is inflated at most once per instance. context must be
     * non-null by the first call, or the !! throws.
     */
    private fun ensureToast() {
        if (toast != null) return
        toast = Toast(context)
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        try {
            val layout = inflater.inflate(R.layout.custom_toast_black, null)
            messageView = layout.findViewById<View>(R.id.toast_text_view) as TextView
            toast!!.setView(layout)
        } catch (e: Exception) {
            e.printStackTrace()
            // In this fallback messageView stays null, so showMessage sets the text on this toast
            // through setText instead.
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT)
        }
        toast!!.setGravity(Gravity.CENTER, 0, 0)
        toast!!.setDuration(Toast.LENGTH_SHORT)
    }

    fun showMessage(s: CharSequence) {
        ensureToast()
        if (messageView != null) {
            messageView!!.text = s
        } else {
            toast!!.setText(s)
        }
        toast!!.show()
    }
}
