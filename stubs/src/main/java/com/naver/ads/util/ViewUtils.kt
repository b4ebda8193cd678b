// Stand-in for the NAVER ads SDK's ViewUtils (the SDK is not served): detaches a view from its parent and
// finds a view's topmost ancestor.
package com.naver.ads.util

import android.view.View
import android.view.ViewGroup

object ViewUtils {

    @JvmStatic
    fun removeFromParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }

    @JvmStatic
    fun getTopmostView(view: View?): View? {
        var topmost = view ?: return null
        while (true) {
            topmost = topmost.parent as? View ?: return topmost
        }
    }
}
