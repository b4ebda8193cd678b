/*
 * Inflates an info banner layout into this ConstraintLayout and sets its text from the
 * EPInfoBannerView_text XML attribute. Calling hide cancels a pending hide runnable posted on this
 * view, then sets the banner to GONE.
 */
package com.linecorp.sodacam.android.ep.common.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fendezo.soda.android.R as SodacamR
import com.fendezo.soda.android.R

class EPInfoBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val textView : TextView
    /**
     * One stored instance lets removeCallbacks match what was posted; a fresh lambda would not
     * cancel it.
     */
    private val hideRunnable = Runnable {
        hide()
    }

    init {
        View.inflate(context, R.layout.view_edit_photo_info_banner, this)

        val attributes = context.obtainStyledAttributes(attrs, SodacamR.styleable.EPInfoBannerView)

        val text = attributes.getString(SodacamR.styleable.EPInfoBannerView_text)

        // The text is already read, so the typed array is returned before the views are looked up.
        attributes.recycle()

        textView = findViewById(R.id.text)!!

        textView.text = text
    }

    private fun removeHideCallback() {
        removeCallbacks(hideRunnable)
    }

    fun hide() {
        removeHideCallback()

        visibility = GONE
    }
}
