package com.linecorp.sodacam.android.ep.photo

import android.graphics.Bitmap

/**
 * Where a photo comes from, as PhotoSourceFactory builds it: a bitmap, a string, or nothing.
 */
sealed class SplashChannelAd {
    class BitmapSource(val bitmap: Bitmap) : SplashChannelAd()

    class StringSource(val str: String) : SplashChannelAd()

    object Empty : SplashChannelAd()
}
