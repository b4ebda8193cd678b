package unnamed

import com.bumptech.glide.request.RequestOptions

/**
 * Glide request options for thumbnails: withSize fixes the target size to a square of the given
 * pixels; defaultOptions and videoFrameOptions start from Glide's defaults (the caller picks the
 * video frame with frame()).
 */
class ImageLoadOptions : RequestOptions() {

    fun withSize(sizePx: Int): RequestOptions = override(sizePx)

    companion object {
        @JvmStatic
        fun defaultOptions(): RequestOptions = RequestOptions()

        @JvmStatic
        fun videoFrameOptions(): RequestOptions = RequestOptions()
    }
}
