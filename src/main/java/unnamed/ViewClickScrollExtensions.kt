package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Runs [action] with the view when it is clicked. */
fun View.click(action: (View) -> Unit) = setOnClickListener { action(it) }

/** Smoothly scrolls the list until the item at [position] is on screen (nothing for NO_POSITION). */
fun RecyclerView.smoothScrollToNearest(position: Int) {
    if (position == RecyclerView.NO_POSITION) return
    smoothScrollToPosition(position)
}
