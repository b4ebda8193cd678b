package unnamed

import android.graphics.Bitmap

/**
 * The AI DSLR (background blur) server's answer to one request: the request's id, the file the
 * result image is stored in, and the decoded result.
 */
data class DslrResult(
    val requestId: String,
    val path: String,
    val bitmap: Bitmap,
)
