package com.naver.gfpsdk.provider

import android.graphics.drawable.Drawable
import android.net.Uri
import com.naver.gfpsdk.Image

internal class FanImage(private val drawable: Drawable?, private val uri: Uri?) : Image {
    override fun getDrawable(): Drawable? {
        return drawable
    }

    override fun getUri(): Uri? {
        return uri
    }

    /**
     * Scale is always 1.0. Drawable and uri are passed through and may both be null.
     */
    override fun getScale(): Double {
        return 1.0
    }
}
