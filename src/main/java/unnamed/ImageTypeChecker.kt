/*
 * Decides from a file's decoded header whether it is an accepted image; GIFs count only when the
 * caller passes isFree.
 */
package unnamed

import android.graphics.BitmapFactory

class ImageTypeChecker {

    fun isImageOrGif(path: String, isFree: Boolean): Boolean {

        val options = BitmapFactory.Options()
        // Decoding only the bounds reads the MIME type without allocating pixels. An unreadable
        // file leaves outMimeType null, which yields false.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)

        return when {
            options.outMimeType?.startsWith("image/gif") == true -> {
                isFree
            }

            options.outMimeType?.startsWith("image") == true -> {
                true
            }

            else -> false
        }
    }
}
