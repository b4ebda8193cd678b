/*
 * Base for loading overlays: show and hide toggle visibility, and each change in aggregated
 * visibility is passed to onShowListener.
 */
package com.linecorp.sodacam.android.ep.common.loading

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.linecorp.sodacam.android.ep.common.loading.OnShowListener

abstract class EditLoading @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var onShowListener: OnShowListener? = null
    open fun hide() {
        visibility = View.GONE
    }

    open fun show(message: String = "") {
        visibility = View.VISIBLE
    }

    /**
     * Aggregated visibility also follows ancestors and window attachment, so the listener can fire
     * without show or hide being called.
     */
    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        onShowListener?.onShow(isVisible)
    }
}
