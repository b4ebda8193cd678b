/*
 * Decides whether a file holds a supported image by reading only its header.
 */
package unnamed

import android.graphics.BitmapFactory

class ImageFileChecker {
    fun isSupportedImageFile(path: String, isGifImageIncluded: Boolean): Boolean {
        val op = BitmapFactory.Options()
        op.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, op)

        val mimeType = op.outMimeType
        if (mimeType != null) {
            // GIF is checked before the general image match, so the flag alone decides it.
            if (mimeType.contains("gif")) return isGifImageIncluded
            if (mimeType.contains("image")) return true
        }
        return false
    }
}
