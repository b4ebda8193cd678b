/*
 * Shows a horizontal banner with an optional icon followed by optional text, drawn over a
 * GradientDrawable whose color and corner radius are always re-applied together by
 * updateBackground. The init block inflates the child views into this layout, installs the
 * drawable, then reads every styled attribute and passes it through the same public setters that
 * code calls later, so XML and code share one path. The icon and text setters hide their child
 * when the value is null (or empty for text). onMeasure forces an exact height of bannerHeight
 * unless the parent already gives an exact height.
 */
package com.fendezo.viewcomponent.xml.banner.text

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.fendezo.viewcomponent.common.model.resource.UIColor
import com.fendezo.viewcomponent.common.model.resource.UIFontWeight
import com.fendezo.viewcomponent.common.model.resource.UIImage
import com.fendezo.viewcomponent.common.model.resource.UiText
import com.fendezo.soda.android.R
import unnamed.setFontWeight
import unnamed.dpToPxFloat
import unnamed.dpToPxInt
import unnamed.getDrawableOrNull
import unnamed.getStringOrNull
import unnamed.obtainStyledAttributes2

class VCTextBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.vcTextBannerStyle,
    defStyleRes: Int = R.style.VCTextBannerThemeStyle
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Defaults are converted from dp to pixels once, when the companion object is first
     * initialized.
     */
    companion object {
        private val defaultTextSize = 14.0f.dpToPxFloat
        private val defaultFontWeight = UIFontWeight.Medium.weight
        private val defaultIconSize = 19.dpToPxInt
        private val defaultBannerHeight = 45.dpToPxInt
        private val defaultIconSpace = 5.dpToPxInt
        private val defaultCornerRadius = 0.0f.dpToPxFloat
    }

    private val icon: ImageView
    private val text: TextView
    /**
     * A single drawable, installed once in init and then mutated in place, so color and radius
     * changes never replace the view's background.
     */
    private val background = GradientDrawable()
    private var iconSize = defaultIconSize
    private var bannerHeight = defaultBannerHeight
    private var cornerRadius = defaultCornerRadius

    // Translucent white (20% alpha)
    private var backgroundColor: Int = 0x33FFFFFF
    private var iconAndTextSpace = defaultIconSpace

    init {
        background.shape = GradientDrawable.RECTANGLE
        setOrientation(HORIZONTAL)
        setGravity(Gravity.CENTER)
        // attachToRoot is true, so the children become children of this layout and the lookups
        // below can find them; the !! throws if the layout lacks either id.
        LayoutInflater.from(context).inflate(R.layout.view_vc_text_banner, this, true)
        icon = findViewById(R.id.vc_text_banner_icon)!!
        text = findViewById(R.id.vc_text_banner_text)!!
        setBackground(background)
        // Paints the drawable with the field defaults before any attribute is read.
        updateBackground()
        val typedArray =
            context.obtainStyledAttributes2(
                attrs,
                R.styleable.VCTextBanner,
                defStyleAttr,
                defStyleRes
            )
        try {
            // A missing attribute yields resource id 0, which goes through the resource-id
            // overload.
            setIcon(typedArray.getResourceId(R.styleable.VCTextBanner_vcTextBannerIcon, 0))
            // Current field values serve as defaults, so an absent attribute keeps the companion
            // default.
            setIconSize(
                typedArray.getDimensionPixelSize(
                    R.styleable.VCTextBanner_vcTextBannerIconSize,
                    iconSize
                )
            )
            setIconAndTextSpace(
                typedArray.getDimensionPixelSize(
                    R.styleable.VCTextBanner_vcTextBannerIconAndTextSpace,
                    iconAndTextSpace
                )
            )
            setText(typedArray.getString(R.styleable.VCTextBanner_vcTextBannerMessage))
            // -0x1 is 0xFFFFFFFF, opaque white, used when no text color is given.
            setTextColor(typedArray.getColor(R.styleable.VCTextBanner_vcTextBannerTextColor, -0x1))
            // getDimension returns pixels; setTextSize converts them back using the display
            // density.
            setTextSize(
                typedArray.getDimension(
                    R.styleable.VCTextBanner_vcTextBannerTextSize,
                    defaultTextSize
                )
            )
            setTextFontWeight(
                UIFontWeight.fromWeight(
                    typedArray.getInt(
                        R.styleable.VCTextBanner_vcTextBannerTextFontWeight,
                        defaultFontWeight
                    )
                )
            )
            setBackgroundColor(
                typedArray.getColor(
                    R.styleable.VCTextBanner_vcTextBannerBackgroundColor,
                    0x33FFFFFF
                )
            )
            setBannerHeight(
                typedArray.getDimensionPixelSize(
                    R.styleable.VCTextBanner_vcTextBannerHeight,
                    bannerHeight
                )
            )
            setCornerRadius(
                typedArray.getDimension(
                    R.styleable.VCTextBanner_vcTextBannerCornerRadius,
                    cornerRadius
                )
            )
        } finally {
            // Runs in finally, so the TypedArray is recycled even when a setter throws.
            typedArray.recycle()
        }
    }

    /**
     * Overridden so a color change only recolors the shared GradientDrawable and keeps its corner
     * radius, instead of letting the base View handle it.
     */
    override fun setBackgroundColor(@ColorInt color: Int) {
        backgroundColor = color
        updateBackground()
    }

    fun setIcon(drawable: Drawable?) {
        icon.setImageDrawable(drawable)
        // GONE takes the icon out of the layout, so its end margin (iconAndTextSpace) leaves no
        // gap before the text.
        icon.visibility = if (drawable == null) GONE else VISIBLE
    }

    fun setText(text: String?) {
        this.text.text = text
        // Both null and "" hide the text view.
        this.text.visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
    }

    fun setTextColor(@ColorInt color: Int) {
        text.setTextColor(color)
    }

    fun setTextColor(color: UIColor) {
        setTextColor(color.asColor(context))
    }

    fun setBackgroundColor(color: UIColor) {
        setBackgroundColor(color.asColor(context))
    }

    fun setIcon(@DrawableRes resId: Int) {
        setIcon(context.getDrawableOrNull(resId))
    }

    fun setText(@StringRes resId: Int) {
        setText(context.getStringOrNull(resId))
    }

    fun setIcon(image: UIImage) {
        setIcon(image.asDrawable(context))
    }

    fun setText(text: UiText) {
        setText(text.resolve(context))
    }

    /**
     * A height mode of AT_MOST or UNSPECIFIED (for example wrap_content) is replaced by an exact
     * bannerHeight, even when that exceeds an AT_MOST limit; at density 3 the default is 45 × 3 =
     * 135 px. An EXACTLY height from the parent is kept.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightSizeSpec = MeasureSpec.getMode(heightMeasureSpec)
        val heightSpec = MeasureSpec.getSize(heightMeasureSpec)
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(
                if (heightSizeSpec != MeasureSpec.EXACTLY) bannerHeight else heightSpec,
                MeasureSpec.EXACTLY
            )
        )
    }

    fun setBackgroundColorRes(@ColorRes resId: Int) {
        setBackgroundColor(ContextCompat.getColor(context, resId))
    }

    fun setBannerHeight(height: Int) {
        bannerHeight = height
        // Layout params are null until the view has them (as during init), so then only the field
        // changes and onMeasure picks it up; otherwise setLayoutParams also triggers a new layout.
        val layoutParams = getLayoutParams()
        if (layoutParams != null) {
            layoutParams.height = height
            setLayoutParams(layoutParams)
        }
    }

    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        updateBackground()
    }

    fun setIconAndTextSpace(space: Int) {
        iconAndTextSpace = space
        (icon.layoutParams as LayoutParams).run {
            marginEnd = space
            icon.layoutParams = this
        }
    }

    fun setIconSize(size: Int) {
        iconSize = size
        (icon.layoutParams as LayoutParams).run {
            width = size
            height = size
            icon.layoutParams = this
        }
    }

    fun setTextColorRes(@ColorRes resId: Int) {
        setTextColor(ContextCompat.getColor(context, resId))
    }

    fun setTextFontWeight(fontWeight: UIFontWeight) {
        text.setFontWeight(fontWeight)
    }

    fun setTextSize(size: Float) {
        // size is in pixels, while TextView.setTextSize(Float) takes sp; dividing by density turns
        // 42 px at density 3 into 14, shown as 14 sp, which is 42 px at font scale 1.
        text.setTextSize(size / resources.displayMetrics.density)
    }

    /**
     * Every setter that touches the background only updates its field and calls this, so color and
     * radius stay in sync.
     */
    private fun updateBackground() {
        background.setColor(backgroundColor)
        background.setCornerRadius(cornerRadius)
    }
}
