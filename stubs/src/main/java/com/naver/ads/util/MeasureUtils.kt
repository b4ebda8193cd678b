// Stand-in for the NAVER ads SDK's MeasureUtils (the SDK is not served): measures a view to a size.
package com.naver.ads.util

import android.view.View

object MeasureUtils {

    @JvmStatic
    fun measureExactly(view: View, width: Int, height: Int) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
    }

    @JvmStatic
    fun measureAtMost(view: View, width: Int, height: Int) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST)
        )
    }
}
