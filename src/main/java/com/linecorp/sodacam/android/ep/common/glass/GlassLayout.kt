/*
 * Inflates the glass editing layout and exposes its texture view and tracking mark view, with a
 * white background. The inflating init block runs before the findViewById properties that rely on
 * it, and the background is set in a second init block after the views are found.
 */
package com.linecorp.sodacam.android.ep.common.glass

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.fendezo.soda.android.R
import com.linecorp.sodacam.android.edit.glass.GlassTextureView

class GlassLayout @JvmOverloads constructor(
		context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_edit_photo_glass, this)
    }

    private val backgroundView: View = findViewById(R.id.view_background)!!
    val textureView: GlassTextureView = findViewById(R.id.texture_view)!!
    val trackingMarkView: GlassTrackingMarkView = findViewById(R.id.view_tracking_mark)!!

    init {
        setBackgroundResource(R.color.white)
    }
}
