/*
 * Holds the outcome of a failed image request: an optional drawable, the request, and its
 * throwable.
 */
package unnamed
import android.graphics.drawable.Drawable

data class ErrorResult2(
    val drawable: Drawable?,
    override val request: ImageRequest,
    val throwable: Throwable
) : ImageResult {
    override fun toString(): String =
        "ErrorResult(image=$drawable, request=$request, throwable=$throwable)"
}
