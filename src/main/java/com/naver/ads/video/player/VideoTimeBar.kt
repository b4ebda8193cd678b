/*
 * Draws a horizontal progress track for video playback in three layers: the whole track in the
 * unplayed color, then the buffered span, then the played span on top. update() stores the
 * duration, current and buffered times, and updateRects() turns them into right edges proportional
 * to the duration, then invalidates so onDraw() repaints through drawProgress(). onLayout() sets
 * barBounds, so the pixel spans mean nothing until layout has run at least once. Colors, bar
 * height and corner radius come from XML attributes, with resource and dp defaults.
 */
package com.naver.ads.video.player

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat

import com.naver.ads.util.DeviceUtils
import com.naver.ads.video.R
import com.naver.ads.video.VideoAdState
import com.naver.gfpsdk.video.internal.player.VideoProgressUpdate

class VideoTimeBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr), Updatable {

    /**
     * Track area in view coordinates, set in onLayout; playedRect and bufferedRect copy it and
     * differ only in their right edge.
     */
    private val barBounds = RectF()
    private val playedRect = RectF()
    private val bufferedRect = RectF()

    @VisibleForTesting
    internal val playedPaint = Paint()

    @VisibleForTesting
    internal val bufferedPaint = Paint()

    @VisibleForTesting
    internal val unplayedPaint = Paint()

    private val barHeight: Int
    private var cornerRadius: Int

    /**
     * All zero until the first update; a duration of zero or less means the track is drawn empty.
     */
    private var durationTimeMillis = 0L
    private var currentTimeMillis = 0L
    private var bufferedTimeMillis = 0L

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.VideoTimeBar)

        playedPaint.color = typedArray.getColor(
            R.styleable.VideoTimeBar_naver__ads__played_color,
            ContextCompat.getColor(context, R.color.naver__ads__time_bar_played)
        )
        bufferedPaint.color = typedArray.getInt(
            R.styleable.VideoTimeBar_naver__ads__buffered_color,
            ContextCompat.getColor(context, R.color.naver__ads__time_bar_buffered)
        )
        unplayedPaint.color = typedArray.getInt(
            R.styleable.VideoTimeBar_naver__ads__unplayed_color,
            ContextCompat.getColor(context, R.color.naver__ads__time_bar_unplayed)
        )
        barHeight = typedArray.getDimensionPixelSize(
            R.styleable.VideoTimeBar_naver__ads__bar_height,
            DeviceUtils.dpToPixels(context, DEFAULT_BAR_HEIGHT_DP),
        )
        cornerRadius = typedArray.getDimensionPixelSize(
            R.styleable.VideoTimeBar_naver__ads__corner_radius,
            DeviceUtils.dpToPixels(context, DEFAULT_CORNER_RADIUS_DP),
        )

        typedArray.recycle()
    }

    private fun drawProgress(canvas: Canvas) {
        // Zero or negative radii become 0f, so setCornerRadius(-3) draws square ends.
        val progressRadius = cornerRadius.takeIf { cornerRadius > 0 }?.toFloat() ?: 0.0f
        val defaultRadius = 0.0f

        val barHeight = barBounds.height()
        // Recomputed from the center and height, which gives the same top and bottom as barBounds.
        val barTop = barBounds.centerY() - barHeight / 2
        val barBottom = barTop + barHeight

        // Without a duration there is no progress to show, so the whole track is filled unplayed
        // and rounding is skipped.
        if (durationTimeMillis <= 0) {
            canvas.drawRect(
                barBounds.left,
                barBounds.top,
                barBounds.right,
                barBounds.bottom,
                unplayedPaint,
            )
            return
        }
        // Orders the edges so start is never past end, e.g. left 50 and right 30 give (30, 50).
        val (progressRectStart, progressRectEnd) = barBounds.left coerceAtMostBy barBounds.right

        // A bar that reaches the end of the track gets square corners
        val playedRadius = if (progressRectEnd != playedRect.right) progressRadius else defaultRadius
        // E.g. with the track ending at 300, a buffered edge at 300 gets radius 0, while an edge
        // at 120 gets the rounded right end.
        val bufferedRadius = if (progressRectEnd != bufferedRect.right) progressRadius else defaultRadius

        // Draw order matters: each later layer paints over the earlier ones, so played stays
        // visible above buffered.
        if (progressRectStart < progressRectEnd) {
            canvas.drawRect(progressRectStart, barTop, progressRectEnd, barBottom, unplayedPaint)
        }

        // An empty buffered span (right edge at the start) is skipped rather than drawn as a
        // zero-width path.
        if (progressRectStart < bufferedRect.right) {
            // Only the right corners are rounded, so the span stays flush with the start of the
            // track.
            val bufferedRadii = createCornerRadii(bufferedRadius)
            val bufferedBgRect = RectF(progressRectStart, barTop, bufferedRect.right, barBottom)
            val bufferedPath = Path().apply {
                addRoundRect(bufferedBgRect, bufferedRadii, Path.Direction.CW)
            }
            canvas.drawPath(bufferedPath, bufferedPaint)
        }

        if (progressRectStart < playedRect.right) {
            val playedRadii = createCornerRadii(playedRadius)
            val playedBgRect = RectF(progressRectStart, barTop, playedRect.right, barBottom)
            val playedPath = Path().apply {
                addRoundRect(playedBgRect, playedRadii, Path.Direction.CW)
            }
            canvas.drawPath(playedPath, playedPaint)
        }
    }

    /**
     * Maps times to pixels. E.g. left 10, width 200, buffered 30000 of 60000 ms gives right 10 +
     * 100 = 110; times past the duration are clamped to barBounds.right.
     */
    private fun updateRects() {
        bufferedRect.set(barBounds)
        playedRect.set(barBounds)

        if (durationTimeMillis > 0) {
            // The buffered offset is truncated to whole pixels, while the played offset below
            // keeps its fraction.
            bufferedRect.right = (barBounds.left + (barBounds.width()
                * bufferedTimeMillis / durationTimeMillis).toInt()).coerceAtMost(barBounds.right)
            playedRect.right = (barBounds.left + (barBounds.width()
                * currentTimeMillis / durationTimeMillis)).coerceAtMost(barBounds.right)
        } else {
            // With no duration, both spans collapse to the left edge, so drawProgress draws
            // neither.
            bufferedRect.right = barBounds.left
            playedRect.right = bufferedRect.right
        }

        // Needed because the rects change here while onDraw only reads them.
        invalidate()
    }

    /**
     * Returns the pair as (smaller, larger).
     */
    private infix fun Float.coerceAtMostBy(other: Float): Pair<Float, Float> =
        if (this < other) Pair(this, other) else Pair(other, this)

    /**
     * Path.addRoundRect takes x and y radii for each corner, clockwise from top-left; only the
     * right pair is rounded.
     */
    private fun createCornerRadii(cornerRadius: Float): FloatArray {
        return floatArrayOf(
            0.0f,   // Top-left corner
            0.0f,   // Top-left corner y-axis
            cornerRadius,  // Top-right corner
            cornerRadius,  // Top-right corner y-axis
            cornerRadius,  // Bottom-right corner
            cornerRadius,  // Bottom-right corner y-axis
            0.0f,   // Bottom-left corner
            0.0f   // Bottom-left corner y-axis
        )
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        drawProgress(canvas)
        canvas.restore()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Centers the bar vertically, e.g. height 20 and barHeight 4 give a bar from 8 to 12, and
        // keeps it inside the horizontal padding.
        val barY = (bottom - top - barHeight) / 2.0f
        val startX = paddingLeft.toFloat()
        val endX = (right - left - paddingRight).toFloat()
        barBounds.set(startX, barY, endX, barY + barHeight)
        // The pixel spans depend on the bounds, so they are rebuilt after every layout.
        updateRects()
    }

    @SuppressLint("SwitchIntDef")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width is always the given size; height is barHeight when unconstrained, the given size
        // when exact, and the smaller of the two when capped.
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = when (heightMode) {
            MeasureSpec.UNSPECIFIED -> {
                barHeight
            }

            MeasureSpec.EXACTLY -> {
                MeasureSpec.getSize(heightMeasureSpec)
            }

            else -> {
                barHeight.coerceAtMost(MeasureSpec.getSize(heightMeasureSpec))
            }
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), heightSize)
    }

    fun setBufferedColor(@ColorInt bufferedColor: Int) {
        bufferedPaint.color = bufferedColor
        invalidate()
    }

    /**
     * The radius is read only at draw time, so a redraw is enough and the rects need not be
     * rebuilt.
     */
    fun setCornerRadius(cornerRadius: Int) {
        this.cornerRadius = cornerRadius
        invalidate()
    }

    fun setPlayedColor(@ColorInt playedColor: Int) {
        playedPaint.color = playedColor
        invalidate()
    }

    fun setUnplayedColor(@ColorInt unplayedColor: Int) {
        unplayedPaint.color = unplayedColor
        invalidate()
    }

    override fun update(state: VideoAdState, progressUpdate: VideoProgressUpdate, muted: Boolean) {
        // NOT_READY clears all times, which leaves the track empty until real progress arrives.
        if (progressUpdate == VideoProgressUpdate.NOT_READY) {
            durationTimeMillis = 0L
            currentTimeMillis = 0L
            bufferedTimeMillis = 0L
        } else {
            durationTimeMillis = progressUpdate.durationTimeMillis
            currentTimeMillis = progressUpdate.currentTimeMillis
            bufferedTimeMillis = progressUpdate.bufferedTimeMillis
        }
        // Rebuilds the spans and triggers a redraw for either branch.
        updateRects()
    }

    companion object {
        /**
         * Converted to pixels in init when the XML attributes are absent.
         */
        const val DEFAULT_BAR_HEIGHT_DP = 4.0f
        const val DEFAULT_CORNER_RADIUS_DP = 2.0f
    }

}
