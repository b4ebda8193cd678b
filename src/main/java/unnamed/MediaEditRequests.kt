package unnamed

import com.linecorp.sodacam.android.ep.EditParam
import com.linecorp.sodacam.android.ep.model.EditFrom
import com.linecorp.sodacam.android.gallery.shared.MediaType
import com.linecorp.sodacam.android.utils.ImageFileType

/**
 * 编辑器启动参数的便捷构建器，帮助调用方以统一方式传递图片或视频编辑请求。
 */
object MediaEditRequests {
    /**
     * Path and scheme default to empty strings and the source defaults to ALBUM. Only image
     * requests forward targetType.
     */
    fun createImageRequest(
        mediaPath: String = "",
        scheme: String = "",
        editFrom: EditFrom = EditFrom.ALBUM,
        targetType: ImageFileType? = null
    ): EditParam =
        EditParam(MediaType.IMAGE, mediaPath, scheme, editFrom, targetType)

    /**
     * Video requests take no targetType.
     */
    fun createVideoRequest(
        mediaPath: String = "",
        scheme: String = "",
        editFrom: EditFrom = EditFrom.ALBUM
    ): EditParam =
        EditParam(MediaType.VIDEO, mediaPath, scheme, editFrom)

    /**
     * An editor request for a media file whose kind its name tells: a video name (by its
     * extension's mime type) gives a video request, anything else an image request.
     */
    fun createEditParam(mediaPath: String, scheme: String, editFrom: EditFrom): EditParam {
        val mime = java.net.URLConnection.guessContentTypeFromName(mediaPath) ?: ""
        return if (mime.startsWith("video")) {
            createVideoRequest(mediaPath, scheme, editFrom)
        } else {
            createImageRequest(mediaPath, scheme, editFrom)
        }
    }
}
