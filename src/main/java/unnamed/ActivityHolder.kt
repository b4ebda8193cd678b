package unnamed

import android.content.Context

/**
 * Holds the context of the screen that a view or helper belongs to.
 */
class ActivityHolder(val context: Context)
