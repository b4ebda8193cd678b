/*
 * Builds a rounded, colored row with an optional badge icon, a one-line label and a check button,
 * all inflated from a layout. Construction inflates the children, installs one GradientDrawable as
 * the background, applies code defaults, and then overrides them from styled attributes. Later
 * setters write straight to the children or to that drawable. The badge setters store one image
 * per badge type and redraw through updateIconView, which picks the image for the current
 * IconType. Checked state and listeners are passed on to the check button.
 */
package com.fendezo.viewcomponent.xml.group

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.fendezo.viewcomponent.common.model.resource.UIColor
import com.fendezo.viewcomponent.common.model.resource.UIFontWeight
import com.fendezo.viewcomponent.common.model.resource.UIImage
import com.fendezo.viewcomponent.common.model.resource.UiText as UIText
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.xml.button.check.VCCheckButton
import unnamed.DensityUtils2 as DensityUtils
import unnamed.obtainStyledAttributesCompat
import unnamed.setFontWeight
import unnamed.setImage
import unnamed.setText

/**
 * defStyleAttr goes to the superclass, while defStyleRes is used only for the styled-attribute
 * lookup in init.
 */
class VCCheckGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = R.attr.vcCheckGroupStyle,
    defStyleRes: Int = R.style.VCCheckGroupThemeStyle,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    enum class IconType {
        NONE, NEWMARK, FREEMARK, VIPMARK;

        fun isVisible(): Boolean {
            return this != NONE
        }

        companion object {
            /**
             * Maps an attribute integer to an enum by ordinal; for example 2 gives FREEMARK, while
             * -1 or 7 fall outside the indices and give NONE.
             */
            fun fromIndex(index: Int): IconType {
                val values = values()
                return if (index in values.indices) {
                    values[index]
                } else {
                    NONE
                }
            }
        }
    }

    /**
     * All three are found in the inflated layout during init, so they can be non-null vals.
     */
    private val icon: ImageView
    private val label: TextView
    private val checkButton: VCCheckButton

    /**
     * Each badge type keeps its own image so a setter can replace one without touching the others;
     * updateIconView reads whichever matches iconType.
     */
    private var newIcon = UIImage(R.drawable.icon_common_new)
    private var freeIcon = UIImage(R.drawable.icon_common_free)
    private var vipIcon = UIImage(R.drawable.icon_common_vip)

    private var iconType = defaultIconType
    private var checked = false
    /**
     * A single drawable is mutated by every color and radius setter, so changes show without
     * reassigning the view background.
     */
    private val background = GradientDrawable()
    private var backgroundRadius = defaultBackgroundRadius

    /**
     * Inflation must come before findViewById, and the background must be installed before the
     * color and radius defaults are written to it; attribute values then overwrite those defaults.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_vc_check_group, this, true)
        // The !! throws during construction if the layout lacks one of these ids.
        icon = findViewById(R.id.vc_icon)!!
        label = findViewById(R.id.vc_label)!!
        checkButton = findViewById(R.id.vc_check_button)!!
        background()
        setLabelColorInt(defaultLabelColor)
        setBackgroundColorInt(defaultBackgroundColor)
        setBackgroundRadius(defaultBackgroundRadius)

        val typedArray: TypedArray = context.obtainStyledAttributesCompat(
            attrs,
            R.styleable.VCCheckGroup,
            defStyleAttr,
            defStyleRes
        )
        try {
            with(typedArray) {
                // The fallback is the current ordinal, NONE; fromIndex turns any out-of-range
                // value into NONE.
                val iconTypeIndex = getInt(R.styleable.VCCheckGroup_vcCheckGroupIconType, iconType.ordinal)
                val iconTypeEnum = IconType.fromIndex(iconTypeIndex)
                setIconTypeEnum(iconTypeEnum)
                // getString returns null when the attribute is absent, which clears the label
                // text.
                setLabel(getString(R.styleable.VCCheckGroup_vcCheckGroupLabel))
                val isChecked = getBoolean(R.styleable.VCCheckGroup_vcCheckGroupChecked, false)
                checkButton.setChecked(isChecked, false)
                setBackgroundColorInt(
                    getColor(R.styleable.VCCheckGroup_vcCheckGroupBackgroundColor, defaultBackgroundColor)
                )
                // getDimension returns pixels, so the value is stored as is and then pushed to the
                // drawable.
                backgroundRadius = getDimension(R.styleable.VCCheckGroup_vcCheckGroupBackgroundRadius, defaultBackgroundRadius)
                applyCornerRadius()
                // Label color, size and weight are only overridden when the attribute is present.
                // Without a size attribute, the label keeps the size from the inflated layout.
                if (hasValue(R.styleable.VCCheckGroup_vcCheckGroupLabelColor)) {
                    setLabelColorInt(
                        getColor(R.styleable.VCCheckGroup_vcCheckGroupLabelColor, defaultLabelColor)
                    )
                }
                if (hasValue(R.styleable.VCCheckGroup_vcCheckGroupLabelSize)) {
                    setLabelSizePx(
                        getDimension(R.styleable.VCCheckGroup_vcCheckGroupLabelSize, defaultLabelSize)
                    )
                }
                if (hasValue(R.styleable.VCCheckGroup_vcCheckGroupLabelFontWeight)) {
                    val fontWeightIndex = getInt(
                        R.styleable.VCCheckGroup_vcCheckGroupLabelFontWeight,
                        defaultLabelFontWeight
                    )
                    // The integer is treated as a weight value and passed to
                    // UIFontWeight.fromWeight; its fallback is Medium's weight.
                    val uiFontWeight = UIFontWeight.fromWeight(fontWeightIndex)
                    setLabelFontWeight(uiFontWeight)
                }
            }
        } finally {
            // Recycling in finally releases the TypedArray even if an attribute read throws.
            typedArray.recycle()
        }
        // Syncs the field with the button after the checked attribute has been applied.
        checked = checkButton.isChecked()
    }

    /**
     * Besides setting the rectangular background, this limits the label to a single line.
     */
    private fun background() {
        setBackground(background)
        background.shape = GradientDrawable.RECTANGLE
        label.maxLines = 1
    }

    private fun applyCornerRadius() {
        background.cornerRadius = backgroundRadius
    }

    /**
     * NONE sets UIImage.Empty and hides the icon view; every other type shows its stored image.
     */
    private fun updateIconView() {
        val image = when (iconType) {
            IconType.NEWMARK -> newIcon
            IconType.FREEMARK -> freeIcon
            IconType.VIPMARK -> vipIcon
            IconType.NONE -> UIImage.Empty
        }

        icon.setImage(image)
        icon.isVisible = iconType.isVisible()
    }

    fun setIconTypeEnum(iconType: IconType) {
        this.iconType = iconType
        updateIconView()
    }

    fun setLabel(text: String?) {
        label.text = text
    }

    fun setLabel(text: UIText) {
        label.setText(text)
    }

    fun setLabelColor(color: UIColor) {
        setLabelColorInt(color.asColor(context))
    }

    fun setLabelColorInt(@ColorInt color: Int) {
        label.setTextColor(color)
    }

    fun setLabelColorRes(@ColorRes colorRes: Int) {
        setLabelColorInt(ContextCompat.getColor(context, colorRes))
    }

    fun setLabelSizeRes(@DimenRes dimensionRes: Int) {
        setLabelSizePx(resources.getDimension(dimensionRes))
    }

    fun setLabelSizePx(labelSizePx: Float) {
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSizePx)
    }

    fun setLabelSizeDp(labelSizeDp: Float) {
        setLabelSizePx(DensityUtils.dpToPx(labelSizeDp))
    }

    fun setLabelFontWeight(fontWeight: UIFontWeight) {
        label.setFontWeight(fontWeight)
    }

    /**
     * Keeps the field and the button in step; the false argument is passed unchanged to the
     * button.
     */
    fun setChecked(isChecked: Boolean) {
        checked = isChecked
        checkButton.setChecked(isChecked, false)
    }

    /**
     * The listener is stored on the check button, so callbacks come from that child's state
     * changes.
     */
    fun setOnCheckedChangeListener(listener: VCCheckButton.OnCheckedChangeListener?) {
        checkButton.setOnCheckedChangeListener(listener)
    }

    fun setOnTouchInterceptListener(listener: VCCheckButton.OnTouchInterceptListener?) {
        checkButton.setOnTouchInterceptListener(listener)
    }

    /**
     * Redraws right away, although the visible icon changes only when the current type is NEWMARK.
     */
    fun setNewIconRes(@DrawableRes drawableRes: Int) {
        newIcon = UIImage(drawableRes)
        updateIconView()
    }

    fun setFreeIconRes(@DrawableRes drawableRes: Int) {
        freeIcon = UIImage(drawableRes)
        updateIconView()
    }

    fun setVipIconRes(@DrawableRes drawableRes: Int) {
        vipIcon = UIImage(drawableRes)
        updateIconView()
    }

    fun setNewIcon(image: UIImage) {
        newIcon = image
        updateIconView()
    }

    fun setFreeIcon(image: UIImage) {
        freeIcon = image
        updateIconView()
    }

    fun setVipIcon(image: UIImage) {
        vipIcon = image
        updateIconView()
    }

    fun setBackgroundColor(color: UIColor) {
        setBackgroundColorInt(color.asColor(context))
    }

    fun setBackgroundColorInt(@ColorInt color: Int) {
        background.setColor(color)
    }

    fun setBackgroundColorRes(@ColorRes colorRes: Int) {
        setBackgroundColorInt(ContextCompat.getColor(context, colorRes))
    }

    /**
     * Takes pixels; the Dp and Res variants convert first and then call this method.
     */
    fun setBackgroundRadius(pixelSize: Float) {
        backgroundRadius = pixelSize
        applyCornerRadius()
    }

    fun setBackgroundRadiusDp(dpSize: Float) {
        setBackgroundRadius(DensityUtils.dpToPx(dpSize))
    }

    fun setBackgroundRadiusRes(@DimenRes dimensionRes: Int) {
        setBackgroundRadius(resources.getDimension(dimensionRes))
    }

    /**
     * Fallbacks for init and the attribute reads; the radius and label size are converted from dp
     * to pixels once, when the class is first loaded.
     */
    companion object {
        private val defaultBackgroundColor = Color.parseColor("#80222222")
        private val defaultBackgroundRadius = DensityUtils.dpToPx(50f)
        private val defaultLabelColor = Color.WHITE
        private val defaultLabelSize = DensityUtils.dpToPx(13f)
        private val defaultLabelFontWeight = UIFontWeight.Medium.weight
        private val defaultIconType = IconType.NONE
    }
}
