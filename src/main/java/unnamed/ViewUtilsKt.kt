/*
 * Declares a View extension that, as written, returns null for every receiver.
 */
package unnamed

import android.view.View
import android.widget.TextView

inline fun View.findTextView(): TextView? {
    return null
}
