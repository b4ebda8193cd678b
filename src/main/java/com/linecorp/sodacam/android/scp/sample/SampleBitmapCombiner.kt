package com.linecorp.sodacam.android.scp.sample

import android.graphics.Bitmap
import unnamed.ScpSampleBitmaps

/**
 * Packs a before and after bitmap into ScpSampleBitmaps, the same pairing that getSampleDataBitmap
 * builds.
 */
class SampleBitmapCombiner : (Bitmap, Bitmap) -> ScpSampleBitmaps {
    override fun invoke(before: Bitmap, after: Bitmap): ScpSampleBitmaps {
        return ScpSampleBitmaps(before, after)
    }
}
