package unnamed

import android.widget.ImageView
import com.bumptech.glide.RequestBuilder

/**
 * Loads a prepared Glide request into an image view, cropped to fill the view when centerCrop is
 * set (the studio cards), or fitted as the request stands.
 */
object GlideHelper {

    @JvmStatic
    fun load(request: RequestBuilder<*>, view: ImageView, centerCrop: Boolean) {
        if (centerCrop) {
            request.centerCrop().into(view)
        } else {
            request.into(view)
        }
    }
}
