/*
 * Loads a Glide request straight into the given ImageView and returns its view target.
 */
package unnamed

import android.widget.ImageView
import com.bumptech.glide.request.target.ViewTarget

fun <T> com.bumptech.glide.RequestBuilder<T>.loadIntoView(view: ImageView, animate: Boolean): ViewTarget<ImageView, T> = into(view)
