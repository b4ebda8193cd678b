package unnamed

import android.widget.ImageView

/**
 * The result is built from view alone, so animate does not change it.
 */
fun com.bumptech.glide.g.loadIntoView(view: ImageView, animate: Boolean): vac = L0(view)
