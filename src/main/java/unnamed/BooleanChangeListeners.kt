package unnamed

import android.view.View

/**
 * A toggle button: each click flips the view's selected state and hands the new state to
 * [onChanged] (the brush screens' show-original button).
 */
fun View.setOnBooleanChangeListener(onChanged: (Boolean) -> Unit) {
    setOnClickListener { v ->
        v.isSelected = !v.isSelected
        onChanged(v.isSelected)
    }
}
