/*
 * Shows a short white, centred message on a tooltip background and fades it with an EditTextAnim.
 * Every show path ends in showMessage, which cancels the running animator, sets visibility from
 * the text, then starts the new animator. That animator's end listener hides the view. Showing,
 * hide and detach all go through cancelAnimation, so at most one animator is kept in the field.
 */
package com.linecorp.sodacam.android.ep.common.tooltip

import android.animation.Animator
import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.UiText
import unnamed.DisplayUtils

@SuppressLint("RestrictedApi")
public class EditTextTooltip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(
    context,
    attrs,
    defStyleAttr,
) {
    /**
     * The animator currently running on this view, or null when none is running or the anim is
     * NONE.
     */
    private var animator: AnimatorSet? = null

    init {
        this.includeFontPadding = false
        this.setTextColor(context.getColor(R.color.white))
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        this.setPadding(
            DisplayUtils.dpToPixelsInt(16),
            DisplayUtils.dpToPixelsInt(10),
            DisplayUtils.dpToPixelsInt(16),
            DisplayUtils.dpToPixelsInt(10),
        )
        this.gravity = Gravity.CENTER
        this.background = ContextCompat.getDrawable(context, R.drawable.face_tooltip_bg)
    }

    /**
     * Resets alpha to 1 because a cancelled fade can leave the view partly transparent.
     */
    private fun cancelAnimation() {
        this.animator?.cancel()
        this.animator = null
        this.alpha = 1.0f
    }

    public companion object {
        /** Shows the message resId in the given tooltip view (the liquify lock's anchor). */
        @JvmStatic
        public fun show(tooltip: EditTextTooltip, @StringRes resId: Int) {
            tooltip.showResource(resId)
        }
    }

    /** Shows the message resId with the default animation. */
    public fun show(@StringRes resId: Int) {
        showResource(resId)
    }

    public fun hide() {
        this.cancelAnimation()
        this.visibility = GONE
    }

    public fun showResource(
        @StringRes resId: Int,
        anim: EditTextAnim = EditTextAnim.DEFAULT,
    ) {
        // A resource id of 0 is ignored, which leaves the current message and animation unchanged.
        if (resId == 0) {
            return
        }

        val message = context.resources.getString(resId)
        this.showMessage(message, anim)
    }

    public fun showText(text: UiText, anim: EditTextAnim) {
        val str = text.resolve(context)
        this.showMessage(str, anim)
    }

    public fun showMessage(message: String, anim: EditTextAnim) {
        // This runs before visibility is set. If cancelling the old animator fires its end
        // callback, that callback's hide() is overridden below.
        this.cancelAnimation()

        // An empty message hides the view, but an animator is still created and started for it.
        this.visibility = if (message.isNotEmpty()) {
            VISIBLE
        } else {
            GONE
        }

        this.text = message
        // When the animator ends, the tooltip hides itself. With NONE there is no animator, so the
        // message stays until hide() is called.
        this.animator = anim.createAnimator(this)?.apply {
            this.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    hide()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }

            })
            start()
        }
    }

    /**
     * Stops the animator so it does not keep running or hide a view that is no longer attached.
     */
    override fun onDetachedFromWindow() {
        this.cancelAnimation()
        super.onDetachedFromWindow()
    }
}
