package unnamed

import android.view.View
import androidx.constraintlayout.widget.Group

/**
 * Makes every view of a ConstraintLayout group clickable with one handler, not only one of them.
 */
object GroupClickHelper {

    fun setOnClickListener(group: Group, listener: (View) -> Unit) {
        val parent = group.parent as View
        for (id in group.referencedIds) {
            parent.findViewById<View>(id)!!.setOnClickListener { listener(it) }
        }
    }
}
