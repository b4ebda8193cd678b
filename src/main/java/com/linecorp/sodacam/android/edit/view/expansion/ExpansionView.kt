/*
 * Draws a bitmap inside an overlay rectangle over a tiled background. The user can drag the bitmap
 * within the overlay and, in free-ratio mode, resize the overlay with eight edge and corner
 * markers. All state centres on two rects, overlayRect and bitmapDrawableRect. DrawCache keeps a
 * copy of both for each expansionListType.key, and applyRects writes the live rects there and
 * publishes isRectChanged through changeRectEvent. On touch, ACTION_DOWN picks a marker or starts
 * a drag. ACTION_MOVE runs resizeOverlay, updateFreeResize and moveOverlay in that order, and
 * ACTION_UP posts the grid fade-out and scheduleFitBitmap, which animates both rects to fitted end
 * positions. Callers supply a bitmap with setBitmap before updateLayout, because updateLayout
 * returns without changes while no bitmap is set.
 */
package com.linecorp.sodacam.android.edit.view.expansion

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.MutableLiveData
import com.linecorp.kuru.VoidType
import com.fendezo.soda.android.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import unnamed.AnimationHelper
import io.reactivex.disposables.Disposable
import unnamed.DimensionUtils
import unnamed.DrawCacheInfo
import io.reactivex.ObservableEmitter as Emitter
import unnamed.FitBitmapAnimation
import io.reactivex.Observable
import unnamed.ProviderAnimation
import unnamed.RectFPool as RectPool
import unnamed.ResourceDimens
import unnamed.ViewInfo

/**
 * JvmOverloads generates the one-, two- and three-argument Java constructors, so the view can be
 * created both from code and by layout inflation.
 */
class ExpansionView @JvmOverloads constructor(context : Context, attributeSet : AttributeSet?= null, defStyleAttr : Int = 0) : View(context, attributeSet, defStyleAttr) {

    /**
     * Keeps one DrawCacheInfo per expansionListType.key, so switching list types brings back the
     * rects last stored for that type. Each read and write uses the list type current at call
     * time, so assigning expansionListType changes which entry getCachedInfo returns.
     */
    inner class DrawCache(private val cache:MutableMap<String, DrawCacheInfo> = mutableMapOf()) {

        private fun currentKey():String = expansionListType.key

        fun clearCache() = cache.clear()

        /**
         * Returns null when nothing is stored for the current key. That makes resetOverlayRect and
         * resetDrawableRect compute default rects and makes applyRects return without storing.
         */
        fun getCachedInfo():DrawCacheInfo? = cache[currentKey()]

        fun cacheInfo(drawCacheInfo:DrawCacheInfo) {
            cache[currentKey()] = drawCacheInfo
        }

    }

    /**
     * Called only while showOutline is true; onDraw passes drawableRect as bitmapRect, so the
     * highlight traces the inset drawing area.
     */
    private fun drawOverlayBorders(canvas:Canvas, overlayRect:RectF, bitmapRect:RectF) {

        canvas.drawRect(overlayRect, borderPaint)

        // 선택된 바운드 반영
        canvas.drawRect(bitmapRect, highlightPaint)

    }

    /**
     * Draws nothing while gridPaint is fully transparent; the grid only shows while fadeInMarkers
     * or fadeOutMarkers is animating or holding a non-zero alpha.
     */
    private fun drawGrid(canvas:Canvas, gridCount:Int = 3) {
        if (gridPaint.alpha <= 0) {
            return
        }

        // With gridCount 3 and a 300 px tall overlay, heightUnit is 100 and lines fall at top+100
        // and top+200. The range 1 until gridCount keeps lines off the border itself.
        val heightUnit = overlayRect.height()/gridCount
        (1 until gridCount).forEach { index ->
            val lineY = overlayRect.top + index * heightUnit
            canvas.drawLine(overlayRect.left, lineY - gridPaint.strokeWidth / 2, overlayRect.right, lineY + gridPaint.strokeWidth / 2, gridPaint)
        }

        val widthUnit = overlayRect.width()/gridCount
        (1 until gridCount).forEach { index ->
            val lineX = overlayRect.left + index * widthUnit
            canvas.drawLine(lineX - gridPaint.strokeWidth / 2, overlayRect.top, lineX + gridPaint.strokeWidth / 2, overlayRect.bottom, gridPaint)
        }
    }

    /**
     * Guides show only during a bitmap drag, reflecting the snap flags moveOverlay set on the
     * latest move.
     */
    private fun drawGuides(canvas:Canvas) {
        if (!isDragging) {
            return
        }
        if (snappedVertical) {
            rectPool.obtain().apply {
                set(overlayRect)
                // Vertical inset leaves a GUIDE_LINE_WIDTH-tall band through the overlay's
                // centerY, a horizontal line marking that the bitmap's vertical centre snapped.
                inset(0f, (height() - GUIDE_LINE_WIDTH) / 2f)
                canvas.drawRect(this, guidePaint)
                // The pooled rect goes back to rectPool right after drawing, so each frame borrows
                // and returns it.
                rectPool.release(this)
            }
        }
        if (snappedHorizontal) {
            rectPool.obtain().apply {
                set(overlayRect)
                // Horizontal inset leaves a thin band through centerX, a vertical line marking the
                // horizontal-centre snap.
                inset((width() - GUIDE_LINE_WIDTH) / 2f, 0f)
                canvas.drawRect(this, guidePaint)
                rectPool.release(this)
            }
        }
    }

    /**
     * Chooses what to draw over the bitmap per mode: nothing for a fixed bitmap, markers plus
     * border in free ratio, and in the other modes a border only when isRectChanged is true.
     */
    private fun drawOverlay(canvas: Canvas, overlayRect: RectF) {
        when {
            useFixedBitmap -> return
            expansionType.isFreeRatio() -> {
                // Markers are drawn from freeRectCopy, so drawMarkers never works on overlayRect
                // itself.
                freeRectCopy.set(overlayRect)
                drawMarkers(canvas, freeRectCopy)
                canvas.drawRect(overlayRect, borderPaint)
            }

            expansionType.isFixedRatio() -> {
                if (currentBitmap == fixedBitmap) {
                    canvas.drawRect(overlayRect, borderPaint)
                } else if (isRectChanged()) {
                    canvas.drawRect(overlayRect, borderPaint)
                }
            }

            expansionType.isSlideRatio() -> {
                if (isRectChanged()) {
                    canvas.drawRect(overlayRect, borderPaint)
                }
            }
        }
    }

    /**
     * Rebuilds markerRects on every draw, so hit-testing in findMarkerAt uses the marker positions
     * from the last frame drawn.
     */
    private fun drawMarkers(canvas:Canvas, overlayRect : RectF) {
        markerRects.clear()

        // Hit boxes are squares of side 2·off centred on each corner or edge midpoint; with
        // MARKER_HALF_SIZE at 6 dp, off is 18 dp and each box is 36 dp wide.
        val off = MARKER_HALF_SIZE * 3f
        val left = overlayRect.left
        val top = overlayRect.top
        val sw = MARKER_STROKE_WIDTH
        val lw = MARKER_STROKE_WIDTH / 2f
        val al = MARKER_ARM_LENGTH

        // Each corner is an L of two lines shifted outward by half the stroke width so it sits
        // just outside the border. The horizontal arm starts a full stroke width past the corner
        // so it covers the vertical arm's tip.
        canvas.drawLine(left - sw, top - lw, left + al, top - lw, markerPaint)
        canvas.drawLine(left - lw, top - sw, left - lw, top + al, markerPaint)
        markerRects[OverlayMarkerType.TOP_LEFT] = RectF(left - off, top - off, left + off, top + off)

        val right = overlayRect.right
        canvas.drawLine(right + sw, top - lw, right - al, top - lw, markerPaint)
        canvas.drawLine(right + lw, top - sw, right + lw, top + al, markerPaint)
        markerRects[OverlayMarkerType.TOP_RIGHT] = RectF(right - off, top - off, right + off, top + off)

        val bottom = overlayRect.bottom
        canvas.drawLine(left - sw, bottom + lw, left + al, bottom + lw, markerPaint)
        canvas.drawLine(left - lw, bottom + sw, left - lw, bottom - al, markerPaint)
        markerRects[OverlayMarkerType.BOTTOM_LEFT] = RectF(left - off, bottom - off, left + off, bottom + off)

        canvas.drawLine(right + sw, bottom + lw, right - al, bottom + lw, markerPaint)
        canvas.drawLine(right + lw, bottom + sw, right + lw, bottom - al, markerPaint)
        markerRects[OverlayMarkerType.BOTTOM_RIGHT] = RectF(right - off, bottom - off, right + off, bottom + off)

        // Edge markers are single lines, MARKER_ARM_LENGTH long, centred on the side's midpoint
        // and drawn on the border line itself.
        val cy = overlayRect.centerY()
        canvas.drawLine(right, cy - al / 2f, right, cy + al / 2f, markerPaint)
        markerRects[OverlayMarkerType.RIGHT] = RectF(right - off, cy - off, right + off, cy + off)

        val cx = overlayRect.centerX()
        canvas.drawLine(cx - al / 2f, top, cx + al / 2f, top, markerPaint)
        markerRects[OverlayMarkerType.TOP] = RectF(cx - off, top - off, cx + off, top + off)

        val cz = overlayRect.centerY()
        canvas.drawLine(left, cz - al / 2f, left, cz + al / 2f, markerPaint)
        markerRects[OverlayMarkerType.LEFT] = RectF(left - off, cz - off, left + off, cz + off)

        val dx = overlayRect.centerX()
        canvas.drawLine(dx - al / 2f, bottom, dx + al / 2f, bottom, markerPaint)
        markerRects[OverlayMarkerType.BOTTOM] = RectF(dx - off, bottom - off, dx + off, bottom + off)
    }

    /**
     * Only free-ratio mode has markers. markerRects is a HashMap, so when boxes overlap on a small
     * overlay, which marker wins is not defined.
     */
    private fun findMarkerAt(x:Float, y:Float):OverlayMarkerType? = when {
        expansionType.isFreeRatio() -> markerRects.entries.firstOrNull {
            it.value.contains(x,y)
        }?.key

        else -> null
    }

    /**
     * Takes a rect from rectPool; the caller must release it. With overall left 0, right 100 and a
     * 30 px wide bitmap rect, widthValue is 60, giving left 40 and right 60. Top and bottom follow
     * the same formula with heights.
     */
    private fun computeMinOverlayRect(overallRect : RectF): RectF {
        val rect = rectPool.obtain().apply {
            val widthValue = bitmapDrawableRect.width() / 0.5f
            val heightValue = bitmapDrawableRect.height() / 0.5f
            set(overallRect.right - widthValue, overallRect.bottom - heightValue, overallRect.left + widthValue, overallRect.top + heightValue)
        }
        return rect
    }

    /**
     * Shifts the rect from DimensionUtils.fitRect down by a quarter of its gap to
     * drawableRect.top. For example, a rect 40 px below the top moves 10 px further down.
     */
    private fun computeCenteredRect(width: Float, height: Float): RectF = DimensionUtils.fitRect(width.toInt(), height.toInt(), drawableRect).apply {
        offset(0f, (top - drawableRect.top) / 4f)
    }

    /**
     * The overlay must be reset first because resetDrawableRect reads overlayRect, returns early
     * if it is empty, and fits FIXED_RATIO bitmaps into it. Copies of both rects are stored, so
     * the cache never holds the view's own RectF objects.
     */
    private fun refreshState() {
        resetOverlayRect()
        resetDrawableRect()
        drawCache.cacheInfo(DrawCacheInfo(RectF(overlayRect), RectF(bitmapDrawableRect)))
        changeRectEvent.value = isRectChanged()
    }

    /**
     * Throws RuntimeException when no bitmap is set; otherwise returns copies of both rects with
     * the current bitmap.
     */
    val viewInfo: ViewInfo
        get() = when (currentBitmap) {
            null -> throw RuntimeException()
            else -> ViewInfo(RectF(overlayRect), RectF(bitmapDrawableRect), currentBitmap!!)
        }

    fun isGestureActive(): Boolean = animationHelper.isActive()

    /**
     * True when width or height differ by more than 1 px. A 300 px overlay with a 299.5 px bitmap
     * rect counts as unchanged.
     */
    fun isRectChanged(): Boolean = when (currentBitmap) {
        null -> false
        else -> abs(overlayRect.width() - bitmapDrawableRect.width()) > 1f || abs(overlayRect.height() - bitmapDrawableRect.height()) > 1f
    }

    /**
     * Moves the bitmap by the pointer's change since the previous event and keeps it inside the
     * overlay. It then snaps the bitmap to the overlay centre when the bitmap is close to it.
     */
    private fun moveOverlay(event: MotionEvent) {
        when {
            isDragging.not() -> {
                // Do nothing.
            }
            else -> {
                // touchDownPoint is reset after every ACTION_MOVE, so these deltas cover one
                // event, not the whole gesture.
                val deltaX = event.x - touchDownPoint.x
                val deltaY = event.y - touchDownPoint.y

                bitmapDrawableRect.offset(deltaX, deltaY)

                val overlay = RectF(overlayRect)

                // Pushes the bitmap back inside on each axis; the left edge is checked before the
                // right, and bottom before top. A bitmap larger than the overlay on an axis ends
                // up aligned to the side checked first.
                when {
                    overlay.contains(bitmapDrawableRect).not() -> {
                        bitmapDrawableRect.apply {
                            set(bitmapDrawableRect)
                            when {
                                left < overlay.left -> offset(overlay.left - left, 0f)
                                right > overlay.right -> offset(overlay.right - right, 0f)
                            }
                            when {
                                bottom > overlay.bottom -> offset(0f, overlay.bottom - bottom)
                                top < overlay.top -> offset(0f, overlay.top - top)
                            }
                        }
                    }
                }

                // Cleared on every move so guides vanish once the bitmap leaves the snap zone.
                snappedVertical = false
                snappedHorizontal = false

                when {
                    snapEnabled -> {
                        // Snaps only when the bitmap is more than 1 px narrower or wider than the
                        // overlay and its centre is within SNAP_THRESHOLD. A centre 2 px left of
                        // the overlay centre is moved 2 px right.
                        when {
                            (abs(bitmapDrawableRect.width() - overlay.width()) > 1f) && (abs(bitmapDrawableRect.centerX() - overlay.centerX()) <= SNAP_THRESHOLD) -> {
                                bitmapDrawableRect.offset(overlay.centerX() - bitmapDrawableRect.centerX(), 0f)
                                snappedHorizontal = true
                            }
                        }

                        when {
                            (abs(bitmapDrawableRect.height() - overlay.height()) > 1f) && (abs(bitmapDrawableRect.centerY() - overlay.centerY()) <= SNAP_THRESHOLD) -> {
                                bitmapDrawableRect.offset(0f, overlay.centerY() - bitmapDrawableRect.centerY())
                                snappedVertical = true
                            }
                        }

                        // Reported on every drag move while snapping is on, including moves where
                        // neither axis snapped.
                        listener?.onSnap(snappedVertical, snappedHorizontal)
                    }
                }

                // Stores the moved bitmap rect in the cache entry for the current list type.
                applyRects(bitmapDrawableRect)
            }
        }
    }

    /**
     * Bitmap shown and measured: fixedBitmap when useFixedBitmap is set, otherwise the one from
     * setBitmap.
     */
    private val currentBitmap:Bitmap?
        get() = when {
            useFixedBitmap -> fixedBitmap
            else -> bitmap
        }

    /**
     * Replaces both rects directly; the cache and changeRectEvent are not updated here.
     */
    fun setRects(overlayRect:RectF, bitmapDrawableRect:RectF) {
        this.overlayRect.set(overlayRect)
        this.bitmapDrawableRect.set(bitmapDrawableRect)
        invalidate()
    }

    /**
     * Copies the given rects into the cached info's bitmapRect() and overlayRect() and reposts
     * isRectChanged. It does nothing in fixed-bitmap mode or when no entry exists for the current
     * key. A null argument leaves that side untouched.
     */
    private fun applyRects(bitmapDrawableRect: RectF? = null, overlayRect: RectF? = null) {
        when {
            useFixedBitmap -> {
                // Nothing to do
            }
            else -> {
                val info = currentDrawInfo
                when {
                    info == null -> {
                        // Nothing to do
                    }
                    else -> {
                        bitmapDrawableRect?.let { info.bitmapRect().set(it) }
                        overlayRect?.let { info.overlayRect().set(it) }
                        // MutableLiveData.value must be set on the main thread, so this path is
                        // only valid from UI-thread callers such as touch handling and posted
                        // work.
                        changeRectEvent.value = isRectChanged()
                    }
                }
            }
        }
    }

    /**
     * Moves the sides belonging to the active marker by the pointer delta. It then clamps against
     * computeMinOverlayRect and grows the result to contain the bitmap rect before writing
     * overlayRect.
     */
    private fun resizeOverlay(event : MotionEvent) {
        activeMarker?.let {
            marker -> val deltaX = event.x - touchDownPoint.x
            val deltaY = event.y - touchDownPoint.y
            val rect = RectF()
            val overlay =  rectPool.obtain().apply { set(overlayRect) }

            // rect holds per-side deltas. For example, a TOP_LEFT drag of (-10, -5) moves left by
            // -10 and top by -5 and leaves right and bottom alone.
            when (marker) {
                OverlayMarkerType.TOP_LEFT -> rect.set(deltaX, deltaY, 0f, 0f)
                OverlayMarkerType.TOP_RIGHT -> rect.set(0f, deltaY, deltaX, 0f)
                OverlayMarkerType.BOTTOM_LEFT -> rect.set(deltaX, 0f, 0f, deltaY)
                OverlayMarkerType.BOTTOM_RIGHT -> rect.set(0f, 0f, deltaX, deltaY)
                OverlayMarkerType.LEFT -> rect.set(deltaX, 0f, 0f, 0f)
                OverlayMarkerType.TOP -> rect.set(0f, deltaY, 0f, 0f)
                OverlayMarkerType.RIGHT -> rect.set(0f, 0f, deltaX, 0f)
                OverlayMarkerType.BOTTOM -> rect.set(0f, 0f, 0f, deltaY)
            }

            overlay.set(
                overlay.left + rect.left,
                overlay.top + rect.top,
                overlay.right + rect.right,
                overlay.bottom + rect.bottom
            )

            val minRect = computeMinOverlayRect(overlayRect)
            val topMaxStatus = isSideWithinBounds(minRect, overlay, OverlayMarkerType.TOP)
            val leftMaxStatus = isSideWithinBounds(minRect, overlay, OverlayMarkerType.LEFT)
            val rightMaxStatus = isSideWithinBounds(minRect, overlay, OverlayMarkerType.RIGHT)
            val bottomMaxStatus = isSideWithinBounds(minRect, overlay, OverlayMarkerType.BOTTOM)

            // isBlocked records whether any moved side reached its computeMinOverlayRect limit.
            // updateFreeResize skips all work while it is true.
            isBlocked = when (marker) {
                OverlayMarkerType.TOP_LEFT -> topMaxStatus || leftMaxStatus

                OverlayMarkerType.TOP_RIGHT -> topMaxStatus || rightMaxStatus

                OverlayMarkerType.BOTTOM_LEFT -> bottomMaxStatus || leftMaxStatus

                OverlayMarkerType.BOTTOM_RIGHT -> bottomMaxStatus || rightMaxStatus

                OverlayMarkerType.LEFT -> leftMaxStatus

                OverlayMarkerType.TOP -> topMaxStatus

                OverlayMarkerType.RIGHT -> rightMaxStatus

                OverlayMarkerType.BOTTOM -> bottomMaxStatus
            }

            when {
                // Clamping is skipped while the edge auto-shrink subscription is running.
                isBlocked && subscription == null -> {
                    when {
                        leftMaxStatus -> overlay.left = overlay.left.coerceAtLeast(minRect.left)
                    }
                    when {
                        topMaxStatus -> overlay.top = overlay.top.coerceAtLeast(minRect.top)
                    }
                    when {
                        rightMaxStatus -> overlay.right = overlay.right.coerceAtMost(minRect.right)
                    }
                    when {
                        bottomMaxStatus -> overlay.bottom = overlay.bottom.coerceAtMost(minRect.bottom)
                    }
                }
            }

            when {
                // Grows the overlay to the union with the bitmap rect, so the overlay always
                // encloses the bitmap after a resize.
                overlay.contains(bitmapDrawableRect).not() -> {
                    overlay.set(
                        min(bitmapDrawableRect.left, overlay.left),
                        min(bitmapDrawableRect.top, overlay.top),
                        max(bitmapDrawableRect.right, overlay.right),
                        max(bitmapDrawableRect.bottom, overlay.bottom)
                    )
                }
            }

            // overlayRect is written before the pooled rects are released, since overlay itself
            // came from the pool.
            overlayRect.set(overlay)
            rectPool.release(overlay)
            rectPool.release(minRect)
        }
    }

    /**
     * Clears every cached entry, so all list types fall back to default rects for the new bitmap.
     */
    fun setBitmap(bitmap: Bitmap? = null, withAnim: Boolean = false) {
        drawCache.clearCache()
        currentScale = 1f

        // The old bitmap rect is saved before refreshState replaces it, so drawBitmapLayer can
        // draw into the previous position while a transition runs.
        previousBitmapRect.set(bitmapDrawableRect)
        this.bitmap = bitmap

        refreshState()

        // With animation, a ProviderAnimation is started and this method returns without calling
        // invalidate itself.
        if (withAnim) {
            animationHelper.add(ProviderAnimation(lazy { this }))
            animationHelper.start()
            return
        }

        invalidate()
    }

    /**
     * Picks the bitmap rect: the cached one if present, otherwise the whole overlay for RATIO and
     * FREE, or the bitmap fitted into the overlay for FIXED_RATIO. Nothing changes when there is
     * no bitmap or the overlay is empty.
     */
    private fun resetDrawableRect() {
        when (currentBitmap) {
            null -> {
                // Nothing to do.
            }

            else -> {
                when {
                    overlayRect.isEmpty -> {
                        // Nothing to do.
                    }

                    else -> {
                        val bitmap = currentBitmap!!
                        val rect = RectF()
                        val info = currentDrawInfo

                        when (info) {
                            null -> {
                                when (expansionType) {
                                    ExpansionType.RATIO, ExpansionType.FREE -> rect.set(overlayRect)

                                    ExpansionType.FIXED_RATIO -> rect.set(DimensionUtils.fitRect(bitmap.width, bitmap.height, overlayRect))
                                }
                            }

                            else -> {
                                rect.set(info.bitmapRect())
                            }
                        }

                        bitmapDrawableRect.set(rect)
                        applyRects(bitmapDrawableRect)
                    }
                }
            }
        }
    }

    private val expansionType: ExpansionType
        get() = expansionListType.expansionType

    private val currentDrawInfo: DrawCacheInfo?
        get() = drawCache.getCachedInfo()

    /**
     * Picks the overlay rect: the cached one if present, otherwise a rect sized from the bitmap
     * for RATIO and FREE, or from fixedRatio for FIXED_RATIO.
     */
    private fun resetOverlayRect() {
        val bitmap = currentBitmap ?: return
        val listType = expansionListType

        val rect = RectF().apply {
            val info = currentDrawInfo
            when (info) {
                null -> {
                    when (expansionType) {
                        ExpansionType.RATIO, ExpansionType.FREE -> set(computeCenteredRect(bitmap.width.toFloat(), bitmap.height.toFloat()))

                        // fixedRatio is used as width over height. A 1000×1600 area with ratio 0.8
                        // has width as the shorter side, giving 1000×1250. A 1600×1000 area with
                        // ratio 1.5 gives 1500×1000.
                        ExpansionType.FIXED_RATIO -> {
                            val width = drawableRect.width()
                            val height = drawableRect.height()
                            val lengthLimit = min(width, height)
                            val fixedRatio = listType.fixedRatio

                            val target = when {
                                width == lengthLimit -> width to (width / fixedRatio)

                                else -> (fixedRatio * height) to height
                            }

                            set(computeCenteredRect(target.first, target.second))
                        }
                    }
                }

                else -> set(info.overlayRect())
            }
        }

        overlayRect.set(rect)
        // Only the overlay side of the cache is updated here; resetDrawableRect stores the bitmap
        // side.
        applyRects(overlayRect = rect)
    }

    /**
     * Copies the new inset only when it differs; drawableRect reads overlayInset on every access.
     */
    private fun setOverlayInset(calculateOverlayInset: Rect) {
        when (overlayInset == calculateOverlayInset) {
            true -> {
                // Nothing to do.
            }
            else -> overlayInset.set(calculateOverlayInset)
        }
    }

    /**
     * Duration is (alpha / 102) * 200 ms. Example: alpha 51 gives 100 ms.
     */
    private fun fadeOutMarkers() {
        // Any running grid animation is cancelled first, so this fade starts from the alpha
        // reached so far.
        alphaAnimator?.cancel()

        alphaAnimator = ValueAnimator.ofInt(gridPaint.alpha, 0).apply {
            duration = ((gridPaint.alpha.toFloat() / 102) * 200L).roundToLong()
            addUpdateListener {
                animator -> gridPaint.alpha = animator.animatedValue as Int
                invalidate()
            }

            start()
        }
    }

    /**
     * Runs on ACTION_UP after a marker resize, or after a cancel-type event set releasePending. It
     * computes end rects for overlay and bitmap, starts FitBitmapAnimation between the current and
     * end rects, and stores the end rects at once.
     */
    private fun scheduleFitBitmap() {
        when {
            activeMarker == null && releasePending == false -> {
                // Nothing to do.
            }
            else -> {
                val info = currentDrawInfo

                when {
                    info != null -> {
                        val overlayInfo = info.overlayRect()

                        val bbirect = info.bitmapRect()
                        val overlay = RectF(overlayRect)
                        val bitmap = RectF(bitmapDrawableRect)

                        // Target overlay size is the current overlay capped at twice the bitmap
                        // size on each axis, placed by computeCenteredRect.
                        val rect = computeCenteredRect(min(bitmap.width() / 0.5f, overlay.width()), min(bitmap.height() / 0.5f, overlay.height()))
                        val startBitmapRect = RectF(bbirect)
                        // Gaps between each side of the cached bitmap rect and the current
                        // overlay. They are re-expressed as fractions of the overlay size and
                        // mapped into the target rect to place the bitmap's new left and top.
                        val adjustRect = RectF(abs(startBitmapRect.left - overlay.left), abs(startBitmapRect.top - overlay.top), abs(startBitmapRect.right - overlay.right), abs(startBitmapRect.bottom - overlay.bottom))
                        val newAdjustRectA = adjustRect.left / overlay.width() * rect.width() + rect.left
                        val newAdjustRectB = adjustRect.top / overlay.height() * rect.height() + rect.top
                        val newBitmapRect = RectF(startBitmapRect)
                        // Factor A is the cached bitmap-to-overlay ratio with a floor of 0.5.
                        // Factor B is the target-to-current overlay ratio.
                        val newScaleFactorA = max(min(bbirect.width() / overlayInfo.width(), bbirect.height() / overlayInfo.height()), 0.5f)
                        var newScaleFactorB = max(rect.height() / overlay.height(), rect.width() / overlay.width())
                        // The product is kept above 0.5. For example, A of 0.5 and B of 0.8 give
                        // 0.4, so B becomes 1.0 and the product is exactly 0.5.
                        when {
                            newScaleFactorA * newScaleFactorB <= 0.5f -> newScaleFactorB = 0.5f / newScaleFactorA
                        }
                        val newLengthUnit = newAdjustRectA - startBitmapRect.left
                        val newWidthUnit = newAdjustRectB - startBitmapRect.top
                        // Scales the start bitmap rect about its own top-left corner, then moves
                        // that corner by the mapped gap.
                        Matrix().apply {
                            setScale(newScaleFactorB, newScaleFactorB, newBitmapRect.left, newBitmapRect.top)
                            postTranslate(newLengthUnit, newWidthUnit)
                            mapRect(newBitmapRect)
                        }

                        // rect 계산
                        val newHeight = newBitmapRect.height() / 0.5f
                        val newWidth = newBitmapRect.width() / 0.5f

                        // Shrinks the target to exactly twice the new bitmap size on an axis where
                        // it is at least that large.
                        when {
                            rect.height() >= newHeight -> rect.inset(0f, (rect.height() - newHeight) / 2)
                        }
                        when {
                            rect.width() >= newWidth -> rect.inset((rect.width() - newWidth) / 2, 0f)
                        }

                        // rect => 동일한 사이즈 기준에서 작다면 센터 정리 로직
                        when {
                            // Negative inset grows the target to the bitmap's size on an axis
                            // where it is smaller.
                            rect.width() < newBitmapRect.width() -> rect.inset((rect.width() - newBitmapRect.width()) / 2, 0f)
                        }
                        when {
                            rect.height() < newBitmapRect.height() -> rect.inset(0f, (rect.height() - newBitmapRect.height()) / 2)
                        }

                        // rect 위치 오브젝트 기준 재위치 > newBitmapRect 위치 조정
                        when {
                            // Shifts the new bitmap rect, without resizing it, so it lies within
                            // the target.
                            newBitmapRect.left < rect.left -> newBitmapRect.offsetTo(rect.left, newBitmapRect.top)
                        }
                        when {
                            newBitmapRect.top < rect.top -> newBitmapRect.offsetTo(newBitmapRect.left, rect.top)
                        }

                        when {
                            newBitmapRect.right > rect.right -> newBitmapRect.offsetTo(rect.right - newBitmapRect.width(), newBitmapRect.top)
                        }
                        when {
                            newBitmapRect.bottom > rect.bottom -> newBitmapRect.offsetTo(newBitmapRect.left, rect.bottom - newBitmapRect.height())
                        }

                        // The animation runs from overlay and startBitmapRect to rect and
                        // newBitmapRect; applyRects stores the end state before any frame is
                        // drawn.
                        animationHelper.add(FitBitmapAnimation(this, overlay, rect, startBitmapRect, newBitmapRect))
                        animationHelper.start()
                        applyRects(newBitmapRect, rect)
                    }
                }
            }
        }
    }

    /**
     * Fades the grid in only when the touch landed on a marker. It animates from the current alpha
     * to 102, with duration scaled by what remains: alpha 0 takes 200 ms, alpha 51 takes 100 ms.
     */
    private fun fadeInMarkers() {
        when (activeMarker) {
            null -> {
                // Nothing to do.
            }
            else -> {
                alphaAnimator?.cancel()

                alphaAnimator = ValueAnimator.ofInt(gridPaint.alpha, 102).apply {
                    duration = ((1 - gridPaint.alpha.toFloat() / 102) * 200L).roundToLong()

                    addUpdateListener {
                        boon -> gridPaint.alpha = boon.animatedValue as Int
                        invalidate()
                    }

                    start()
                }
            }
        }
    }

    // Shrinks the cached rect around its center by the given ratio and uses it as the bitmap rect.
    private fun computeSlideRect(cached:DrawCacheInfo, ratio : Float):RectF {
        // A ratio of 1.25 gives unit 0.2, so each side moves in by 10 %, and a 500 px wide rect
        // becomes 400 px.
        val boon = cached.slideRect()
        val unit = 1f - (1f / ratio)

        boon.inset((boon.width() * unit) / 2, (boon.height() * unit) / 2)

        // The result is written straight into bitmapDrawableRect as well as returned.
        bitmapDrawableRect.set(boon)

        return boon
    }

    /**
     * In free-ratio mode, while a marker is held within 20 dp of the view's edges, this repeatedly
     * shrinks the bitmap, and for edge markers also the overlay, about a fixed anchor point.
     * Moving back inside stops it.
     */
    private fun updateFreeResize(event : MotionEvent) {
        val marker = activeMarker
        when {
            !expansionType.isFreeRatio() || isGestureActive() || marker == null -> {
                // Nothing to do.
            }

            else -> {
                val info = currentDrawInfo

                when {
                    info == null || isBlocked -> {
                        // Nothing to do.
                    }

                    else -> {
                        val padding = DimensionUtils.dpToPxInt(20f)
                        // viewRect comes from the last drawableRect read and holds the view's
                        // bounds in its parent.
                        isOutOfBounds = event.x < padding || event.x > viewRect.right - padding || event.y < padding || event.y > viewRect.bottom - padding

                        // The anchor is the side or corner opposite the marker. Corners use the
                        // bitmap rect's corners, and edges use the overlay edge midpoints.
                        val reference : Pair<Float,Float> = when (marker) {
                            OverlayMarkerType.TOP_LEFT -> {
                                bitmapDrawableRect.right to bitmapDrawableRect.bottom
                            }
                            OverlayMarkerType.TOP_RIGHT -> {
                                bitmapDrawableRect.left to bitmapDrawableRect.bottom
                            }
                            OverlayMarkerType.BOTTOM_LEFT -> {
                                bitmapDrawableRect.right to bitmapDrawableRect.top
                            }
                            OverlayMarkerType.BOTTOM_RIGHT -> {
                                bitmapDrawableRect.left to bitmapDrawableRect.top
                            }
                            OverlayMarkerType.LEFT -> {
                                overlayRect.right to overlayRect.centerY()
                            }
                            OverlayMarkerType.TOP -> {
                                overlayRect.centerX() to overlayRect.bottom
                            }
                            OverlayMarkerType.RIGHT -> {
                                overlayRect.left to overlayRect.centerY()
                            }
                            OverlayMarkerType.BOTTOM -> {
                                overlayRect.centerX() to overlayRect.top
                            }
                        }

                        // Copies of the cached rects, so every tick scales from the same starting
                        // rects instead of compounding on already scaled ones.
                        val overlay = RectF(info.overlayRect())
                        val bitmap = RectF(info.bitmapRect())

                        when {
                            isOutOfBounds.not() -> {
                                disposeSubscription()
                            }

                            else -> {
                                when {
                                    subscription == null -> {
                                        // minScale is the cached bitmap-to-overlay ratio on the
                                        // marker's axis, or the smaller of both for corners; it
                                        // sets the floor for the shrink scale.
                                        val minScale = when (marker) {
                                            OverlayMarkerType.LEFT, OverlayMarkerType.RIGHT -> bitmap.width() / overlay.width()
                                            OverlayMarkerType.TOP, OverlayMarkerType.BOTTOM -> bitmap.height() / overlay.height()
                                            else -> min(bitmap.width() / overlay.width(), bitmap.height() / overlay.height())
                                        }

                                        var newCurrentScale = 1f

                                        // A single subscription runs per out-of-bounds stay; when
                                        // it is disposed, doOnDispose stores the shrunk bitmap
                                        // rect into the cache.
                                        subscription = Observable.create<VoidType> { emitter -> emitDragEvents(this, emitter) }
                                            .doOnDispose { applyRects(bitmapDrawableRect) }
                                            .subscribe {
                                                // Each tick shrinks by 1 % more, compounding; after
                                                // 10 ticks scale is about 0.904.
                                                var scale = newCurrentScale * 0.99f

                                                when {
                                                    // The scale floor keeps minScale·scale at 0.5; with
                                                    // minScale 0.8 the scale stops at 0.625.
                                                    minScale*scale <= 0.5f -> scale = 0.5f/minScale
                                                }

                                                val newBitmap = rectPool.obtain().apply { set(bitmap) }
                                                Matrix().apply {
                                                    setScale(scale, scale, reference.first, reference.second)
                                                    mapRect(newBitmap)
                                                }

                                                bitmapDrawableRect.set(newBitmap)
                                                rectPool.release(newBitmap)

                                                when {
                                                    // Fires on every tick once both bitmap-to-overlay
                                                    // ratios are at or below 0.5, so the listener may
                                                    // hear it many times.
                                                    bitmapDrawableRect.width() / overlayRect.width() <= 0.5f && bitmapDrawableRect.height() / overlayRect.height() <= 0.5f -> listener?.onMinSizeReached()
                                                }

                                                when {
                                                    // For edge markers the overlay is scaled on the axis
                                                    // across the dragged side only. The dragged side is
                                                    // then set back to its current position.
                                                    marker.isCorner().not() -> {
                                                        val dx = Matrix()
                                                        val overlayBoon =  rectPool.obtain().apply { set(overlay) }

                                                        when(marker) {
                                                            OverlayMarkerType.LEFT -> dx.setScale(1f, scale, reference.first, reference.second)
                                                            OverlayMarkerType.TOP -> dx.setScale(scale, 1f, reference.first, reference.second)
                                                            OverlayMarkerType.RIGHT -> dx.setScale(1f, scale, reference.first, reference.second)
                                                            OverlayMarkerType.BOTTOM -> dx.setScale(scale, 1f, reference.first, reference.second)
                                                            else -> {}
                                                        }

                                                        dx.mapRect(overlayBoon)

                                                        when(marker) {
                                                            OverlayMarkerType.LEFT -> overlayBoon.left = overlayRect.left
                                                            OverlayMarkerType.TOP -> overlayBoon.top = overlayRect.top
                                                            OverlayMarkerType.RIGHT -> overlayBoon.right = overlayRect.right
                                                            OverlayMarkerType.BOTTOM -> overlayBoon.bottom = overlayRect.bottom
                                                            else -> {}
                                                        }

                                                        overlayRect.set(overlayBoon)
                                                        rectPool.release(overlayBoon)
                                                    }
                                                }

                                                // invalidate is needed because ticks arrive from
                                                // view.post, not from a touch event.
                                                invalidate()
                                                newCurrentScale = scale
                                            }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Nulling the field lets updateFreeResize start a new subscription on the next stay near the
     * edge.
     */
    private fun disposeSubscription() {
        subscription?.dispose()
        subscription = null
    }

    /**
     * Scales the whole bitmap into bitmapDrawableRect and draws nothing while that rect is empty
     * or no bitmap is set.
     */
    private fun drawBitmapLayer(canvas : Canvas) {
        val bitmap = currentBitmap

        when {
            bitmapDrawableRect.isEmpty == false && bitmap != null -> {
                canvas.drawBitmap(bitmap, null, bitmapDrawableRect, bitmapPaint)

                // While a transition runs, the matching part of the bitmap is also drawn into the previous rect.
                when {
                    animationHelper.isTransitioning() -> {
                        val height = bitmapDrawableRect.height()
                        val width = bitmapDrawableRect.width()
                        // Offsets of the previous rect's sides as fractions of the current rect's
                        // size. With the current rect spanning 0 to 200, the previous spanning 50
                        // to 150 and a 1000 px wide bitmap, the source covers x 250 to 750.
                        val newAppliedLeft = (previousBitmapRect.left - bitmapDrawableRect.left) / width
                        val newAppliedTop = (previousBitmapRect.top - bitmapDrawableRect.top) / height
                        val newAppliedRight = (previousBitmapRect.right - bitmapDrawableRect.right) / width
                        val newAppliedBottom = (previousBitmapRect.bottom - bitmapDrawableRect.bottom) / height
                        val srcRect = RectF(abs(newAppliedLeft) * bitmap.width, abs(newAppliedTop) * bitmap.height,
                                (1f - abs(newAppliedRight)) * bitmap.width, (1f - abs(newAppliedBottom)) * bitmap.height)
                        // The rounded-out Rect named dstRect is passed as the source region, and
                        // previousBitmapRect is the destination.
                        val dstRect = Rect().apply { srcRect.roundOut(this) }
                        canvas.drawBitmap(bitmap, dstRect, previousBitmapRect, null)
                    }
                }
            }
        }
    }

    /**
     * Discards all cached rects and recomputes defaults. Unlike refreshState, it stores no new
     * cache entry, so applyRects does nothing until updateLayout adds one.
     */
    fun reset() {
        currentScale = 1f

        drawCache.clearCache()

        resetOverlayRect()
        resetDrawableRect()

        changeRectEvent.value = isRectChanged()
        invalidate()
    }

    /**
     * Maps 0..1 to 0..255; 0.5 gives 127.5, which roundToInt turns into 128.
     */
    fun setBitmapAlpha(alpha: Float) {
        val value = (255 * alpha).roundToInt()

        bitmapPaint.alpha = value
        invalidate()
    }

    /**
     * Switches the list type, which changes the DrawCache key, and applies the inset. It then
     * rebuilds the rects from that type's cache or from defaults, and stores a new entry if there
     * was none.
     */
    fun updateLayout(listType:ExpansionListType, calculateOverlayInset : Rect) {
        when (currentBitmap) {
            null -> {
                // Nothing to do.
            }

            else -> {
                expansionListType = listType

                setOverlayInset(calculateOverlayInset)

                resetOverlayRect()
                resetDrawableRect()

                when (currentDrawInfo) {
                    null -> drawCache.cacheInfo(DrawCacheInfo(RectF(overlayRect), RectF(bitmapDrawableRect)))
                }

                applyRects(bitmapDrawableRect, overlayRect)

                // When the bitmap rect already matches fixedRatio within 1.5 px, the cached slide
                // rect is shrunk to 80 % and used as the bitmap rect. For example, a ratio of 1.0
                // with a 400×401 rect qualifies.
                val gap = 1.5f
                val fixedRatio = listType.fixedRatio
                val drawableWidth = bitmapDrawableRect.width()
                val drawableHeight = bitmapDrawableRect.height()
                val r = drawableWidth / fixedRatio

                when {
                    abs(r - drawableHeight) <= gap -> currentDrawInfo?.let {
                        cached -> val rect = computeSlideRect(cached, 1.25f)
                        val fixedOverlay = RectF(rect)
                        applyRects(fixedOverlay)
                    }
                }

                invalidate()
            }
        }
    }

    /**
     * Cancelling first stops animations from updating rects of a view that is leaving the window.
     */
    override fun onDetachedFromWindow() {

        animationHelper.cancel()

        super.onDetachedFromWindow()

    }

    /**
     * Drawing order sets the layers: optional outline, tiled background inside the overlay,
     * bitmap, overlay border or markers, grid, then snap guides on top.
     */
    override fun onDraw(canvas: Canvas) {
        val f = overlayRect

        when {
            showOutline -> drawOverlayBorders(canvas, f, drawableRect)
        }

        canvas.drawRect(f, backgroundPaint)

        drawBitmapLayer(canvas)
        drawOverlay(canvas, f)
        drawGrid(canvas)
        drawGuides(canvas)
    }

    /**
     * Returns true only while a marker or drag is active; returning false from ACTION_DOWN means
     * the view gets no later events of that gesture.
     */
    override fun onTouchEvent(event : MotionEvent?):Boolean {
        when {
            // Slide-ratio mode consumes every touch without acting on it, and so does any running
            // animation below.
            expansionType.isSlideRatio() -> return true
        }

        when {
            animationHelper.isActive() -> return true
        }

        event?.let { touchEvent ->
            when (touchEvent.actionMasked) {
                // A touch inside a marker box takes priority; dragging starts only when no marker
                // was hit and the point lies inside the bitmap rect.
                MotionEvent.ACTION_DOWN -> {
                    releasePending = false
                    isOutOfBounds = false
                    activeMarker = findMarkerAt(touchEvent.x, touchEvent.y)

                    fadeInMarkers()

                    isDragging = activeMarker == null && bitmapDrawableRect.contains(touchEvent.x, touchEvent.y)
                    touchDownPoint.set(touchEvent.x, touchEvent.y)
                }

                // All three handlers run on every move; each returns early unless its own mode and
                // flags apply.
                MotionEvent.ACTION_MOVE -> {
                    resizeOverlay(touchEvent)
                    updateFreeResize(touchEvent)
                    moveOverlay(touchEvent)
                    invalidate()

                    // Updated after handling so the next move's delta is measured from this event.
                    touchDownPoint.set(touchEvent.x, touchEvent.y)
                }

                // Stops any edge auto-shrink, applies a final drag step and stores the bitmap
                // rect.
                MotionEvent.ACTION_UP -> {
                    when {
                        isOutOfBounds -> disposeSubscription()
                    }

                    isOutOfBounds = false

                    when {
                        isDragging -> {
                            moveOverlay(touchEvent)
                            applyRects(bitmapDrawableRect)
                            isDragging = false
                        }
                    }

                    // Posted so the fade-out, the fit and clearing activeMarker run after this
                    // event returns; scheduleFitBitmap still sees the marker that was held.
                    post {
                        fadeOutMarkers()
                        scheduleFitBitmap()
                        activeMarker = null
                    }
                }

                else -> {
                    // Any other action ends the gesture. releasePending makes a following
                    // ACTION_UP still run scheduleFitBitmap, until the next ACTION_DOWN clears the
                    // flag.
                    disposeSubscription()
                    isOutOfBounds = false

                    releasePending = true
                    isDragging = false
                    activeMarker = null
                }
            }
        }

        return activeMarker != null || isDragging
    }

    /**
     * Selects the mode and the cache key. With the default SLIDE_RATIO, touches are consumed
     * without effect.
     */
    var expansionListType: ExpansionListType = ExpansionListType.SLIDE_RATIO

    private val overlayRect = RectF()
    /**
     * Posts isRectChanged after each rect update, letting observers tell whether the bitmap still
     * fills the overlay.
     */
    val changeRectEvent = MutableLiveData<Boolean>()

    private val drawCache = DrawCache()

    private val previousBitmapRect = RectF()
    private val bitmapDrawableRect = RectF()

    /**
     * Runs ProviderAnimation and FitBitmapAnimation; while it is active, touches are ignored.
     */
    private val animationHelper = AnimationHelper(lazy { this })

    /** Where the previous bitmap is drawn during a transition; ProviderAnimation moves it. */
    internal val transitionRect: RectF get() = previousBitmapRect

    /**
     * Returns the live bitmap rect itself, not a copy.
     */
    internal val bitmapRect: RectF get() = bitmapDrawableRect

    /** Sets both rects at once, as FitBitmapAnimation moves them. */
    internal fun setAnimatedRects(overlay: RectF, bitmap: RectF) {
        // Neither cache nor changeRectEvent is updated and no redraw is requested here.
        overlayRect.set(overlay)
        bitmapDrawableRect.set(bitmap)
    }
    /**
     * Insets applied to the view bounds by drawableRect; changed only through setOverlayInset.
     */
    private val overlayInset = Rect()

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ResourceDimens.getColor(R.color.gray70)
        strokeWidth = DimensionUtils.dpToPxFloat(1f)

        style = Paint.Style.STROKE
    }

    private val highlightPaint = Paint().apply {
        color = ResourceDimens.getColor(R.color.table_yellow_01)
        strokeWidth = DimensionUtils.dpToPxFloat(3f)
        style = Paint.Style.STROKE
    }

    /**
     * Alpha 0 hides the grid until fadeInMarkers raises it.
     */
    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = DimensionUtils.dpToPxFloat(1f)
        color = ResourceDimens.getColor(R.color.white40)
        alpha = 0
    }

    private val guidePaint = Paint().apply {
        color = Color.parseColor("#FF0000")
        strokeWidth = GUIDE_LINE_WIDTH
    }

    private var bitmap: Bitmap? = null

    private var showOutline = false

    private var isBlocked = false
    private var useFixedBitmap = false

    private var snapEnabled = true

    // 고정 이미지와 시작 사용자가 지정한 이미지 구분
    private var fixedBitmap: Bitmap? = null
    /**
     * Set on ACTION_DOWN inside the bitmap rect and cleared on ACTION_UP or any other ending
     * action.
     */
    private var isDragging = false
    /**
     * Marker held since ACTION_DOWN; cleared in the posted block after ACTION_UP so
     * scheduleFitBitmap can read it first.
     */
    private var activeMarker: OverlayMarkerType? = null
    private var releasePending = false
    /**
     * True while the pointer is within 20 dp of a view edge during a marker hold; it keeps the
     * repeatWhile loop running.
     */
    private var isOutOfBounds = false

    /**
     * Live auto-shrink subscription; while non-null, resizeOverlay skips its minimum-size clamp.
     */
    private var subscription: Disposable? = null

    // 스냅 여부
    private var snappedVertical = false
    private var snappedHorizontal = false

    private var alphaAnimator: ValueAnimator? = null

    private var currentScale = 1f

    /**
     * Receives snap reports from moveOverlay and minimum-size notices from the auto-shrink.
     */
    var listener: OnExpansionListener? = null

    interface OnExpansionListener {
        fun onSnap(vertical: Boolean, horizontal: Boolean)
        fun onMinSizeReached()
    }

    companion object {
        /**
         * Marker stroke, arm and hit size, snap distance and guide width, all converted from dp
         * once.
         */
        private val MARKER_STROKE_WIDTH = DimensionUtils.dpToPxFloat(3f)
        private val MARKER_ARM_LENGTH = DimensionUtils.dpToPx(24f)
        private val MARKER_HALF_SIZE = DimensionUtils.dpToPx(6f)

        private val SNAP_THRESHOLD = DimensionUtils.dpToPx(3f)
        private val GUIDE_LINE_WIDTH = DimensionUtils.dpToPxFloat(0.5f)

        /**
         * True when the given side of rect has reached or passed minRect's side outward; corner
         * types always return false.
         */
        private fun isSideWithinBounds(minRect: RectF, rect: RectF, type: OverlayMarkerType):Boolean = when (type) {
            OverlayMarkerType.LEFT -> minRect.left >= rect.left
            OverlayMarkerType.TOP -> minRect.top >= rect.top
            OverlayMarkerType.RIGHT -> minRect.right <= rect.right
            OverlayMarkerType.BOTTOM -> minRect.bottom <= rect.bottom
            else -> false
        }

        /**
         * Starts the per-frame loop that feeds the auto-shrink Observable for as long as the view
         * stays out of bounds.
         */
        private fun emitDragEvents(view : ExpansionView, emitter : Emitter<VoidType>) {
            repeatWhile(view, { hasLeftBounds(view) }, Runnable { emitIfActive(emitter, view) })
        }

        /**
         * Emits a tick while still out of bounds, completes once back inside, and does nothing
         * after disposal.
         */
        private fun emitIfActive(emitter : Emitter<VoidType> , view: ExpansionView) {
            when (emitter.isDisposed()) {
                true -> {
                    // Nothing to do.
                }

                else -> when (view.isOutOfBounds) {
                    true -> emitter.onNext(VoidType.I)
                    else -> emitter.onComplete()
                }
            }
        }

        private fun hasLeftBounds(view:ExpansionView):Boolean {
            return view.isOutOfBounds
        }

        // Runs the action and reposts itself on the view while the filter holds.
        private fun repeatWhile(view: ExpansionView, filter: () -> Boolean, runnable: Runnable) {
            // The filter is checked before each run, so the loop stops on the first frame after
            // isOutOfBounds turns false.
            when {
                filter() -> {
                    runnable.run()

                    view.post {
                        repeatWhile(view, filter, runnable)
                    }
                }
            }
        }
    }

    /**
     * Filled only by drawableRect, so updateFreeResize's bounds check uses the bounds from the
     * last drawableRect read.
     */
    private val viewRect = Rect()

    /**
     * Hit boxes from the last drawMarkers call, keyed by marker type.
     */
    private val markerRects = hashMapOf<OverlayMarkerType, RectF>()

    private val touchDownPoint = PointF()

    private val freeRectCopy = RectF()

    private val backgroundPaint = Paint().apply {
        val drawable = ResourceDimens.getDrawable(R.drawable.bgextension_bg)
        val bitmap = drawable.toBitmap()
        shader = BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
    }

    /**
     * Fixed-size pool; every obtain in this class is paired with a release in the same call.
     */
    private val rectPool = RectPool(10)
    private val drawableRectCache = RectF()

    private val bitmapPaint = Paint()

    private val markerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = MARKER_STROKE_WIDTH
        color = ResourceDimens.getColor(R.color.gray70)
    }

    /**
     * Returns the same shared RectF on every access: the view's bounds in its parent minus
     * overlayInset. Callers must copy it before reading drawableRect again.
     */
    private val drawableRect: RectF
        get() {
            viewRect.set(left, top, right, bottom)
            return drawableRectCache.apply {
                set(viewRect)
                left += overlayInset.left
                top += overlayInset.top
                right -= overlayInset.right
                bottom -= overlayInset.bottom
            }
        }

}
