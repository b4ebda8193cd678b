/*
 * A fixed-size edit menu button made of an icon and an auto-resizing label, both inflated from a
 * layout. The initial icon and text come from styled attributes. Later setters forward text,
 * images and tints to the children. setEnabled and setSelected copy the state onto both children,
 * so their state-dependent drawables and colors follow the button.
 */
package com.linecorp.sodacam.android.ep.common.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.UiText

import unnamed.DisplayUtils
import unnamed.ResourceUtils
import com.linecorp.sodacam.android.infra.widget.autofit.AutoFitTextView as AutoResizeTextView

/**
 * 편집 메뉴 버튼 뷰.
 * 아이콘과 라벨이 있음.
 */
class EditImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val iconView: ImageView
    private val textView: AutoResizeTextView

    init {
        // Inflating with this as the root attaches the layout's children here, so the lookups
        // below can find them. The !! throws if either id is absent.
        View.inflate(context, R.layout.view_edit_image_button, this)
        iconView = findViewById(R.id.icon)!!
        textView = findViewById(R.id.text)!!

        context.obtainStyledAttributes(
            attrs,
            R.styleable.EditImageButton
        ).apply {
            // Attribute index 0 is the icon drawable and index 1 is the label text.
            iconView.setImageDrawable(getDrawable(0))
            textView.text = getString(1)
        }.recycle()
    }

    fun setText(value: String) {
        textView.text = value
    }

    fun setText(@StringRes resId: Int) {
        textView.setText(resId)
    }

    fun setText(uiText: UiText) {
        setText(uiText.resolve(context))
    }

    fun setTint(tint: ColorStateList?) {
        iconView.imageTintList = tint
        // The same color list colors both the icon and the text, unlike setImageTint, which
        // changes only the icon.
        textView.setTextColor(tint)
    }

    fun setTint(resId: Int) {
        val color = resources.getColorStateList(resId, null)
        setTint(color)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Parent specs are ignored. Width is the edit_menu_item_width dimension plus horizontal
        // padding, and height is 60 dp plus vertical padding, both EXACTLY.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                ResourceUtils.getDimensionPixelSize(R.dimen.edit_menu_item_width) + paddingLeft + paddingRight,
                MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(
                DisplayUtils.dpToPixelsInt(60) + paddingTop + paddingBottom,
                MeasureSpec.EXACTLY
            )
        )
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        iconView.isEnabled = enabled
        textView.isEnabled = enabled
    }

    fun setImageDrawable(drawable: Drawable?) {
        iconView.setImageDrawable(drawable)
    }

    fun setImageResource(@DrawableRes resId: Int) {
        iconView.setImageResource(resId)
    }

    fun setImageTint(tint: ColorStateList?) {
        iconView.imageTintList = tint
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        iconView.isSelected = selected
        textView.isSelected = selected
    }
}
