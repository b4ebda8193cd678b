package unnamed

import android.view.ViewGroup

/**
 * Holds the decor view of a window.
 */
class DecorViewHolder(val root: ViewGroup)
