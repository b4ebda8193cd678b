/*
 * Displays a bitmap inside a background rectangle (cropRect) drawn over a tiled checker pattern,
 * and lets the user drag that rectangle's edges to resize it or drag the image to move it,
 * depending on the current ExpansionMode. updateLayout and updateRects build imageRect and
 * cropRect from the bitmap bounds, the mode, originalRatio and any saved ExpansionInfo, and fit
 * them into insets of the view bounds measured in onSizeChanged. onTouchEvent sends one pointer's
 * gesture to moveImage or resizeCrop, which edit the shared rects and report a fresh ExpansionInfo
 * to the changed listener when the gesture ends. RectAnimation and BitmapFadeAnimation animate
 * rect changes and image swaps, and while either is busy, touches and layout requests are dropped.
 */
package com.fendezo.viewcomponent.xml.screen.expansion

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation
import androidx.annotation.FloatRange
import java.util.EnumMap
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt
import unnamed.ExpansionChangedListener
import unnamed.ExpansionFilter
import unnamed.ExpansionInfo
import unnamed.ExpansionStateChangeListener
import unnamed.ExpansionViewTheme
import unnamed.VibrationHelper
import unnamed.dpToPx
import unnamed.dpToPxInt

class ExpansionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Set by setImage only while it is still null, or directly by setOriginalImage; it is drawn
     * instead of currentBitmap while showOriginalImage is true.
     */
    var originalBitmap: Bitmap? = null
        private set
    var currentBitmap: Bitmap? = null
        private set

    /**
     * Last geometry reported or supplied through setExpansionMode. updateRects reuses it only when
     * its mode and bitmap bounds match the current ones, and setImage clears it when a later image
     * replaces the first one.
     */
    private var expansionInfo: ExpansionInfo? = null
    private var onChangedListener: ExpansionChangedListener? = null
    private var onStateChangeListener: ExpansionStateChangeListener? = null
    /**
     * Id of the pointer that owns the current gesture. It is taken from the first event seen after
     * resetTouch, and onTouchEvent rejects events from any other pointer.
     */
    private var activePointerId: Int? = null
    /**
     * The snapped flags drive drawCenterLines. The canHaptic flags let moveImage vibrate once each
     * time the image enters a snapped axis, and they are armed only after the image has been
     * off-centre during the drag.
     */
    private var isCenterXSnapped = false
    private var canHapticX = false
    private var isCenterYSnapped = false
    private var canHapticY = false
    /**
     * checkBounds sets this to true whenever the dragged edge is inside insetRect. The shrink
     * runnable starts only when this is true and the edge is past insetRect, so a drag that begins
     * outside the bounds does not start shrinking at once.
     */
    private var wasOutOfBounds = false

    // Display state flags
    private var showOriginalImage = false
    /**
     * When this or showOriginalImage is true, updateRects stops after fitting and skips the ratio
     * shrink, the originalRatio scale and the saved ExpansionInfo.
     */
    private var showFullImage = false
    /**
     * resizeCrop sets this and animateBack clears it; drawGuides draws the thirds grid only while
     * it is true.
     */
    private var showGuides = false

    // Reusable rect objects
    private val originalBitmapRect = RectF()
    /**
     * Holds 0,0,width,height of currentBitmap in bitmap pixels. It is empty when there is no
     * bitmap, which makes updateLayout return without doing anything.
     */
    private val bitmapRect = RectF()
    /**
     * On-screen rectangle the bitmap is scaled into.
     */
    private val imageRect = RectF()
    /**
     * On-screen background rectangle. The checker pattern, outline, handles and guides are drawn
     * over it, and resize gestures move its edges.
     */
    private val cropRect = RectF()
    /**
     * View bounds taken from onSizeChanged. insetRect is these bounds inset by boundInset and
     * doubleInsetRect is them inset by twice that. Resize limits use viewRect, auto-shrink is
     * triggered by insetRect, and animateBack and ExtendMode layouts fit into doubleInsetRect.
     */
    private val viewRect = RectF()
    private val insetRect = RectF()
    private val doubleInsetRect = RectF()
    private val roundRect = RectF()
    /**
     * Snapshots taken at ACTION_DOWN. Each later event recomputes the rects from these plus the
     * total finger offset, so per-event deltas never accumulate.
     */
    private val touchStartImageRect = RectF()
    private val touchStartCropRect = RectF()

    // Drawing resources
    private val roundPath = Path()
    /**
     * Scratch matrix shared by all the layout helpers; each helper resets it before use.
     */
    private val transformMatrix = Matrix()
    private var theme = ExpansionViewTheme()
    /**
     * Tiles the theme's repeat drawable across cropRect. The default ExpansionViewTheme is used
     * here, and setTheme later replaces the shader.
     */
    private val checkerPaint = Paint().apply {
        shader = BitmapFactory.decodeResource(resources, theme.bgRepeatDrawableRes).run {
            BitmapShader(this, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        }
    }
    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = theme.bgLineColor.asColor(context)
        strokeWidth = 1f.dpToPx()
        style = Paint.Style.STROKE
    }
    /**
     * Used as the clip path's corner radius, as the handle stroke width, and as the gap kept
     * between a dragged edge and the view border.
     */
    private val cornerRadius = 3f.dpToPx()
    private val cornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = theme.bgEdgeColor.asColor(context)
        strokeWidth = cornerRadius
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val guidePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = theme.guidelineColor.asColor(context)
        strokeWidth = 1f.dpToPx()
    }
    private val centerLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = theme.magnetColor.asColor(context)
        strokeWidth = 1f.dpToPx()
    }

    // Animations
    private val rectAnimation = RectAnimation()
    private val bitmapAnimation = BitmapFadeAnimation()

    /**
     * Cross-fades from the previous bitmap, drawn in the old imageRect, to the new bitmap, drawn
     * in the old cropRect. It then commits the new bitmap and lays the view out again.
     */
    private inner class BitmapFadeAnimation : Animation() {
        private var fromBitmap: Bitmap? = null
        private var toBitmap: Bitmap? = null
        private val alphaPaint = Paint()
        private val fromBitmapRect = RectF()
        private val toBitmapRect = RectF()
        // setBitmaps sets this so that isBusy is already true between startAnimation and
        // onAnimationStart; busy covers the running phase.
        private var needStart = false
        private var busy = false

        private inner class FadeListener : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                busy = true
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                // clearAnimation and the flag resets must come before updateLayout, because
                // updateLayout returns early while the view still has an animation or the fade
                // reports busy.
                this@ExpansionView.clearAnimation()
                currentBitmap = toBitmap
                bitmapRect.fromBitmap(toBitmap)
                // The swap commits the new bitmap, resets originalRatio to minRatio, and builds an
                // ExpansionInfo from the new bitmap bounds with toBitmapRect in both remaining
                // rect slots. That info is then reported to the listener.
                originalRatio = minRatio
                val info = ExpansionInfo(
                    expansionMode,
                    RectF(bitmapRect),
                    RectF(toBitmapRect),
                    RectF(toBitmapRect)
                )
                expansionInfo = info
                onChangedListener?.onExpansionChanged(info)
                needStart = false
                busy = false
                fromBitmap = null
                toBitmap = null
                updateLayout(false)
            }
        }

        init {
            duration = 300
            setAnimationListener(FadeListener())
        }

        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // Alpha of the incoming bitmap rises linearly with interpolated time; for example, 0.5
            // gives roundToInt(127.5) = 128. The outgoing bitmap stays fully opaque beneath it.
            val alpha = (255 * interpolatedTime).roundToInt()
            alphaPaint.alpha = alpha
            this@ExpansionView.invalidate()
        }

        fun isBusy(): Boolean = needStart || busy

        fun drawFade(canvas: Canvas) {
            // If either side is null, nothing is drawn during the fade, so fading from or to no
            // bitmap shows only the background.
            val from = fromBitmap ?: return
            val to = toBitmap ?: return
            if (from.isRecycled.not()) {
                canvas.drawBitmap(from, null, fromBitmapRect, null)
            }
            if (to.isRecycled.not()) {
                canvas.drawBitmap(to, null, toBitmapRect, alphaPaint)
            }
        }

        // Captures the current imageRect and cropRect as the draw targets, which is why
        // crossFadeImage finishes any running rect animation before calling this.
        fun setBitmaps(from: Bitmap?, to: Bitmap?) {
            this.fromBitmap = from
            this.toBitmap = to
            fromBitmapRect.set(imageRect)
            toBitmapRect.set(cropRect)
            needStart = true
        }
    }

    /**
     * Factor by which ScaleMode shrinks the fitted image (see unscaleImage). It is kept within
     * minRatio..maxRatio and reset to minRatio whenever the image changes after the first one.
     */
    var originalRatio = MIN_RATIO
        private set
    private val minRatio = MIN_RATIO
    private val maxRatio = MAX_RATIO

    // Expansion configuration
    private var expansionMode: ExpansionMode = ExpansionMode.ScaleMode
    /**
     * Holds one optional filter per draw element, pre-filled with null for every entry. A non-null
     * filter replaces the default visibility rule, as in shouldDrawOutline.
     */
    private val drawConditions = EnumMap<ExpansionDrawElement, ExpansionFilter?>(
        ExpansionDrawElement::class.java
    ).apply {
        for (element in ExpansionDrawElement.entries) {
            put(element, null)
        }
    }

    // Touch state
    private var touchRange = TouchRange.None
    /**
     * Set at ACTION_DOWN from touchRange and kept for the whole gesture; None makes onTouchEvent
     * decline the gesture.
     */
    private var touchAction = TouchAction.None
    private val touchStartPoint = PointF()

    // Shrinks the image step by step while the crop edge is dragged beyond the bounds
    private val resizeRunnable = object : Runnable {
        // run exits at once when stopResize has cleared this, even if a callback was already
        // queued.
        var running = false
        override fun run() {
            if (running.not()) return
            if (touchAction != TouchAction.Resize) return
            val insetMargin = RESIZE_INSET_RATIO
            // Each step insets every side by 0.5% of the current image size, so width and height
            // drop by about 1% every 10 ms.
            var dw = imageRect.width() * insetMargin
            var dh = imageRect.height() * insetMargin
            // Limit the step so the image ends at half of the crop size
            if (cropRect.width() - (imageRect.width() - dw * 2) * 2f >= 0 ||
                cropRect.height() - (imageRect.height() - 2 * dh) * 2f >= 0
            ) {
                // The side that reaches half the crop first is the width when the crop is
                // relatively wider than the bitmap, and the height otherwise.
                val cropRatio = cropRect.width() / cropRect.height()
                val bitmapRatio = bitmapRect.width() / bitmapRect.height()
                if (cropRatio > bitmapRatio) {
                    // This step makes the limiting side exactly half the crop. For example, an
                    // image width of 101 and a crop width of 200 give dw = (100 - 101) / -2 = 0.5
                    // and a new width of 100. The other side follows the bitmap aspect ratio, and
                    // once the image is exactly half the crop the step becomes zero.
                    dw = (cropRect.width() / 2f - imageRect.width()) / -2
                    dh = dw / bitmapRatio
                } else {
                    dh = (cropRect.height() / 2f - imageRect.height()) / -2
                    dw = dh * bitmapRatio
                }
            }
            imageRect.inset(dw, dh)
            // Offsetting toward the dragged side keeps the opposite image edge fixed. With the
            // left edge dragged, the image's left moves by 2*dw while its right stays put.
            val left = if (touchRange.left) dw else if (touchRange.right) -dw else 0f
            val top = if (touchRange.top) dh else if (touchRange.bottom) -dh else 0f
            imageRect.offset(left, top)
            invalidate()
            // The chain of reposts ends when running is cleared or touchAction is no longer
            // Resize.
            postDelayed(this, RESIZE_DELAY)
        }
    }

    /**
     * Moves imageRect and cropRect linearly from their start rects to their end rects over 300 ms
     * and rebuilds the clip path on each frame. The end listener snaps both rects to their exact
     * end values.
     */
    private inner class RectAnimation : Animation() {
        private val startImageRect = RectF()
        private val startCropRect = RectF()
        private val endImageRect = RectF()
        private val endCropRect = RectF()
        private var running = false

        init {
            duration = 300
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    running = true
                }

                override fun onAnimationRepeat(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    this@ExpansionView.clearAnimation()
                    imageRect.set(endImageRect)
                    cropRect.set(endCropRect)
                    buildRoundPath(cropRect)
                    running = false
                    this@ExpansionView.invalidate()
                }
            })
        }

        fun isRunning(): Boolean = running

        /**
         * Jumps both rects to their end values without waiting for the animation and without
         * invalidating.
         */
        fun finishNow() {
            imageRect.set(endImageRect)
            cropRect.set(endCropRect)
            buildRoundPath(cropRect)
            running = false
        }

        fun setStartRects(image: RectF, crop: RectF) {
            startImageRect.set(image)
            startCropRect.set(crop)
        }

        fun setEndRects(image: RectF, crop: RectF) {
            endImageRect.set(image)
            endCropRect.set(crop)
        }

        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            interpolate(imageRect, startImageRect, endImageRect, interpolatedTime)
            interpolate(cropRect, startCropRect, endCropRect, interpolatedTime)
            buildRoundPath(cropRect)
            this@ExpansionView.invalidate()
        }

        private fun interpolate(out: RectF, from: RectF, to: RectF, fraction: Float) {
            out.set(
                from.left + (to.left - from.left) * fraction,
                from.top + (to.top - from.top) * fraction,
                from.right + (to.right - from.right) * fraction,
                from.bottom + (to.bottom - from.bottom) * fraction
            )
        }
    }

    init {
        isClickable = true
    }

    /**
     * Sets the receiver to 0,0,width,height of the bitmap, or leaves it empty for null.
     */
    private fun RectF.fromBitmap(bitmap: Bitmap?) {
        if (bitmap == null) {
            setEmpty()
        } else {
            set(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        }
    }

    /**
     * Scales bgRect uniformly about its top-left and centres it in boundRect. The same transform
     * is applied to imageRect, so the two rects keep their relative placement, and then the clip
     * path is rebuilt around the new bgRect.
     */
    private fun fitInside(boundRect: RectF, imageRect: RectF, bgRect: RectF) {
        val scale = fitScale(bgRect, boundRect)
        val dx = fitOffsetX(bgRect, boundRect, scale)
        val dy = fitOffsetY(bgRect, boundRect, scale)

        transformMatrix.reset()
        transformMatrix.postScale(scale, scale, bgRect.left, bgRect.top)
        transformMatrix.postTranslate(dx, dy)

        transformMatrix.mapRect(bgRect)
        transformMatrix.mapRect(imageRect)

        buildRoundPath(bgRect)
    }

    /**
     * Fits bgRect into boundRect as fitInside does, then maps imageRect with that transform
     * followed by a scale about the new bgRect centre. The extra scale comes from the
     * untransformed rects, so the image ends up fitted inside bgRect. The image is centred when
     * both rects shared a centre beforehand, as they do in updateRects, where insetToRatio insets
     * symmetrically.
     */
    private fun layoutInside(bgRect: RectF, imageRect: RectF, boundRect: RectF) {
        val scale = fitScale(bgRect, boundRect)
        val dx = fitOffsetX(bgRect, boundRect, scale)
        val dy = fitOffsetY(bgRect, boundRect, scale)
        val imageScale = fitScale(imageRect, bgRect)

        transformMatrix.reset()
        transformMatrix.postScale(scale, scale, bgRect.left, bgRect.top)
        transformMatrix.postTranslate(dx, dy)
        transformMatrix.mapRect(bgRect)

        transformMatrix.postScale(imageScale, imageScale, bgRect.centerX(), bgRect.centerY())
        transformMatrix.mapRect(imageRect)
    }

    /**
     * Trims bgRect symmetrically to the given aspect ratio. For example, a 100x100 image with
     * ratio 2 takes the first branch, giving padding (100 - 50) / 2 = 25 and a 100x50 background.
     */
    private fun insetToRatio(bgRect: RectF, imageRect: RectF, bgRatio: Float) {
        if (bgRatio > imageRect.width() / imageRect.height()) {
            val verticalPadding = (imageRect.height() - imageRect.width() / bgRatio) / 2
            bgRect.inset(0f, verticalPadding)
        } else {
            val horizontalPadding = (imageRect.width() - imageRect.height() * bgRatio) / 2
            bgRect.inset(horizontalPadding, 0f)
        }
    }

    /**
     * Rebuilds a saved layout at the current size. The FILL matrix maps info.bgRect exactly onto
     * info.displayImageRect, so imageRect takes that rect; then both rects get the transform that
     * fits info.bgRect into the bgRect passed in. The scale and offsets are computed before bgRect
     * is overwritten because they must target the freshly laid-out rect.
     */
    private fun applyExpansionInfo(bgRect: RectF, imageRect: RectF, info: ExpansionInfo?) {
        if (info == null) return
        val scale = fitScale(info.bgRect, bgRect)
        val dx = fitOffsetX(info.bgRect, bgRect, scale)
        val dy = fitOffsetY(info.bgRect, bgRect, scale)
        bgRect.set(info.bgRect)

        imageRect.set(bgRect)
        transformMatrix.reset()
        transformMatrix.setRectToRect(info.bgRect, info.displayImageRect, Matrix.ScaleToFit.FILL)
        transformMatrix.mapRect(imageRect)

        transformMatrix.reset()
        transformMatrix.postScale(scale, scale, bgRect.left, bgRect.top)
        transformMatrix.postTranslate(dx, dy)
        transformMatrix.mapRect(bgRect)
        transformMatrix.mapRect(imageRect)
    }

    /**
     * Shrinks imageRect about its centre by 1/ratio; with ratio 1.5, a 300 px wide image becomes
     * 200 px wide.
     */
    private fun unscaleImage(imageRect: RectF, ratio: Float) {
        val scale = 1 / ratio
        transformMatrix.reset()
        transformMatrix.postScale(scale, scale, imageRect.centerX(), imageRect.centerY())
        transformMatrix.mapRect(imageRect)
    }

    /**
     * Scales the image to 80% about its centre, but only when its aspect already matches bgRatio
     * within the isRatioMatch tolerance.
     */
    private fun shrinkImage(imageRect: RectF, bgRatio: Float) {
        if (imageRect.isRatioMatch(bgRatio)) {
            transformMatrix.reset()
            transformMatrix.postScale(0.8f, 0.8f, imageRect.centerX(), imageRect.centerY())
            transformMatrix.mapRect(imageRect)
        }
    }

    /**
     * True when the height implied by the ratio is within 1.5 px of the actual height; for
     * example, 300x200 with ratio 1.5 gives |200 - 200| = 0.
     */
    private fun RectF.isRatioMatch(ratio: Float) = abs(width() / ratio - height()) <= 1.5f

    /**
     * Builds a rounded rectangle grown outward by cornerRadius on every side; drawOutline clips
     * the handle strokes to it.
     */
    private fun buildRoundPath(bgRect: RectF) {
        roundRect.set(bgRect)
        roundRect.inset(-cornerRadius, -cornerRadius)
        roundPath.reset()
        roundPath.addRoundRect(roundRect, cornerRadius, cornerRadius, Path.Direction.CW)
        roundPath.close()
    }

    /**
     * min is tested first, so when min exceeds max the result is min.
     */
    private fun Float.clamp(min: Float, max: Float): Float = when {
        this <= min -> min
        this >= max -> max
        else -> this
    }

    /**
     * Horizontal snapping applies only in RatioMode and ExtendMode. RatioMode refuses it when the
     * saved info reports the display equal to the background, or when the image is wider than the
     * ratio without matching it. ExtendMode needs saved info whose display differs from the
     * background. After that, the image centre must lie within snapThreshold of cropRect's centre.
     */
    private fun isCenteredX(imageRect: RectF, bgRect: RectF): Boolean {
        val info = expansionInfo
        when (val mode = expansionMode) {
            is ExpansionMode.RatioMode -> {
                if (info != null && info.isDisplayEqualToBackground()) return false
                if (!imageRect.isRatioMatch(mode.ratio) && !(imageRect.width() / imageRect.height() < mode.ratio)) {
                    return false
                }
            }

            is ExpansionMode.ExtendMode -> {
                if (info == null || info.isDisplayEqualToBackground()) return false
            }

            else -> return false
        }

        // Within 3dp threshold
        val minX = bgRect.centerX() - snapThreshold
        val maxX = bgRect.centerX() + snapThreshold
        val centerX = imageRect.centerX()
        return centerX in minX..maxX
    }

    /**
     * Vertical counterpart of isCenteredX. In RatioMode it refuses when the image is narrower than
     * the ratio without matching it; it is otherwise the same.
     */
    private fun isCenteredY(imageRect: RectF, bgRect: RectF): Boolean {
        val info = expansionInfo
        when (val mode = expansionMode) {
            is ExpansionMode.RatioMode -> {
                if (info != null && info.isDisplayEqualToBackground()) return false
                if (!imageRect.isRatioMatch(mode.ratio) && !(imageRect.width() / imageRect.height() > mode.ratio)) {
                    return false
                }
            }

            is ExpansionMode.ExtendMode -> {
                if (info == null || info.isDisplayEqualToBackground()) return false
            }

            else -> return false
        }

        // Within 3dp threshold
        val minY = bgRect.centerY() - snapThreshold
        val maxY = bgRect.centerY() + snapThreshold
        val centerY = imageRect.centerY()
        return centerY in minY..maxY
    }

    /**
     * Returns the largest uniform scale that fits src inside dst. For example, src 200x100 and dst
     * 100x100 give 2 > 1, so the width decides: 100 / 200 = 0.5.
     */
    private fun fitScale(srcRect: RectF, dstRect: RectF): Float {
        return if (srcRect.width() / srcRect.height() > dstRect.width() / dstRect.height()) {
            dstRect.width() / srcRect.width()
        } else {
            dstRect.height() / srcRect.height()
        }
    }

    /**
     * Translation applied after scaling src about its top-left: it moves src's left to dst.left,
     * then adds half the leftover width. For example, src left 10 and width 200, dst left 0 and
     * width 100, and scale 0.5 give 0 - 10 + (100 - 100) / 2 = -10.
     */
    private fun fitOffsetX(srcRect: RectF, dstRect: RectF, scale: Float): Float {
        return dstRect.left - srcRect.left + (dstRect.width() - srcRect.width() * scale) / 2
    }

    private fun fitOffsetY(srcRect: RectF, dstRect: RectF, scale: Float): Float {
        return dstRect.top - srcRect.top + (dstRect.height() - srcRect.height() * scale) / 2
    }

    private fun isActionDown(event: MotionEvent) =
        event.action == MotionEvent.ACTION_DOWN

    private fun isActionUpOrCancel(event: MotionEvent) =
        event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL

    /**
     * The zone reaches touchSlop outside the edge and at most touchSlop inside, shrinking inward
     * on narrow crops. With a touchSlop of 72 px, a 100 px crop gives inner 0, a 200 px crop gives
     * 56, and a 300 px crop is capped at 72. Vertically, the zone spans touchSlop beyond the top
     * and bottom.
     */
    private fun hitLeft(x: Float, y: Float): Boolean {
        val crop = cropRect
        val inset = touchSlop
        val width = crop.width().toInt()
        val inner = max(width - inset * 2, 0).coerceAtMost(inset)
        return x in (crop.left - inset..crop.left + inner) && y in (crop.top - inset..crop.bottom + inset)
    }

    private fun hitTop(x: Float, y: Float): Boolean {
        val crop = cropRect
        val inset = touchSlop
        val height = crop.height().toInt()
        val inner = max(height - inset * 2, 0).coerceAtMost(inset)
        return x in (crop.left - inset..crop.right + inset) && y in (crop.top - inset..crop.top + inner)
    }

    private fun hitRight(x: Float, y: Float): Boolean {
        val crop = cropRect
        val inset = touchSlop
        val width = crop.width().toInt()
        val inner = max(width - inset * 2, 0).coerceAtMost(inset)
        return x in (crop.right - inner..crop.right + inset) && y in (crop.top - inset..crop.bottom + inset)
    }

    private fun hitBottom(x: Float, y: Float): Boolean {
        val crop = cropRect
        val inset = touchSlop
        val height = crop.height().toInt()
        val inner = max(height - inset * 2, 0).coerceAtMost(inset)
        return x in (crop.left - inset..crop.right + inset) && y in (crop.bottom - inner..crop.bottom + inset)
    }

    private fun hitImage(x: Float, y: Float): Boolean {
        val img = imageRect
        return x in (img.left..img.right) && y in (img.top..img.bottom)
    }

    /**
     * Left and right are tested before top and bottom, and edge pairs yield corners. The image
     * body counts only when no edge zone matches, so edge zones win where they overlap the image.
     */
    private fun findTouchRange(x: Float, y: Float): TouchRange = when {
        hitLeft(x, y) -> {
            if (hitTop(x, y)) {
                TouchRange.LeftTop
            } else if (hitBottom(x, y)) {
                TouchRange.LeftBottom
            } else {
                TouchRange.Left
            }
        }

        hitRight(x, y) -> {
            if (hitTop(x, y)) {
                TouchRange.RightTop
            } else if (hitBottom(x, y)) {
                TouchRange.RightBottom
            } else {
                TouchRange.Right
            }
        }

        hitTop(x, y) -> TouchRange.Top
        hitBottom(x, y) -> TouchRange.Bottom
        hitImage(x, y) -> TouchRange.Image
        else -> TouchRange.None
    }

    /**
     * An image hit moves only when isMoveMode is true, which happens when expansionMode.isMove()
     * is false. Edge hits resize only when the mode allows resizing, and anything else declines.
     */
    private fun TouchRange.toAction(): TouchAction = when (this) {
        TouchRange.None -> TouchAction.None
        TouchRange.Image -> if (isMoveMode) TouchAction.Move else TouchAction.None
        else -> if (isResizeMode) TouchAction.Resize else TouchAction.None
    }

    private fun MotionEvent.saveTouchState() {
        touchStartImageRect.set(imageRect)
        touchStartCropRect.set(cropRect)
        touchStartPoint.set(x, y)
    }

    /**
     * True when any edge being dragged has passed insetRect; edges that are not being dragged are
     * ignored.
     */
    private fun isOutOfBounds() = (touchRange.left && cropRect.left < insetRect.left)
            || (touchRange.top && cropRect.top < insetRect.top)
            || (touchRange.right && cropRect.right > insetRect.right)
            || (touchRange.bottom && cropRect.bottom > insetRect.bottom)

    /**
     * Three cases are handled. Out of bounds with the crop already at twice the image: report the
     * auto-crop state and stop shrinking. Out of bounds after having been inside during this drag:
     * start shrinking. Inside: arm wasOutOfBounds and stop shrinking.
     */
    private fun checkBounds() {
        val canResize = canResizeCrop()
        if (isOutOfBounds()) {
            if (canResize) {
                onStateChangeListener?.onAutoCropStateChanged()
                wasOutOfBounds = false
                stopResize()
            } else if (wasOutOfBounds) {
                startResize()
            }
        } else {
            wasOutOfBounds = true
            stopResize()
        }
    }

    /**
     * Publishes the geometry after the move and clears the snap and haptic state; it runs on the
     * move's up or cancel event.
     */
    private fun endDrag() {
        val info = getExpansionInfo()
        expansionInfo = info
        onChangedListener?.onExpansionChanged(info)
        isCenterYSnapped = false
        isCenterXSnapped = false
        canHapticX = false
        canHapticY = false
    }

    private val isMoveMode get() = !expansionMode.isMove()
    private val isResizeMode get() = expansionMode.isResize()

    /**
     * A view-level animation, a running rect animation, or a pending or running fade all count as
     * busy.
     */
    private fun isBusy(): Boolean = animation != null
            || rectAnimation.isRunning()
            || bitmapAnimation.isBusy()

    private fun isResizeFinished(event: MotionEvent) =
        (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL)
                && touchAction == TouchAction.Resize

    private fun isMoveFinished(event: MotionEvent) =
        (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL)
                && touchAction == TouchAction.Move

    /**
     * True once the crop is at least twice the image in width or height, which is the same cap
     * that the resize methods enforce.
     */
    private fun canResizeCrop(): Boolean =
        cropRect.width() - imageRect.width() * 2 >= 0 || cropRect.height() - imageRect.height() * 2 >= 0

    /**
     * The first event seen after resetTouch claims ownership for its pointer id.
     */
    private fun isActivePointer(event: MotionEvent): Boolean {
        val pointerId = event.getPointerId(event.actionIndex)
        if (activePointerId == null) activePointerId = pointerId
        return activePointerId == pointerId
    }

    private fun resetTouch() {
        touchRange = TouchRange.None
        touchAction = TouchAction.None
        activePointerId = null
    }

    /**
     * Relies on resizeCrop having reset cropRect to the touch-down crop, so cropRect.width() here
     * is the starting width.
     */
    private fun resizeLeft(event: MotionEvent) {
        val dx = event.x - touchStartPoint.x
        val leftMax = imageRect.left
        val leftMin = viewRect.left + cornerRadius
        // Keeps the new left edge between viewRect.left + cornerRadius and the image's left edge,
        // expressed as offsets from the left edge at touch down.
        val newDx = dx.clamp(leftMin - touchStartCropRect.left, leftMax - touchStartCropRect.left)
        val nextWidth = cropRect.width() - newDx
        // Caps the width at twice the image width. For example, a crop of 150, an image of 100 and
        // a drag of -80 give nextWidth 230, so the left edge moves by 150 - 200 = -50 and the
        // width becomes 200.
        val deltaDx = if (nextWidth - imageRect.width() * 2 >= 0) {
            cropRect.width() - imageRect.width() * 2
        } else {
            newDx
        }
        cropRect.left += deltaDx
    }

    /**
     * Mirror of resizeLeft for the right edge, with the same cap of twice the image width.
     */
    private fun resizeRight(event: MotionEvent) {
        val dx = event.x - touchStartPoint.x
        val rightMin = imageRect.right
        val rightMax = viewRect.right - cornerRadius
        val newDx = dx.clamp(rightMin - touchStartCropRect.right, rightMax - touchStartCropRect.right)
        val nextWidth = cropRect.width() + newDx
        val deltaDx = if (nextWidth - imageRect.width() * 2 >= 0) {
            imageRect.width() * 2 - cropRect.width()
        } else {
            newDx
        }
        cropRect.right += deltaDx
    }

    private fun resizeTop(event: MotionEvent) {
        val dy = event.y - touchStartPoint.y
        val topMax = imageRect.top
        val topMin = viewRect.top + cornerRadius
        val newDy = dy.clamp(topMin - touchStartCropRect.top, topMax - touchStartCropRect.top)
        val nextHeight = cropRect.height() - newDy
        val deltaDy = if (nextHeight - imageRect.height() * 2 >= 0) {
            cropRect.height() - imageRect.height() * 2
        } else {
            newDy
        }
        cropRect.top += deltaDy
    }

    private fun resizeBottom(event: MotionEvent) {
        val dy = event.y - touchStartPoint.y
        val bottomMin = imageRect.bottom
        val bottomMax = viewRect.bottom - cornerRadius
        val newDy = dy.clamp(bottomMin - touchStartCropRect.bottom, bottomMax - touchStartCropRect.bottom)
        val nextHeight = cropRect.height() + newDy
        val deltaDy = if (nextHeight - imageRect.height() * 2 >= 0) {
            imageRect.height() * 2 - cropRect.height()
        } else {
            newDy
        }
        cropRect.bottom += deltaDy
    }

    /**
     * Every event restarts from the touch-down crop, so the total finger offset is applied exactly
     * once. At most one horizontal and one vertical edge move, following the TouchRange flags.
     */
    private fun resizeCrop(event: MotionEvent) {
        showGuides = true
        cropRect.set(touchStartCropRect)
        if (touchRange.left) {
            resizeLeft(event)
        } else if (touchRange.right) {
            resizeRight(event)
        }
        if (touchRange.top) {
            resizeTop(event)
        } else if (touchRange.bottom) {
            resizeBottom(event)
        }
        // Checking bounds first starts or stops the shrink runnable for this position, including
        // on the final event.
        checkBounds()
        if (isResizeFinished(event)) {
            animateBack()
        } else {
            buildRoundPath(cropRect)
        }
        invalidate()
    }

    /**
     * Returns without doing anything while a chain is already running; removing pending callbacks
     * first keeps two chains from being queued.
     */
    private fun startResize() {
        if (resizeRunnable.running) return
        resizeRunnable.running = true
        removeCallbacks(resizeRunnable)
        post(resizeRunnable)
    }

    private fun stopResize() {
        resizeRunnable.running = false
        removeCallbacks(resizeRunnable)
    }

    /**
     * Records the current rects as the animation start, then fitInside rewrites imageRect and
     * cropRect to their final fit in doubleInsetRect. The listener receives the final geometry
     * before the animation runs.
     */
    private fun animateBack() {
        rectAnimation.setStartRects(imageRect, cropRect)
        fitInside(doubleInsetRect, imageRect, cropRect)
        val info = getExpansionInfo()
        expansionInfo = info
        onChangedListener?.onExpansionChanged(info)
        rectAnimation.setEndRects(imageRect, cropRect)
        startAnimation(rectAnimation)
        showGuides = false
        wasOutOfBounds = false
    }

    private fun moveImage(event: MotionEvent) {
        val minDx = cropRect.left - touchStartImageRect.left
        val maxDx = cropRect.right - touchStartImageRect.right
        // Offsets are measured from touch down and clamped so the image stays inside cropRect. For
        // example, a crop from 0 to 100 with the image starting at 20..80 allows dx from -20 to
        // 20.
        val dx = (event.x - touchStartPoint.x).clamp(minDx, maxDx)
        val minDy = cropRect.top - touchStartImageRect.top
        val maxDy = cropRect.bottom - touchStartImageRect.bottom
        val dy = (event.y - touchStartPoint.y).clamp(minDy, maxDy)
        imageRect.set(touchStartImageRect)
        imageRect.offset(dx, dy)
        if (isCenteredY(imageRect, cropRect)) {
            isCenterYSnapped = true
            // Snaps the image exactly to the crop centre once it is within the threshold, and
            // vibrates for 40 ms only on entering the snapped state.
            imageRect.offset(0f, cropRect.centerY() - imageRect.centerY())
            if (canHapticY) {
                canHapticY = false
                VibrationHelper.vibrate(context, 40L)
            }
        } else {
            isCenterYSnapped = false
            canHapticY = true
        }
        if (isCenteredX(imageRect, cropRect)) {
            isCenterXSnapped = true
            imageRect.offset(cropRect.centerX() - imageRect.centerX(), 0f)
            if (canHapticX) {
                canHapticX = false
                VibrationHelper.vibrate(context, 40L)
            }
        } else {
            isCenterXSnapped = false
            canHapticX = true
        }
        if (isMoveFinished(event)) {
            endDrag()
        }
        invalidate()
    }

    /**
     * Drops the request when the view has no size, there is no bitmap, or an animation is busy.
     * Otherwise it recomputes the rects, animating from the old ones when animate is true.
     */
    private fun updateLayout(animate: Boolean) {
        if (viewRect.isEmpty || bitmapRect.isEmpty || isBusy()) return
        if (animate) {
            rectAnimation.setStartRects(imageRect, cropRect)
        }
        updateRects()
        if (animate) {
            rectAnimation.setEndRects(imageRect, cropRect)
            startAnimation(rectAnimation)
        } else {
            invalidate()
        }
    }

    /**
     * Starts both rects from the original or current bitmap bounds, trims the crop to the mode's
     * ratio, fits the pair into the view insets, and then applies the mode-specific shrink or
     * saved geometry.
     */
    private fun updateRects() {
        if (showOriginalImage) {
            imageRect.set(originalBitmapRect)
            cropRect.set(originalBitmapRect)
        } else {
            imageRect.set(bitmapRect)
            cropRect.set(bitmapRect)
        }

        val mode = expansionMode
        if (mode is ExpansionMode.RatioMode) {
            insetToRatio(cropRect, imageRect, mode.ratio)
        }

        // ExtendMode fits into the doubly inset bounds, which leaves a wider margin; the other
        // modes use insetRect.
        val targetRect = if (expansionMode == ExpansionMode.ExtendMode) {
            doubleInsetRect
        } else {
            insetRect
        }
        layoutInside(cropRect, imageRect, targetRect)

        if (!showOriginalImage && !showFullImage) {
            val currentMode = expansionMode
            if (currentMode is ExpansionMode.RatioMode) {
                shrinkImage(imageRect, currentMode.ratio)
            }

            if (expansionMode is ExpansionMode.ScaleMode) {
                unscaleImage(imageRect, originalRatio)
            } else {
                // Non-Scale modes restore saved geometry only when getUsableExpansionInfo returns
                // a match; otherwise the fitted layout is kept.
                applyExpansionInfo(cropRect, imageRect, getUsableExpansionInfo())
            }
        }
        buildRoundPath(cropRect)
    }

    /**
     * Returns the saved info only when its mode equals the current mode and its bitmap bounds
     * equal bitmapRect.
     */
    private fun getUsableExpansionInfo(): ExpansionInfo? {
        val info = expansionInfo ?: return null
        val matches = info.mode == expansionMode && info.realImageRect == bitmapRect
        return if (matches) info else null
    }

    /**
     * Draws the optional outline, plus corner and edge handles when the mode allows resizing, with
     * the handles clipped to roundPath.
     */
    private fun drawOutline(canvas: Canvas) {
        if (showOriginalImage) return
        if (shouldDrawOutline()) {
            canvas.drawRect(cropRect, outlinePaint)
        }
        if (expansionMode.isResize()) {
            canvas.save()
            canvas.clipPath(roundPath)

            // Handles sit cornerRadius/2 outside the crop, so their cornerRadius-wide stroke runs
            // from the crop edge outward.
            val insetLeft = cropRect.left - cornerRadius / 2
            val insetTop = cropRect.top - cornerRadius / 2
            val insetRight = cropRect.right + cornerRadius / 2
            val insetBottom = cropRect.bottom + cornerRadius / 2
            val centerX = (insetLeft + insetRight) / 2
            val centerY = (insetTop + insetBottom) / 2

            // Each corner gets two 24dp arms meeting at the corner point.
            canvas.drawLine(insetLeft, insetTop, insetLeft, insetTop + 24f.dpToPx(), cornerPaint)
            canvas.drawLine(insetLeft, insetTop, insetLeft + 24f.dpToPx(), insetTop, cornerPaint)
            canvas.drawLine(insetRight, insetTop, insetRight, insetTop + 24f.dpToPx(), cornerPaint)
            canvas.drawLine(insetRight, insetTop, insetRight - 24f.dpToPx(), insetTop, cornerPaint)
            canvas.drawLine(insetRight, insetBottom, insetRight, insetBottom - 24f.dpToPx(), cornerPaint)
            canvas.drawLine(insetRight, insetBottom, insetRight - 24f.dpToPx(), insetBottom, cornerPaint)
            canvas.drawLine(insetLeft, insetBottom, insetLeft, insetBottom - 24f.dpToPx(), cornerPaint)
            canvas.drawLine(insetLeft, insetBottom, insetLeft + 24f.dpToPx(), insetBottom, cornerPaint)
            // Each edge gets a 24dp bar centred on its midpoint.
            canvas.drawLine(centerX - 12f.dpToPx(), insetTop, centerX + 12f.dpToPx(), insetTop, cornerPaint)
            canvas.drawLine(centerX - 12f.dpToPx(), insetBottom, centerX + 12f.dpToPx(), insetBottom, cornerPaint)
            canvas.drawLine(insetLeft, centerY - 12f.dpToPx(), insetLeft, centerY + 12f.dpToPx(), cornerPaint)
            canvas.drawLine(insetRight, centerY - 12f.dpToPx(), insetRight, centerY + 12f.dpToPx(), cornerPaint)

            canvas.restore()
        }
    }

    /**
     * A registered OUTLINE filter decides visibility; without one, the outline is shown unless the
     * mode is none or a move mode.
     */
    private fun shouldDrawOutline(): Boolean {
        val filter = drawConditions[ExpansionDrawElement.OUTLINE]
        if (filter != null) return filter.test(this@ExpansionView)
        return expansionMode.isNone.not() && expansionMode.isMove().not()
    }

    private fun drawCenterLines(canvas: Canvas) {
        if (showOriginalImage) return
        if (isCenterXSnapped) {
            canvas.drawLine(cropRect.centerX(), cropRect.top, cropRect.centerX(), cropRect.bottom, centerLinePaint)
        }
        if (isCenterYSnapped) {
            canvas.drawLine(cropRect.left, cropRect.centerY(), cropRect.right, cropRect.centerY(), centerLinePaint)
        }
    }

    /**
     * During a fade, the fade does all the image drawing. Otherwise the original or current bitmap
     * is scaled into imageRect, and recycled bitmaps are skipped.
     */
    private fun drawImage(canvas: Canvas) {
        if (bitmapAnimation.isBusy()) {
            bitmapAnimation.drawFade(canvas)
            return
        }
        val bitmap = if (showOriginalImage) originalBitmap else currentBitmap
        bitmap ?: return
        if (bitmap.isRecycled.not()) {
            canvas.drawBitmap(bitmap, null, imageRect, null)
        }
    }

    /**
     * Draws lines at one third and two thirds of the crop's width and height while a resize is
     * under way.
     */
    private fun drawGuides(canvas: Canvas) {
        if (showOriginalImage) return
        if (expansionMode.isResize() && showGuides) {
            val stepX = cropRect.width() / 3f
            val stepY = cropRect.height() / 3f
            canvas.drawLine(cropRect.left + stepX, cropRect.top, cropRect.left + stepX, cropRect.bottom, guidePaint)
            canvas.drawLine(cropRect.right - stepX, cropRect.top, cropRect.right - stepX, cropRect.bottom, guidePaint)
            canvas.drawLine(cropRect.left, cropRect.top + stepY, cropRect.right, cropRect.top + stepY, guidePaint)
            canvas.drawLine(cropRect.left, cropRect.bottom - stepY, cropRect.right, cropRect.bottom - stepY, guidePaint)
        }
    }

    /**
     * In original-image mode the checker background is skipped, as are the outline, guides and
     * centre lines.
     */
    private fun drawBackground(canvas: Canvas) {
        if (showOriginalImage) return
        canvas.drawRect(cropRect, checkerPaint)
    }

    /** Shows the new image with the cross-fade (crossFadeImage). */
    fun setBitmapAnimated(bitmap: Bitmap?) = crossFadeImage(bitmap)

    /**
     * Does nothing for the same bitmap. Any rect animation is finished first so the fade captures
     * settled rects, and the new bitmap becomes current only when the fade ends.
     */
    fun crossFadeImage(bitmap: Bitmap?) {
        if (currentBitmap == bitmap) return
        if (rectAnimation.isRunning()) rectAnimation.finishNow()
        bitmapAnimation.setBitmaps(currentBitmap, bitmap)
        startAnimation(bitmapAnimation)
    }

    /**
     * Copies the rects, so later layout changes do not alter an info that was already reported.
     */
    fun getExpansionInfo(): ExpansionInfo = ExpansionInfo(
        expansionMode,
        RectF(bitmapRect),
        RectF(imageRect),
        RectF(cropRect)
    )

    /**
     * Drawing order is checker background, then image, then snap lines, then outline and handles,
     * and last the guides.
     */
    override fun onDraw(canvas: Canvas) {
        drawBackground(canvas)
        drawImage(canvas)
        drawCenterLines(canvas)
        drawOutline(canvas)
        drawGuides(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Returns early for an unchanged size, so the rects are not laid out again for a repeated
        // size callback.
        if (viewRect.width() == w.toFloat() && viewRect.height() == h.toFloat()) return
        val width = w.toFloat()
        val height = h.toFloat()
        viewRect.set(0f, 0f, width, height)
        insetRect.set(viewRect)
        // Recomputes the bounds used by the resize limits, the auto-shrink trigger, and the fit
        // targets.
        insetRect.inset(boundInset, boundInset)
        doubleInsetRect.set(viewRect)
        doubleInsetRect.inset(boundInset * 2, boundInset * 2)
        updateLayout(false)
    }

    /**
     * At touch down it picks the range and action and saves the start state; the action chosen
     * then handles every later event of the gesture.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Showing the original image, a busy animation, or a foreign pointer makes the view refuse
        // the event.
        if (showOriginalImage || isBusy() || isActivePointer(event).not()) return false
        if (isActionDown(event)) {
            touchRange = findTouchRange(event.x, event.y)
            touchAction = touchRange.toAction()
            event.saveTouchState()
        }
        when (touchAction) {
            TouchAction.Move -> moveImage(event)
            TouchAction.Resize -> resizeCrop(event)
            // Returning false on the down event declines the gesture, so its later events are not
            // delivered here.
            TouchAction.None -> {
                resetTouch()
                return false
            }
        }
        // Move and resize handlers see the up or cancel event before the touch state is reset.
        if (isActionUpOrCancel(event)) {
            resetTouch()
        }
        return true
    }

    /**
     * Passing null restores the default rule for that element.
     */
    fun setDrawCondition(element: ExpansionDrawElement, condition: ExpansionFilter?) {
        drawConditions[element] = condition
    }

    /**
     * Does nothing when both the mode and the info are unchanged; otherwise the layout is rebuilt,
     * animated by default. If an animation is busy, updateLayout drops this request.
     */
    fun setExpansionMode(mode: ExpansionMode, info: ExpansionInfo? = null, isFullMode: Boolean = false, runAnim: Boolean = true) {
        if (this.expansionMode == mode && this.expansionInfo == info) return
        this.expansionMode = mode
        this.expansionInfo = info
        this.showFullImage = isFullMode
        updateLayout(runAnim)
    }

    /**
     * The first image also becomes the original unless one was already set. A later image resets
     * originalRatio and discards the saved info, because that info described different bitmap
     * bounds.
     */
    fun setImage(bitmap: Bitmap?, isFullMode: Boolean = false) {
        if (currentBitmap == bitmap) return
        if (originalBitmap == null) {
            setOriginalImage(bitmap)
        } else {
            originalRatio = minRatio
            this.expansionInfo = null
        }
        currentBitmap = bitmap
        bitmapRect.fromBitmap(bitmap)
        showFullImage = isFullMode
        updateLayout(false)
    }

    fun setOnChangedListener(listener: ExpansionChangedListener?) {
        this.onChangedListener = listener
    }

    fun setOnStateChangeListener(listener: ExpansionStateChangeListener?) {
        this.onStateChangeListener = listener
    }

    /**
     * Relays out only while the original is being shown, since otherwise its bounds are not used.
     */
    fun setOriginalImage(bitmap: Bitmap?) {
        if (originalBitmap == bitmap) return
        originalBitmap = bitmap
        originalBitmapRect.fromBitmap(bitmap)
        if (showOriginalImage) {
            updateLayout(false)
        }
    }

    /**
     * Clamps the ratio to 1.0..1.5. In ScaleMode the fitted image is shrunk by its inverse, so 1.5
     * shows the image at two thirds of its fitted size.
     */
    fun setOriginalRatio(@FloatRange(from = 1.0, to = 1.5) ratio: Float, runAnim: Boolean = false) {
        val clamped = ratio.coerceIn(minRatio, maxRatio)
        if (originalRatio == clamped) return
        originalRatio = clamped
        updateLayout(runAnim)
    }

    /**
     * The layout is rebuilt without animation.
     */
    fun setShowFullImage(isShow: Boolean) {
        if (showFullImage == isShow) return
        showFullImage = isShow
        updateLayout(false)
    }

    /**
     * While true, the layout uses the original bitmap's bounds, the overlays and background are
     * hidden, and touches are refused.
     */
    fun setShowOriginalImage(isShow: Boolean) {
        if (showOriginalImage == isShow) return
        showOriginalImage = isShow
        updateLayout(false)
    }

    /**
     * Re-decodes the tiled background and recolours the four paints from the given theme.
     */
    fun setTheme(theme: ExpansionViewTheme) {
        checkerPaint.shader = BitmapFactory
            .decodeResource(resources, theme.bgRepeatDrawableRes)
            .run {
                BitmapShader(this, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
            }
        outlinePaint.color = theme.bgLineColor.asColor(context)
        cornerPaint.color = theme.bgEdgeColor.asColor(context)
        guidePaint.color = theme.guidelineColor.asColor(context)
        centerLinePaint.color = theme.magnetColor.asColor(context)
        invalidate()
    }

    // Touch state enums
    enum class TouchRange(
        val left: Boolean = false,
        val top: Boolean = false,
        val right: Boolean = false,
        val bottom: Boolean = false
    ) {
        /**
         * Each entry carries edge flags: corners combine two flags, while None and Image set none,
         * so neither of those moves a crop edge.
         */
        None,
        Left(left = true),
        LeftTop(left = true, top = true),
        Top(top = true),
        RightTop(top = true, right = true),
        Right(right = true),
        RightBottom(right = true, bottom = true),
        Bottom(bottom = true),
        LeftBottom(left = true, bottom = true),
        Image
    }

    /**
     * Gesture kind, fixed at touch down by toAction.
     */
    enum class TouchAction {
        None,
        Resize,
        Move
    }

    companion object Companion {
        private const val MIN_RATIO = 1.0f
        private const val MAX_RATIO = 1.5f
        /**
         * Fraction of the image size inset on each side per shrink step.
         */
        private const val RESIZE_INSET_RATIO = 0.005f
        /**
         * Delay in milliseconds between shrink steps.
         */
        private const val RESIZE_DELAY = 10L

        /**
         * Margin between the view bounds and insetRect; doubleInsetRect uses twice this.
         */
        private val boundInset = 30f.dpToPx()
        /**
         * Size of the edge hit zones, in whole pixels.
         */
        private val touchSlop = 24.dpToPxInt()
        /**
         * Distance within which the image centre snaps to the crop centre.
         */
        private val snapThreshold = 3.dpToPxInt()
    }
}
