/*
 * Describes an original image's creation time, size and PNG flag, with Gson names matching the
 * property names.
 */
package unnamed

import com.google.gson.annotations.SerializedName
import com.fendezo.workbag.util.ImageUtils

data class OriginalImageInfo(
    @SerializedName(value = "createTime")
    val createTime: Long,

    @SerializedName(value = "width")
    val width: Int = 0,

    @SerializedName(value = "height")
    val height: Int = 0,

    @SerializedName(value = "isPng")
    val isPng: Boolean = false
) {
    companion object {
        /**
         * createTime is taken once, when the companion is first initialized, not each time EMPTY
         * is used.
         */
        val EMPTY = OriginalImageInfo(System.currentTimeMillis())

        fun fromPath(path: String, createTime: Long) : OriginalImageInfo {
            // Falls back to a 0x0 size when the image size can't be read.
            val size = runCatching { ImageUtils.readOrientedSize(path) }.getOrDefault(intArrayOf(0, 0))
            // size[0] is stored as the width and size[1] as the height.
            return OriginalImageInfo(createTime, size[0], size[1], BitmapUtils2.isPngFile(path))
        }
    }

}
