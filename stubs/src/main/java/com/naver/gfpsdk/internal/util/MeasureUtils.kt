// Stand-in for the GFP SDK's internal MeasureUtils (the SDK is not served): measures a view to an exact size.
package com.naver.gfpsdk.internal.util

import android.view.View

object MeasureUtils {

    @JvmStatic
    fun measureExactly(view: View, width: Int, height: Int) =
        com.naver.ads.util.MeasureUtils.measureExactly(view, width, height)
}
