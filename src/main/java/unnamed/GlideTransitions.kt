package unnamed

import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions

/**
 * The transition the studio lists load their bitmap thumbnails with: Glide's cross-fade.
 */
object GlideTransitions {
    @JvmStatic
    fun defaultTransition(): BitmapTransitionOptions = BitmapTransitionOptions.withCrossFade()
}
