package com.linecorp.sodacam.android.ep.common.face

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The layer over the photo that holds one tooltip animation view per detected face;
 * FaceTooltipPresenter adds, places and removes those views.
 */
class FaceTooltipLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
