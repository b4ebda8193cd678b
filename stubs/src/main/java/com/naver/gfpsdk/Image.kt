// Stand-in for the GFP SDK's Image (the SDK is not served): an ad image asset; its size is its drawable's.
package com.naver.gfpsdk

import android.graphics.drawable.Drawable
import android.net.Uri

interface Image {
    val drawable: Drawable?
    val uri: Uri?
    val scale: Double
    val width: Int
        get() = drawable?.intrinsicWidth ?: 0
    val height: Int
        get() = drawable?.intrinsicHeight ?: 0
}
