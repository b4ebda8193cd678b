package com.linecorp.sodacam.android.vip.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Free-count banner laid over an edit screen: it shows the unlock text, and a tap on it runs the
 * listener given for its button.
 */
class UnlockTooltipLayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun setOnButtonClickListener(listener: () -> Unit) {
        setOnClickListener { listener() }
    }
}
