package com.linecorp.sodacam.android.utils.graphics

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.linecorp.kuru.utils.AssetHelper
import com.linecorp.sodacam.android.SodaApplication

object BitmapUtils {

    /**
     * Decodes an "asset://" path from the app's assets, e.g. "asset://sample/a.png" reads
     * "sample/a.png". Null when the data does not decode.
     */
    @JvmStatic
    fun d(path: String): Bitmap? =
        SodaApplication.getContext().assets.open(AssetHelper.getAssetPath(path)).use { BitmapFactory.decodeStream(it) }
}
