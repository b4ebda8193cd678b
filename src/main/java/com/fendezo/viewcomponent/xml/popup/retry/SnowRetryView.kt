/*
 * Renders a retry popup panel with a close button, a retry button and a description, inflated from
 * a layout onto a tinted rounded background and sized as a fixed square. Text comes from XML
 * attributes at construction and can be replaced through String, resource id or UiText setters,
 * which all end in the String? overloads. Both buttons hide the panel by setting it GONE: the
 * close button through hide and the retry button through hideAfterRetry.
 */
package com.fendezo.viewcomponent.xml.popup.retry

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.fendezo.viewcomponent.common.model.resource.UiText
import com.fendezo.soda.android.R
import unnamed.DensityUtils
import unnamed.OnRetryListener
import android.content.DialogInterface.OnShowListener

public class SnowRetryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val closeButton: ImageView
    private val retryButton: TextView
    private val descriptionText: TextView

    init {
        inflate(context, R.layout.view_snow_retry, this)

        // Because it is clickable, the panel consumes touches on its own area so they do not fall
        // through to views behind it.
        isClickable = true

        // The non-null assertions throw during construction if the layout lacks any of these ids.
        closeButton = findViewById(R.id.btn_retry_close)!!
        closeButton.setOnClickListener(::onCloseClicked)
        retryButton = findViewById(R.id.btn_retry)!!
        retryButton.setOnClickListener(::onRetryClicked)
        descriptionText = findViewById(R.id.text_retry_description)!!

        // The tint is set before the background; the view keeps the tint list and applies it to
        // the drawable assigned on the next line.
        backgroundTintList = ColorStateList.valueOf(context.getColor(R.color.common_black_60))
        background = ContextCompat.getDrawable(context, R.drawable.bg_rect_r15)

        val a = context.obtainStyledAttributes(attrs, R.styleable.SnowRetryView)

        // getString returns null when an attribute is absent, and the String? setters accept that,
        // leaving the text empty.
        val textRetryButton = a.getString(R.styleable.SnowRetryView_textRetryButton)
        val textDescription = a.getString(R.styleable.SnowRetryView_textRetryDescription)

        setRetryButtonText(textRetryButton)
        setRetryDescriptionText(textDescription)

        a.recycle()
    }

    public fun setOnRetryListener(listener: OnRetryListener?) {
    }

    public fun setOnShowListener(listener: OnShowListener?) {
    }

    public fun setRetryButtonText(@StringRes resId: Int) {
        setRetryButtonText(resources.getString(resId))
    }

    public fun setRetryDescriptionText(@StringRes resId: Int) {
        setRetryDescriptionText(resources.getString(resId))
    }

    /**
     * Every button-text overload ends here, and null clears the text.
     */
    public fun setRetryButtonText(text: String?) {
        retryButton.text = text
    }

    public fun setRetryDescriptionText(text: String?) {
        descriptionText.text = text
    }

    public fun setRetryButtonText(text: UiText) {
        setRetryButtonText(text.resolve(context))
    }

    public fun setRetryDescriptionText(text: UiText) {
        setRetryDescriptionText(text.resolve(context))
    }

    private fun onCloseClicked(view: View) {
        hide()
    }

    private fun onRetryClicked(view: View) {
        hideAfterRetry()
    }

    public fun hide() {
        visibility = View.GONE
    }

    public fun hideAfterRetry() {
        visibility = View.GONE
    }

    // Always measured as a fixed square, regardless of the parent's specs.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measureSpec = MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY)
        super.onMeasure(measureSpec, measureSpec)
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
    }

    companion object {
        /**
         * This value lives in the companion, so it is computed once and shared by every instance.
         * onMeasure uses it as both the width and the height.
         */
        private val fixedWidth = DensityUtils.dpToPx(200)
    }
}
