/*
 * Loading overlay built from the remove layout. show makes it visible, shows the message only when
 * it is non-empty and starts the icon animation at once; hide clears the animation and text before
 * hiding the view.
 */
package com.linecorp.sodacam.android.ep.common.loading

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.fendezo.soda.android.R

class EPRemoveEditLoading @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EditLoading(context, attrs, defStyleAttr) {
    init {
        inflate(context, R.layout.view_edit_remove_loading, this)
    }

    private val animatedIcon = findViewById<ImageView>(R.id.loading)!!
    private val textView = findViewById<TextView>(R.id.text)!!

    override fun hide() {
        animatedIcon.clearAnimation()
        textView.visibility = GONE
        super.hide()
    }

    override fun show(message: String) {
        super.show(message)
        textView.visibility = if (message.isNotEmpty()) {
            VISIBLE
        } else {
            GONE
        }
        textView.text = message
        // The animation starts directly rather than being posted, so an exception from loading or
        // starting it reaches the caller of show.
        animatedIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.take_progress_anim))
    }

}
