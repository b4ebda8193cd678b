/*
 * Wraps an optional drawable and URI as a GFP Image whose scale is always 1.0.
 */
package com.naver.gfpsdk.mediation

import android.graphics.drawable.Drawable
import android.net.Uri
import com.naver.gfpsdk.Image

internal class FanImage(override val drawable: Drawable?, override val uri: Uri?) : Image {
    override val scale: Double = 1.0
}
