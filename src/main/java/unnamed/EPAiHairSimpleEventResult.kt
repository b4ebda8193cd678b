/*
 * Groups a request id with a file path and a bitmap as one immutable value.
 */
package unnamed

import android.graphics.Bitmap

data class EPAiHairSimpleEventResult(
    val requestId: String,
    val filePath: String,
    val bitmap: Bitmap,
)
