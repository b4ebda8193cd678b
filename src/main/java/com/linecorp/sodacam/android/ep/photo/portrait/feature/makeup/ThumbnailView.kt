package com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes

/**
 * A makeup list row: a thumbnail image under the row's badges. The image view is the first child,
 * so badges declared in the layout draw over it.
 */
class ThumbnailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val imageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        isDuplicateParentStateEnabled = true
    }

    init {
        addView(imageView, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setImage(@DrawableRes resId: Int) {
        imageView.setImageResource(resId)
    }
}
