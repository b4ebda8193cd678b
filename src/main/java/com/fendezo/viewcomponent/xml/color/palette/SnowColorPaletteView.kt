/*
 * Combines a saturation/value square, a hue slider and a hex text field into one color picker
 * whose current pick is displayColor. Drags on the square and hue changes flow through applyColor
 * into updateColor. updateColor pushes the new color back into both controls and the text field.
 * Typed hex text reaches the same applyColor path through HexTextWatcher, and the equality check
 * in updateColor stops the echo when the field's own text is rewritten. Touching either slider
 * hands focus back to the palette, so the field shows the current color again.
 */
package com.fendezo.viewcomponent.xml.color.palette

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.xml.color.hue_slider.SnowColorHueSlider
import com.fendezo.viewcomponent.xml.color.saturation.SnowColorSaturationView
import kotlin.math.min
import unnamed.ColorListener
import unnamed.ColorSaturationListenerAdapter
import unnamed.ColorUtils2
import unnamed.HueChangeListener
import unnamed.ShowListener
import unnamed.SimpleTextWatcher
import unnamed.SoftInputHelper

/**
 * 사용법
 *
 * XML 선언
 * ```xml
 * <com.fendezo.viewcomponent.xml.color.palette.SnowColorPaletteView
 * app:title="ON A PALETTE" />
 * ```
 *
 * 선택된 색상 값 얻기
 * ```kotlin
 * binding.colorPaletteView.displayColor
 * ```
 */
class SnowColorPaletteView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) :
	ConstraintLayout(context, attrs, defStyleAttr) {

	/**
	 * Starts at 0, which equals Color.TRANSPARENT. updateColor rejects that value, so once this
	 * changes it only holds a non-transparent color.
	 */
	var displayColor = 0
		private set

	private var hintColor = Color.WHITE

	private val saturationView: SnowColorSaturationView
	private val hueSlider: SnowColorHueSlider

	private val colorEditBackground: View
	private val colorEdit: EditText

	private val titleView: TextView

	private val confirmButton: ImageView

	/**
	 * Each view is looked up before its setup call because the setup methods attach listeners to
	 * those fields. Making the palette focusable in touch mode lets clearEditFocus move focus onto
	 * it.
	 */
	init {
		inflate(context, R.layout.view_snow_color_palette, this)
		focusable = View.FOCUSABLE_AUTO
		isFocusableInTouchMode = true

		saturationView = findViewById(R.id.view_color_saturation)!!
		hueSlider = findViewById(R.id.view_color_hue_slider)!!
		setupSliderListeners()

		colorEditBackground = findViewById(R.id.bg_color_edit)!!
		colorEdit = findViewById(R.id.color_edit)!!
		setupEditListeners()

		titleView = findViewById(R.id.txt_title)!!
		confirmButton = findViewById(R.id.btn_confirm)!!
		setupConfirmButton()

		// A missing title attribute gives null, which is shown as an empty title. The typed array
		// is recycled once it has been read.
		val typedArray =
			context.obtainStyledAttributes(attrs, R.styleable.SnowColorPaletteView)
		val title = typedArray.getString(R.styleable.SnowColorPaletteView_title)
		titleView.text = title.orEmpty()
		typedArray.recycle()
	}

	/**
	 * Moves focus off the hex field onto the palette, which runs the field's blur branch and
	 * restores the current hex text.
	 */
	private fun clearEditFocus() {
		colorEdit.clearFocus()
		requestFocus()
	}

	private fun setupEditListeners() {
		// clicking the background should focus edit text
		colorEditBackground.setOnClickListener { v ->
			colorEdit.requestFocus()
			SoftInputHelper.showKeyboard(v)
		}

		// clear the text on focus, restore the current color text on blur
		colorEdit.setOnFocusChangeListener { _, hasFocus ->
			if (hasFocus) {
				// HexTextWatcher returns early on empty text, so emptying the field on focus
				// applies no color.
				colorEdit.setText("")
				colorEdit.setSelection(0)
			} else {
				colorEdit.setText(ColorUtils2.toHexString(displayColor))
			}
		}
		// The IME search action ends editing: focus leaves the field, which restores its text, and
		// the keyboard is hidden. Other actions return false and keep their default handling.
		colorEdit.setOnEditorActionListener { v, actionId, _ ->
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				clearEditFocus()
				SoftInputHelper.hideKeyboard(v)
				true
			} else {
				false
			}
		}
		colorEdit.addTextChangedListener(HexTextWatcher(colorEdit, this))
	}

	private fun setupSliderListeners() {
		saturationView.setSaturationListener(object : ColorSaturationListenerAdapter() {
			override fun onTouchMove(
				saturation: SnowColorSaturationView,
				progressX: Float,
				progressY: Float
			) {
				// Only drag moves report a new color. A touch down just ends text editing.
				applyColor(saturation.color)
			}

			override fun onHueChanged(saturation: SnowColorSaturationView) {
				applyColor(saturation.color)
			}

			override fun onTouchDown(saturation: SnowColorSaturationView) {
				clearEditFocus()
			}
		})
		hueSlider.setOnChangeListener(object : HueChangeListener {
			override fun onChanged(hueSlider: SnowColorHueSlider, progress: Float) {
				clearEditFocus()
				// Setting the square's hue makes it call onHueChanged, and that is how a hue
				// change reaches applyColor.
				saturationView.hue = hueSlider.hue
			}
		})
	}

	private fun setupConfirmButton() {
		confirmButton.setOnClickListener { hide() }
	}

	/**
	 * The hint follows every applied color, even one that updateColor then refuses.
	 */
	private fun applyColor(newColor: Int) {
		updateColor(newColor)
		updateHintColor(newColor)
	}

	private fun updateHintColor(color: Int) {
		hintColor = color
		colorEdit.hint = ColorUtils2.toHexString(color)
	}


	/**
	 * Transparent and unchanged colors are dropped. This also ends the loop in which setting the
	 * field text re-enters through HexTextWatcher with the same color. The field is rewritten only
	 * when its text parses to a different color, so matching text keeps its cursor while being
	 * typed.
	 */
	private fun updateColor(color: Int) {
		if (color != Color.TRANSPARENT && color != this.displayColor) {
			this.displayColor = color
			saturationView.setProgressByColor(color)
			hueSlider.setProgressByHue(saturationView.hue)
			if (ColorUtils2.parseColor(colorEdit.text.toString()) != color) {
				val hexColor = ColorUtils2.toHexString(color)
				when {
					// Before the field has a size, the write is posted to run later on its message
					// queue. In both branches the cursor is put at the end of the hex string.
					colorEdit.width == 0 ||
							colorEdit.height == 0 -> colorEdit.post {
						colorEdit.setText(hexColor)
						colorEdit.setSelection(hexColor.length)
					}
					else -> {
						colorEdit.setText(hexColor)
						colorEdit.setSelection(hexColor.length)
					}
				}
			}
		}
	}

	fun setColorListener(listener: ColorListener?) {

	}

	fun setShowListener(listener: ShowListener?) {

	}

	fun hide() {
		isVisible = false
	}

	override fun onVisibilityAggregated(isVisible: Boolean) {
		super.onVisibilityAggregated(isVisible)
	}

	/**
	 * Text without '#' is normalized: it is cut to its first six characters and prefixed with '#'.
	 * Setting that text runs this watcher again, and this time it takes the parse branch.
	 */
	class HexTextWatcher(
		private val editText: EditText,
		private val paletteView: SnowColorPaletteView
	) : SimpleTextWatcher() {

		override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
			if (sequence.isNullOrEmpty()) {
				return
			}
			if (!sequence.contains("#")) {
				val text = sequence.replace("#".toRegex(), "")
				if (text.isEmpty()) {
					editText.setText("")
					return
				}
				var trimmed = text.substring(0, min(text.length, 6))
				trimmed = "#${trimmed}"
				editText.setText(trimmed)
				// Example: typing f into the empty field gives #f, and the cursor goes to min(1 +
				// 1, 2) = 2.
				editText.setSelection(min(count + 1, trimmed.length))
			} else {
				// Any text containing '#' is parsed on every change, so partial input is applied
				// while typing, and updateColor filters the result.
				paletteView.applyColor(ColorUtils2.parseColor(sequence.toString()))
			}
		}
	}
}
