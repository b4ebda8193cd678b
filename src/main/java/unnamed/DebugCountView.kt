package unnamed

import android.content.pm.ApplicationInfo
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * In a debuggable build, adds a small label beside anchor (into its parent) for a debug count,
 * such as the undo or redo stack size, and returns it; in other builds there is none (null).
 */
fun createDebugCountView(anchor: View): TextView? {
    val context = anchor.context
    if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE == 0) return null
    val parent = anchor.parent as? ViewGroup ?: return null
    return TextView(context).also { label ->
        label.textSize = 10f
        parent.addView(label, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        label.x = anchor.x
        label.y = anchor.y
    }
}

/** The debug count label beside this view (createDebugCountView), in debuggable builds only. */
fun View.debugCountView(): TextView? = createDebugCountView(this)
