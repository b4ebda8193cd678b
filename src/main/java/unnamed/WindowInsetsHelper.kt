/*
 * Pads a root view by the system bar insets whenever insets are dispatched. Left and right are
 * always applied, while top and bottom follow the flags. Clearing the listener stops updates but
 * leaves the last padding in place.
 */
package unnamed

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object WindowInsetsHelper {
    private fun applyPaddingInsets(
        applyTop: Boolean,
        applyBottom: Boolean,
        view: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // This overwrites any padding the view already had, so the sides turned off by the flags
        // become zero.
        view.setPadding(
            bars.left,
            if (applyTop) bars.top else 0,
            bars.right,
            if (applyBottom) bars.bottom else 0
        )
        // Insets are returned unchanged rather than consumed, so child views still receive them.
        return insets
    }

    fun setInsetsListener(rootView: View, applyTop: Boolean, applyBottom: Boolean) {
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { view: View, insets: WindowInsetsCompat ->
            applyPaddingInsets(
                applyTop,
                applyBottom,
                view,
                insets
            )
        }
    }

    fun clearInsetsListener(rootView: View) {
        ViewCompat.setOnApplyWindowInsetsListener(rootView, null)
    }
}
