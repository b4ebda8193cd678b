/*
 * Builds a VIP banner by inflating the tooltip layout into this ConstraintLayout, painting a fixed
 * background color, and filling a title and an underlined button label from its XML attributes.
 * The setters replace either text later, and the click listener goes only on the button view, not
 * on the whole banner.
 */
package com.linecorp.sodacam.android.ep.common.banner

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.fendezo.soda.android.R as SodacamR
import com.fendezo.soda.android.R
import unnamed.setClickListener

class EPVipBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val titleView : TextView
    private val buttonView : TextView

    init {
        View.inflate(context, R.layout.vip_tooltip_layout, this)

        val attributes = context.obtainStyledAttributes(attrs, SodacamR.styleable.EPVipBannerView)

        val titleText = attributes.getString(SodacamR.styleable.EPVipBannerView_titleText)
        val buttonText = attributes.getString(SodacamR.styleable.EPVipBannerView_buttonText)

        // Both strings are read first, since the typed array must not be used after recycling.
        attributes.recycle()

        setBackgroundColor(ContextCompat.getColor(context, R.color.vip_banner_bg_color))

        // A layout lacking this id fails here, at construction, rather than at a later text
        // update.
        titleView = findViewById(R.id.vip_tooltip_title)!!
        titleView.text = titleText

        buttonView = findViewById(R.id.vip_tooltip_button)!!
        buttonView.text = buttonText
        // Or-ing keeps every existing paint flag and adds underline to them.
        buttonView.paintFlags = buttonView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }

    /**
     * Only the label changes; the underline flag set in init stays on the paint.
     */
    fun setButtonText(text: String) {
        buttonView.text = text
    }

    /** The banner's message and its button's label, in that order. */
    fun setText(text: Pair<String, String>) {
        // The String overload is picked because first is a String, so this call does not recurse;
        // the title is set before the button.
        setText(text.first)
        setButtonText(text.second)
    }

    fun setText(text: String) {
        titleView.text = text
    }

    fun setOnButtonClickListener(listener: View.OnClickListener) {
        buttonView.setClickListener(listener = listener)
    }
}
