/*
 * Draws a rounded saturation/value square for one hue and tracks a thumb as two progress values
 * from 0 to 1: horizontal for saturation and vertical for inverted value. onSizeChanged derives
 * the rectangles, clip path and gradient shaders from the size and padding. onDraw layers a
 * white-to-hue gradient, a transparent-to-black gradient, the clipped thumb and a border. Touches
 * from one locked pointer set the progress and are reported to the listener. setProgressByColor
 * and setProgressByHSV move the thumb from a color instead.
 */
package com.fendezo.viewcomponent.xml.color.saturation

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import com.fendezo.soda.android.R
import unnamed.DensityUtils2
import unnamed.SnowColorSaturationListener

/**
 * 0 <= progress <= 1
 */
@SuppressLint("ClickableViewAccessibility")
class SnowColorSaturationView @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

	// Clips the thumb to the rounded content area
	private val clipPath: Path = Path()

	/**
	 * outerRect is the padded bounds. strokeRect is inset by half the stroke width so the border's
	 * centered stroke stays inside outerRect, and contentRect is inset by the full stroke width.
	 */
	private val contentRect: RectF = RectF()
	private val outerRect: RectF = RectF()
	private val strokeRect: RectF = RectF()
	private val hueGradientPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
	private val valueGradientPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

	/**
	 * 0 <= hue < 360
	 */
	var hue = 0f
		set(@FloatRange(from = 0.0, to = 1.0) value) {
			// An unchanged hue skips the shader rebuild and the onHueChanged callback. Otherwise
			// the gradient is rebuilt before listeners read color.
			if (field == value) {
				return
			}
			field = value
			updateHueShader(value, contentRect)
			saturationListener?.onHueChanged(this)
			invalidate()
		}

	private val cornerRadius = DensityUtils2.dpToPx(4f)

	private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
		color = context.getColor(R.color.common_white_12)
		strokeWidth = DensityUtils2.dpToPx(1f)
		style = Paint.Style.STROKE
	}

	var progressX: Float = 0f
		set(@FloatRange(from = 0.0, to = 1.0) value) {
			// Setting progress redraws the view but notifies no listener.
			field = value
			invalidate()
		}

	var progressY: Float = 0f
		set(@FloatRange(from = 0.0, to = 1.0) value) {
			field = value
			invalidate()
		}

	/**
	 * Clamps x against contentRect to a value from 0 to 1. Example: with contentRect from 3 to
	 * 297, x = 150 gives (150 - 3) / 294 = 0.5, and x = 0 gives 0.
	 */
	private fun progressFromX(pos: Float): Float {
		if (pos < contentRect.left) return 0f
		if (pos > contentRect.right) return 1f
		return (pos - contentRect.left) / (contentRect.right - contentRect.left)
	}

	private fun progressFromY(pos: Float): Float {
		if (pos < contentRect.top) return 0f
		if (pos > contentRect.bottom) return 1f
		return (pos - contentRect.top) / (contentRect.bottom - contentRect.top)
	}

	/**
	 * Saturation is progressX and value is 1 - progressY, so the top edge has full value and the
	 * bottom is black. Example: progressX 0.5 and progressY 0.25 give saturation 0.5 and value
	 * 0.75.
	 */
	private fun toHsvColor(progressX: Float, progressY: Float): Int {
		return Color.HSVToColor(floatArrayOf(hue, progressX, 1 - progressY))
	}

	val color: Int
		get() = toHsvColor(progressX, progressY)

	/**
	 * @param progress 0 <= progress <= 1
	 */
	private fun xFromProgress(progress: Float): Float {
		return contentRect.left + (contentRect.right - contentRect.left) * progress
	}

	/**
	 * @param progress 0 <= progress <= 1
	 */
	private fun yFromProgress(progress: Float): Float {
		return contentRect.top + (contentRect.bottom - contentRect.top) * progress
	}

	private val thumbRadius = DensityUtils2.dpToPx(18f)

	private val thumbPaint =
		Paint(Paint.ANTI_ALIAS_FLAG).apply {
			color = Color.WHITE
			strokeWidth = DensityUtils2.dpToPx(2f)
			style = Paint.Style.STROKE
			setShadowLayer(DensityUtils2.dpToPx(6f), 0F, 0F, Color.parseColor("#33000000"))
		}

	/**
	 * Darkens toward the bottom over the hue layer, which matches value = 1 - progressY.
	 */
	private fun updateValueShader(rect: RectF) {
		valueGradientPaint.shader = LinearGradient(
			rect.left, rect.top, rect.left, rect.bottom,
			Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP
		)
	}

	/**
	 * Runs from white on the left to the hue at full saturation and value on the right.
	 */
	private fun updateHueShader(hue: Float, rect: RectF) {
		val endColor = Color.HSVToColor(floatArrayOf(hue, 1f, 1f))
		hueGradientPaint.shader = LinearGradient(
			rect.left, rect.top, rect.right, rect.top,
			Color.WHITE, endColor, Shader.TileMode.CLAMP
		)
	}

	public override fun onDraw(canvas: Canvas) {
		// When disabled, everything is drawn into a layer at alpha 77 of 255, and the matching
		// restore at the end composites it. The thumb is clipped to the rounded content area, and
		// the border is drawn last so it sits on top.
		if (!isEnabled) {
			// about 30% opacity
			val alpha = 77
			canvas.saveLayerAlpha(0f, 0f, width.toFloat(), height.toFloat(), alpha)
		}
		val r = cornerRadius
		val x = xFromProgress(progressX)
		val y = yFromProgress(progressY)
		canvas.drawRoundRect(contentRect, r, r, hueGradientPaint)
		canvas.drawRoundRect(outerRect, r, r, valueGradientPaint)
		canvas.save() // save
		canvas.clipPath(clipPath)
		canvas.drawCircle(x, y, thumbRadius, thumbPaint)
		canvas.restore() // restore
		canvas.drawRoundRect(strokeRect, r, r, strokePaint)
		if (!isEnabled) {
			canvas.restore()
		}
	}

	/**
	 * Example with no padding, a 300x200 view and stroke width 3: outerRect is 0,0,300,200,
	 * strokeRect is 1.5,1.5,298.5,198.5 and contentRect is 3,3,297,197. Shaders built before the
	 * first size change use an empty contentRect and are rebuilt here.
	 */
	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		val doubleStrokeWidth = strokePaint.strokeWidth
		outerRect.set(
			paddingLeft.toFloat(),
			paddingTop.toFloat(),
			(w - paddingRight).toFloat(),
			(h - paddingBottom).toFloat()
		)
		strokeRect.set(outerRect)
		strokeRect.inset(doubleStrokeWidth / 2, doubleStrokeWidth / 2)
		contentRect.set(outerRect)
		contentRect.inset(doubleStrokeWidth, doubleStrokeWidth)
		clipPath.reset()
		clipPath.addRoundRect(contentRect, cornerRadius, cornerRadius, Path.Direction.CW)
		updateHueShader(hue, contentRect)
		updateValueShader(contentRect)
	}

	override fun onTouchEvent(event: MotionEvent): Boolean {
		// A disabled view consumes no touches.
		return isEnabled && touchListener.onTouch(this, event)
	}

	private var saturationListener: SnowColorSaturationListener? = null

	/**
	 * Events from any pointer other than the locked one are dropped. Accepted events set both
	 * progress values first, so the listener callbacks read the new position.
	 */
	private val touchListener =
		OnTouchListener { v, event ->
			if (!isActivePointer(event)) return@OnTouchListener false

			progressX = progressFromX(event.x)
			progressY = progressFromY(event.y)

			// The action is compared unmasked, so extra fingers going down or up fall to the else
			// branch and only redraw.
			when (event.action) {
				MotionEvent.ACTION_MOVE -> {
					saturationListener?.onTouchMove(this@SnowColorSaturationView, progressX, progressY)
					invalidate()
				}

				MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
					saturationListener?.onTouchUp(this@SnowColorSaturationView)
					parent.requestDisallowInterceptTouchEvent(false)
					activePointerId = NO_POINTER_ID
					invalidate()
				}

				MotionEvent.ACTION_DOWN -> {
					saturationListener?.onTouchDown(this@SnowColorSaturationView)
					// Keeps a scrolling parent from taking over the drag. Up or cancel releases
					// this request and unlocks the pointer.
					parent.requestDisallowInterceptTouchEvent(true)
					invalidate()
				}

				else -> invalidate()
			}

			true
		}

	private val NO_POINTER_ID = -1

	private var activePointerId = NO_POINTER_ID

	/**
	 * The first pointer seen while unlocked becomes the locked one. Later events count only if
	 * their action pointer matches it.
	 */
	private fun isActivePointer(event: MotionEvent): Boolean {
		// The final UP or CANCEL is always taken, whichever finger lifts last.
		if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) return true
		val pointerId = event.getPointerId(event.actionIndex)
		if (activePointerId == NO_POINTER_ID) activePointerId = pointerId
		return activePointerId == pointerId
	}

	fun setProgressByColor(@ColorInt color: Int) {
		// Returning early when the color already matches keeps an HSV round trip from shifting the
		// thumb. Example: pure red gives HSV 0, 1, 1, so progressX is 1 and progressY is 0.
		if (this.color == color) {
			return
		}
		val hsv = FloatArray(3)
		Color.colorToHSV(color, hsv)
		setProgressByHSV(hsv)
	}

	/**
	 * Expects the hue, saturation, value order of Color.colorToHSV. Hue is set last, so its
	 * onHueChanged callback sees the updated progress.
	 */
	fun setProgressByHSV(hsv: FloatArray) {
		progressX = hsv[1]
		progressY = 1 - hsv[2]
		hue = hsv[0]
		invalidate()
	}

	fun setSaturationListener(listener: SnowColorSaturationListener?) {
		saturationListener = listener
	}

}
