/*
 * Builds a fixed-size menu button from an inflated layout that holds an icon and a text label. The
 * constructor reads src, text and padding from XML attributes. The setters let code replace the
 * icon, text and tint later from resources, drawables or the UIImage, UiText and UIColor models.
 * Enabled and selected state is pushed down to both children so that state-aware drawables and
 * color lists follow the button.
 */
package com.fendezo.viewcomponent.xml.button.menu

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.fendezo.viewcomponent.common.model.resource.UIColor
import com.fendezo.viewcomponent.common.model.resource.UIImage
import com.fendezo.viewcomponent.common.model.resource.UiText
import com.fendezo.soda.android.R

import unnamed.DensityUtils2

class SnowMenuButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    companion object {
        private val defaultPadding = DensityUtils2.dpToPxInt(5)
    }

    private val icon: ImageView
    private val label: TextView

    init {
        // The layout must contain views with the ids icon and text, because the non-null
        // assertions below throw if either one is missing.
        inflate(context, R.layout.view_snow_menu_button, this)
        // Children may draw past their own bounds and into the padding area.
        clipChildren = false
        clipToPadding = false

        icon = findViewById(R.id.icon)!!
        label = findViewById(R.id.text)!!

        val style = context.obtainStyledAttributes(attrs, R.styleable.SnowMenuButton)

        icon.setImageDrawable(style.getDrawable(R.styleable.SnowMenuButton_android_src))
        label.text = style.getString(R.styleable.SnowMenuButton_android_text)

        // Horizontal padding takes the larger of the start/left and end/right attributes and
        // defaults to 0, while top and bottom fall back to defaultPadding when unset.
        setPadding(
            maxOf(
                style.getDimensionPixelSize(R.styleable.SnowMenuButton_android_paddingStart, 0),
                style.getDimensionPixelSize(R.styleable.SnowMenuButton_android_paddingLeft, 0)
            ),
            style.getDimensionPixelSize(R.styleable.SnowMenuButton_android_paddingTop, defaultPadding),

            maxOf(
                style.getDimensionPixelSize(R.styleable.SnowMenuButton_android_paddingEnd, 0),
                style.getDimensionPixelSize(R.styleable.SnowMenuButton_android_paddingRight, 0)
            ),

            style.getDimensionPixelSize(R.styleable.SnowMenuButton_android_paddingBottom, defaultPadding)
        )

        // The typed array is released only after every attribute has been read from it.
        style.recycle()
    }

    fun setIcon(@DrawableRes id: Int) {
        setIcon(ContextCompat.getDrawable(context, id))
    }

    fun setIcon(drawable: Drawable?) {
        icon.setImageDrawable(drawable)
    }

    fun setIcon(icon: UIImage) {
        setIcon(icon.asDrawable(context))
    }

    fun setText(@StringRes id: Int) {
        val value = ContextCompat.getString(context, id)
        setText(value)
    }

    fun setText(value: String) {
        label.text = value
    }

    fun setText(text: UiText) {
        setText(text.resolve(context))
    }

    /**
     * Sets the color state list resource used for the icon and the text.
     */
    fun setTint(id: Int) {
        // Passing null as the theme resolves the list without any theme attributes.
        setTint(resources.getColorStateList(id, null))
    }

    fun setTint(color: UIColor) {
        setTint(color.asColorStateList(context))
    }

    /**
     * One list drives both children, so the icon and the text always change color together for the
     * same state.
     */
    fun setTint(tint: ColorStateList?) {
        icon.imageTintList = tint
        label.setTextColor(tint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The incoming specs are ignored and each side is always exactly 58 dp plus padding; for
        // example, 5 px top and bottom padding gives a height of the 58 dp value plus 10 px.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                DensityUtils2.dpToPxInt(58) + paddingLeft + paddingRight,
                MeasureSpec.EXACTLY
            ), MeasureSpec.makeMeasureSpec(
                DensityUtils2.dpToPxInt(58) + paddingTop + paddingBottom,
                MeasureSpec.EXACTLY
            )
        )
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // A ViewGroup does not pass enabled state to its children, so it is set on each child here
        // for their state lists to react.
        icon.isEnabled = enabled
        label.isEnabled = enabled
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        icon.isSelected = selected
        label.isSelected = selected
    }
}
