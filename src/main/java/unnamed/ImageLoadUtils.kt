package unnamed

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

/**
 * Loads a built Glide request into an image view (guess: the flag fades the image in).
 */
object ImageLoadUtils {
    @JvmStatic
    fun loadIntoView(request: RequestBuilder<Drawable>, view: ImageView, crossFade: Boolean) {
        val built = if (crossFade) request.transition(DrawableTransitionOptions.withCrossFade()) else request
        built.into(view)
    }
}
