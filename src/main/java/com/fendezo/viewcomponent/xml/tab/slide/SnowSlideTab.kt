/*
 * Builds a slide-tab container by inflating its own layout into itself, looking up the background,
 * tab row and thumb children, and then setting the tab row's direction from the XML orientation
 * attribute.
 */
package com.fendezo.viewcomponent.xml.tab.slide

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.fendezo.soda.android.R
import unnamed.SnowSlideTabAdapter
import unnamed.SwitchColors

class SnowSlideTab @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val style: SwitchColors
    get() {
        return SwitchColors.lightScheme
    }
    private val backgroundView: View
    private val tabContainer: LinearLayout
    private val thumbView: View

    private val marker = object {}

    init {
        // Passing this as the root attaches the inflated children directly to this view, so the
        // lookups below can find them.
        inflate(context, R.layout.view_snow_slide_tab, this)

        // The !! makes construction throw at once if the inflated layout lacks any of these ids.
        backgroundView = findViewById(R.id.snow_slide_tab_background)!!
        tabContainer = findViewById(R.id.snow_slide_tab_container_tab)!!
        thumbView = findViewById(R.id.snow_slide_tab_thumb)!!

        val array = context.obtainStyledAttributes(attrs, R.styleable.SnowSlideTab)
        // Falls back to 0, which is LinearLayout.HORIZONTAL, when the attribute is not given.
        tabContainer.orientation = array.getInt(R.styleable.SnowSlideTab_android_orientation, 0)
        // The TypedArray must not be read after it is recycled.
        array.recycle()
    }

    fun setAdapter(adapter: SnowSlideTabAdapter) {
        TODO()
    }
}
