/*
 * Wraps a drawable and URI as an Image whose scale is always 1.0.
 */
package com.naver.gfpsdk.provider

import android.graphics.drawable.Drawable
import android.net.Uri
import com.naver.gfpsdk.Image

internal class FanImage(override val drawable: Drawable?, override val uri: Uri?) : Image {
    override val scale: Double
        get() = 1.0
}
