package com.fendezo.viewcomponent.xml.option.textlabel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.FloatRange
import androidx.annotation.Px
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.fendezo.viewcomponent.common.model.resource.UIColor
import com.fendezo.viewcomponent.common.model.resource.UIFontWeight
import com.fendezo.viewcomponent.common.model.resource.UiText
import com.fendezo.soda.android.R
import kotlin.math.roundToInt
import unnamed.TextProvider
import unnamed.applyFontWeight
import unnamed.dpToPxFloat as dp
import unnamed.obtainStyledAttributesCompat as styledAttributes

/**
 * `VCTextLabel` is a custom UI component that represents a text label with optional values and customizable styles.
 * This component allows for flexible text presentation with features like shadow, font weight, and various layout options.
 *
 * ## Basic Usage
 * ```xml
 * <com.fendezo.viewcomponent.xml.option.textlabel.VCTextLabel
 *     android:layout_width="wrap_content"
 *     android:layout_height="wrap_content"
 *     app:vcTextLabelText="Sample Text" />
 * ```
 *
 * ## Features
 * - **Text Display**: Display custom text or label with an optional separator and postfix.
 * - **Customizable Styling**: Choose colors for selected/unselected states, shadow, and font weight.
 * - **Value Display**: Optional value display with minimum and maximum constraints.
 * - **Responsive Size**: Shrinks the text size until the text fits the maximum width.
 * - **Shadow Effects**: Supports customizable shadow radius, color, and visibility.
 *
 * ## Attributes
 * | Attribute                   | Format                | Description                                      | Default    |
 * |-----------------------------|-----------------------|--------------------------------------------------|------------|
 * | `vcTextLabelText`           | `string`              | Primary text label to display.                   | `""`       |
 * | `vcTextLabelSeparator`      | `string`              | Separator between label and value.               | `" "`      |
 * | `vcTextLabelPostfix`        | `string`              | Postfix text displayed after the value.          | `""`       |
 * | `vcTextLabelTextSize`       | `dimension`           | Text size of the label.                          | `13f.dp`   |
 * | `vcTextLabelMinWidth`       | `dimension`           | Minimum width for the text label.                | `63f.dp`   |
 * | `vcTextLabelMaxWidth`       | `dimension`           | Maximum width for the text label.                | `80f.dp`   |
 * | `vcTextLabelSelectedColor`  | `color`               | Color when label is selected.                    | `#FFFFFFFF`|
 * | `vcTextLabelUnselectedColor`| `color`               | Color when label is unselected.                  | `#80FFFFFF`|
 * | `vcTextLabelShowValue`      | `boolean`             | Whether to display the label’s associated value. | `true`     |
 * | `vcTextLabelShowShadow`     | `boolean`             | Whether to show a shadow around the text.        | `true`     |
 * | `vcTextLabelShadowRadius`   | `dimension`           | Radius of the text shadow.                       | `2f.dp`    |
 * | `vcTextLabelShadowColor`    | `color`               | Color of the text shadow.                        | `#4D000000`|
 * | `vcTextLabelTextFontWeight` | `integer`             | Font weight of the text.                         | `Regular`  |
 *
 * ## Methods
 * | Method Name              | Parameters                           | Description                                      |
 * |--------------------------|---------------------------------------|--------------------------------------------------|
 * | `setLabel(@StringRes int)` | Resource ID of the string              | Sets the text label using a resource ID.         |
 * | `setLabel(String)`         | Text string                          | Sets the text label with a string value.         |
 * | `setSelectedColorRes(ColorRes int)` | Color resource ID           | Sets the selected text color using a resource ID.|
 * | `setUnselectedColor(@ColorInt int)`| Color integer                | Sets the unselected text color directly.         |
 * | `setShadowColorRes(ColorRes int)` | Color resource ID             | Sets the shadow color using a resource ID.       |
 * | `setShadowColor(@ColorInt int)`   | Color integer                | Sets the shadow color directly.                  |
 *
 * ## Kotlin DSL Example
 * ```kotlin
 * val textLabel = VCTextLabel(context).apply {
 *     setLabel("Sample Text")
 *     setSelectedColor(Color.WHITE)
 *     setShadowColor(Color.BLACK)
 * }
 * ```
 */
class VCTextLabel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = R.attr.vcTextLabelStyle,
    defStyleRes: Int = R.style.VCTextLabelThemeStyle
) : View(context, attrs, defStyleAttr) {
    companion object {
        private val defaultTextSize = 13f.dp
        private val defaultMinWidth = 63f.dp
        private val defaultMaxWidth = 80f.dp
        private val defaultShadowRadius = 2f.dp
        private val defaultFontWeight = UIFontWeight.Regular.weight

        /**
         * Measures the width of the provided [text] using the specified [textPaint].
         * @param text The text to measure.
         * @param textPaint The [Paint] object used for measuring the text width.
         * @return The width of the text in pixels.
         */
        private fun measureTextWidth(text: String, textPaint: Paint): Int {
            // The width is rounded to whole pixels, so the loops compare integers against a float
            // maxWidth.
            return textPaint.measureText(text).roundToInt()
        }

        /**
         * Measures the width of a label composed of a [label], [separator],
         * and [value] combined with a [postfix].
         * Most numbers share a similar width in the Latin alphabet, so we normalize all digits
         * to "0" to ensure consistent width measurement.
         *
         * @param label The label text.
         * @param separator The separator between the label and the value.
         * @param postfix The postfix appended to the value.
         * @param value The value to include in the label.
         * @param textPaint The [Paint] object used for measuring the text width.
         * @return The width of the label in pixels.
         */
        private fun measureLabelWidth(
            label: String,
            separator: String,
            postfix: String,
            value: Int,
            textPaint: Paint
        ): Int {
            return textPaint.measureText(
                buildString {
                    // The separator is measured only when the label is non-empty.
                    if (label.isNotEmpty()) {
                        append(label)
                        append(separator)
                    }

                    // With every digit written as '0', the width depends only on digit count and
                    // sign. With label "Size", separator " " and postfix "%", min 0 and max 100
                    // are measured as "Size 0%" and "Size 000%". A min of -50 becomes "-00"
                    // because the minus sign is kept.
                    append(value.toString().replace("\\d".toRegex(), "0"))
                    append(postfix)
                }
            ).roundToInt()
        }

        /**
         * Adjusts the text size so that the [label] fits within the specified [maxWidth].
         * The text size is reduced iteratively until the text width fits
         * within the [maxWidth].
         *
         * @param label The text label to measure.
         * @param maxWidth The maximum available width for the text measurement.
         * @param textSize The initial text size to begin with.
         * @param textPaint The [Paint] object used for measuring the text width.
         * @return The width of the text at the final text size.
         */
        fun fitTextSize(
            label: String,
            maxWidth: Float,
            textSize: Float,
            textPaint: Paint
        ): Int {
            textPaint.textSize = textSize
            // Starting above any real width makes the loop measure at least once. Each failed pass
            // lowers the paint's size by 1px, and the size reached stays on textPaint for the draw
            // that follows. For example, a 95px label with maxWidth 80 keeps shrinking until a
            // measurement comes back at 80 or less.
            var width = Int.MAX_VALUE
            while (width > maxWidth) {
                width = maxOf(
                    measureTextWidth(label, textPaint),
                    measureTextWidth(label, textPaint)
                )
                if (width > maxWidth)
                    // This changes the shared paint rather than the textSize field, so the next
                    // measure pass starts again from the configured size.
                    textPaint.textSize--
            }

            return width
        }

        /**
         * Measures the maximum width needed for a label, considering various factors
         * such as the [label], [separator], [postfix], minimum and maximum values,
         * and ensuring the width fits within the [maxWidth] and respects the minimum width constraint.
         *
         * @param label The text label to measure.
         * @param separator The separator between the label and value.
         * @param postfix The postfix appended to the value.
         * @param min The minimum value to measure.
         * @param max The maximum value to measure.
         * @param minWidth The minimum allowable width for the text.
         * @param maxWidth The maximum allowable width for the text.
         * @param defaultTextSize The default text size to begin with.
         * @param textPaint The [Paint] object used for measuring the text width.
         * @return The maximum determined width of the label.
         */
        fun measureMaxWidth(
            label: String,
            separator: String,
            postfix: String,
            min: Int,
            max: Int,
            minWidth: Float,
            maxWidth: Float,
            defaultTextSize: Float,
            textPaint: Paint
        ): Int {
            textPaint.textSize = defaultTextSize
            // The same shrink loop as fitTextSize, but each pass takes the wider of the min and
            // max renderings. The value can then move anywhere in that range without the text
            // outgrowing the measured width.
            var width = Int.MAX_VALUE
            while (width > maxWidth) {
                width = maxOf(
                    measureLabelWidth(label, separator, postfix, min, textPaint),
                    measureLabelWidth(label, separator, postfix, max, textPaint)
                )
                if (width > maxWidth)
                    textPaint.textSize--
            }
            // minWidth only sets a floor after shrinking and never affects the text size. toInt()
            // truncates, so a minWidth of 165.4px gives 165.
            return maxOf(width, minWidth.toInt())
        }
    }

    private var label: String = ""

    private var separator = " "
    private var postfix = ""
    private var textSize: Float = defaultTextSize
    private var min = 0
    private var max = 100
    private var value = 0

    private val minWidth: Float
    private val maxWidth: Float

    @ColorInt private var selectedColor: Int = Color.WHITE
    /**
     * 0x80FFFFFF does not fit in a signed Int, so Kotlin reads it as a Long and it needs toInt().
     * 0x4D000000 fits as it is.
     */
    @ColorInt private var unselectedColor: Int = 0x80FFFFFF.toInt()
    @ColorInt private var shadowColor: Int = 0x4D000000

    private var showValue = true

    private var showShadow = true
    private var shadowRadius = defaultShadowRadius
    private var fontWeight = UIFontWeight.Regular

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val defaultTextProvider = TextProvider { it.defaultText() }

    /**
     * This is the text used when no textListener is set. As in measureLabelWidth, an empty label
     * drops the separator too.
     */
    private fun VCTextLabel.defaultText(): String {
        return if (showValue)
            if (label.isNotEmpty()) "$label$separator$value$postfix" else "$value$postfix"
        else label
    }

    private var textListener: TextProvider? = null

    init {
        textPaint.textSize = textSize
        // This is replaced by updateShadow() once the attributes are read, and removed there if
        // showShadow is false.
        textPaint.setShadowLayer(defaultShadowRadius, 0f, 0f, 0x4D000000)
        // Selected by default so the selected color is used
        isSelected = true

        val typedArray = context.styledAttributes(
            attrs,
            R.styleable.VCTextLabel,
            defStyleAttr,
            defStyleRes
        )
        try {
            // A missing label attribute becomes an empty string, not null.
            label = typedArray.getString(R.styleable.VCTextLabel_vcTextLabelText).orEmpty()
            // Only a missing separator falls back to a single space. An explicitly empty separator
            // is kept as empty.
            separator = typedArray.getString(R.styleable.VCTextLabel_vcTextLabelSeparator) ?: " "
            postfix = typedArray.getString(R.styleable.VCTextLabel_vcTextLabelPostfix).orEmpty()
            textSize = typedArray.getDimension(R.styleable.VCTextLabel_vcTextLabelTextSize, defaultTextSize)
            minWidth = typedArray.getDimension(R.styleable.VCTextLabel_vcTextLabelMinWidth, defaultMinWidth)
            maxWidth = typedArray.getDimension(R.styleable.VCTextLabel_vcTextLabelMaxWidth, defaultMaxWidth)
            selectedColor = typedArray.getColor(R.styleable.VCTextLabel_vcTextLabelSelectedColor, Color.WHITE)
            unselectedColor = typedArray.getColor(R.styleable.VCTextLabel_vcTextLabelUnselectedColor, 0x80FFFFFF.toInt())
            showValue = typedArray.getBoolean(R.styleable.VCTextLabel_vcTextLabelShowValue, true)
            showShadow = typedArray.getBoolean(R.styleable.VCTextLabel_vcTextLabelShowShadow, true)
            shadowRadius = typedArray.getDimension(R.styleable.VCTextLabel_vcTextLabelShadowRadius, defaultShadowRadius)
            shadowColor = typedArray.getColor(R.styleable.VCTextLabel_vcTextLabelShadowColor, 0x4D000000)
            val fontWeightInt = typedArray.getInt(R.styleable.VCTextLabel_vcTextLabelTextFontWeight, defaultFontWeight)
            setTextFontWeight(UIFontWeight.fromWeight(fontWeightInt))
            // The paint is set here so that measuring and drawing start from the attribute size
            // rather than the field's initial default.
            textPaint.textSize = textSize
            updateShadow()
        } finally {
            // The TypedArray must be recycled even if an attribute read throws. The finally block
            // guarantees that.
            typedArray.recycle()
        }
    }

    /**
     * Updates the shadow properties based on [showShadow], [shadowRadius], and [shadowColor].
     *
     * This method applies a shadow effect to the text if [showShadow] is true. If [showShadow] is false,
     * it clears any existing shadow layer. The shadow's appearance is defined by [shadowRadius] and [shadowColor].
     */
    private fun updateShadow() {
        if (showShadow) {
            // Zero offsets center the shadow behind the glyphs, so it spreads evenly by
            // shadowRadius on every side.
            textPaint.setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
        } else {
            // Clearing the layer, rather than setting a zero radius, is what turns the shadow off
            // on the paint.
            textPaint.clearShadowLayer()
        }
    }

    /**
     * Retrieves the current text to display in the view.
     * If [showValue] is `true`, this will combine the [label], [separator], [value] and [postfix].
     * If [showValue] is `false`, it will return just the [label].
     * Additionally, the [textListener] can override the display text for custom use cases.
     *
     * @return The text to display.
     */
    fun getDisplayText(): String = (textListener ?: defaultTextProvider).provide(this)

    /**
     * Retrieves the label text.
     * @return The current label string.
     */
    fun getLabel(): String {
        return label
    }

    fun getMax(): Int = max

    fun getMin(): Int = min

    fun getPostfix(): String = postfix

    fun getSeparator(): String = separator

    fun getValue(): Int = value

    /**
     * Sets the label text using a string resource.
     * @param textRes The string resource ID to set as the label.
     */
    fun setLabel(@StringRes textRes: Int) {
        this.label = ContextCompat.getString(context, textRes)
        // The label changes the measured width, so layout is requested rather than only a redraw.
        requestLayout()
    }

    /**
     * Sets the label text using a string.
     * @param text The string to set as the label.
     */
    fun setLabel(text: String) {
        this.label = text
        requestLayout()
    }

    /**
     * Sets the label text using a [UiText] object.
     *
     * @param uiText The [UiText] object representing the label.
     */
    fun setLabel(uiText: UiText) {
        this.label = uiText.resolve(context)
        requestLayout()
    }

    /**
     * Sets the selected text color to be used when the text label is selected.
     * This value is used to color the text when the label is in the selected state.
     *
     * @param color The color value to be set as the selected color.
     */
    fun setSelectedColor(@ColorInt color: Int) {
        this.selectedColor = color
        invalidate()
    }

    /**
     * Sets the selected text color to be used when the text label is selected.
     * This value is used to color the text when the label is in the selected state.
     *
     * @param color The color value to be set as the selected color.
     */
    fun setSelectedColor(color: UIColor) {
        setSelectedColor(color.asColor(context))
    }

    /**
     * Sets the selected text color using a color resource ID.
     * This method allows setting the color resource (ColorRes) to be used when the text label is selected.
     *
     * @param colorRes The color resource ID to be set as the selected color.
     */
    fun setSelectedColorRes(@ColorRes colorRes: Int) {
        setSelectedColor(ContextCompat.getColor(context, colorRes))
    }

    /**
     * Sets the unselected text color to be used when the text label is not selected.
     * This value is used to color the text when the label is in the unselected state.
     *
     * @param color The color value to be set as the unselected color.
     */
    fun setUnselectedColor(@ColorInt color: Int) {
        this.unselectedColor = color
        invalidate()
    }

    /**
     * Sets the unselected text color to be used when the text label is not selected.
     * This value is used to color the text when the label is in the unselected state.
     *
     * @param color The color value to be set as the unselected color.
     */
    fun setUnselectedColor(color: UIColor) {
        setUnselectedColor(color.asColor(context))
    }

    /**
     * Sets the unselected text color using a color resource ID.
     * This method allows setting the color resource (ColorRes) to be used when the text label is not selected.
     *
     * @param colorRes The color resource ID to be set as the unselected color.
     */
    fun setUnselectedColorRes(@ColorRes colorRes: Int) {
        setUnselectedColor(ContextCompat.getColor(context, colorRes))
    }

    /**
     * Sets the shadow color for the text label.
     * This value is used to determine the color applied when the shadow is enabled.
     *
     * @param color The color value to be set as the shadow color.
     */
    fun setShadowColor(@ColorInt color: Int) {
        this.shadowColor = color
        // The shadow lives on the paint, so it has to be reapplied before the redraw picks up the
        // new color.
        updateShadow()
        invalidate()
    }

    /**
     * Sets the shadow color for the text label.
     * This value is used to determine the color applied when the shadow is enabled.
     *
     * @param color The color value to be set as the shadow color.
     */
    fun setShadowColor(color: UIColor) {
        setShadowColor(color.asColor(context))
    }

    /**
     * Sets the shadow color using a color resource ID.
     * This method allows setting the shadow color using a resource ID, providing flexibility when using resources.
     *
     * @param colorRes The color resource ID to be set as the shadow color.
     */
    fun setShadowColorRes(@ColorRes colorRes: Int) {
        setShadowColor(ContextCompat.getColor(context, colorRes))
    }

    fun setMax(value: Int) {
        this.max = value
        requestLayout()
    }

    fun setMin(value: Int) {
        this.min = value
        requestLayout()
    }

    /**
     * This only redraws. The reserved width still comes from label, min, max and postfix.
     */
    fun setOnTextListener(listener: TextProvider?) {
        this.textListener = listener
        invalidate()
    }

    fun setPostfix(postfix: String) {
        this.postfix = postfix
        requestLayout()
    }

    fun setSeparator(separator: String) {
        this.separator = separator
        requestLayout()
    }

    fun setShadowRadius(@Px radius: Float) {
        this.shadowRadius = radius
        updateShadow()
        invalidate()
    }

    fun setShowShadow(show: Boolean) {
        this.showShadow = show
        updateShadow()
        invalidate()
    }

    fun setShowValue(showValue: Boolean) {
        this.showValue = showValue
        requestLayout()
    }

    fun setTextFontWeight(fontWeight: UIFontWeight) {
        this.fontWeight = fontWeight
        // This changes only the paint's typeface weight. The measured width is recalculated on the
        // next layout pass.
        textPaint.applyFontWeight(fontWeight)
        requestLayout()
        invalidate()
    }

    fun setTextSize(@Px size: Float) {
        this.textSize = size
        // The paint is updated right away, but the next onMeasure resets it from this field before
        // shrinking again.
        textPaint.textSize = size
        requestLayout()
    }

    /**
     * Sets the value, clamped to the range between min and max.
     */
    fun setValue(value: Int) {
        // coerceIn throws IllegalArgumentException when min > max, so min must not exceed max when
        // this runs. setMin and setMax do not re-clamp a value that was stored earlier.
        this.value = value.coerceIn(min, max)
        // The layout width was reserved from min and max, so a new value only needs a redraw.
        invalidate()
    }

    /**
     * Sets the value from a progress fraction between min and max.
     */
    fun setValueByProgress(@FloatRange(from = 0.0, to = 1.0) progress: Float) {
        // With min 0, max 100 and progress 0.375, the product is 37.5. roundToInt turns it into
        // 38, and min is then added. With min 10, max 20 and progress 0.5, the result is 15. The
        // sum still goes through setValue's clamp.
        setValue(((max - min) * progress).roundToInt() + min)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        canvas.translate(paddingStart.toFloat(), paddingTop.toFloat())

        // With showValue off, the label is drawn directly and textListener is not consulted.
        val text = if (showValue) getDisplayText() else label
        // The color is chosen at draw time from the View's selected state, so changing isSelected
        // only needs a redraw.
        textPaint.color = if (isSelected) selectedColor else unselectedColor

        // Using -fontMetrics.top as the baseline puts the top of the font's line box at the
        // padding edge, which matches the height measured in onMeasure.
        canvas.drawText(text, 0f, -textPaint.fontMetrics.top, textPaint)
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var measuredWidth = 0
        var measuredHeight = 0

        val explicitWidthMode = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
        val explicitHeightMode = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY

        if (explicitWidthMode) measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        if (explicitHeightMode) measuredHeight = MeasureSpec.getSize(heightMeasureSpec)

        val measuredTextWidth =
            if (showValue) {
                // Measuring with min and max, not the current value, keeps the width fixed while
                // the value changes. That is why setValue only invalidates.
                measureMaxWidth(label, separator, postfix, min, max, minWidth, maxWidth, textSize, textPaint)
            } else {
                fitTextSize(label, maxWidth, textSize, textPaint)
            }

        // The height is read after the fit above, so it uses the font metrics of the shrunk size,
        // which onDraw also uses.
        val measuredTextHeight = (textPaint.fontMetrics.bottom - textPaint.fontMetrics.top).roundToInt()

        // An EXACTLY size acts only as a lower bound here. The text width plus padding can still
        // exceed it. AT_MOST limits are not read at all, so the size comes from the text alone.
        measuredWidth = maxOf(measuredTextWidth + paddingStart + paddingEnd, measuredWidth)
        measuredHeight = maxOf(measuredTextHeight + paddingTop + paddingBottom, measuredHeight)

        setMeasuredDimension(measuredWidth, measuredHeight)
    }
}
