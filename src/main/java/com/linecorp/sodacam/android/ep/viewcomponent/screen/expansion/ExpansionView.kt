/*
 * Shows a bitmap inside a crop rectangle drawn over a tiled pattern, and lets the user slide the
 * image within the crop or drag the crop's edges outward to expand the canvas around the image.
 * Layout runs through refreshLayout and layoutImages, which build imageRect and cropRect in view
 * coordinates from the bitmap size, the ExpansionMode, the scale and any saved ExpansionInfo, and
 * fit them into innerBounds or outerBounds. Touches go through onTouchEvent, which hit-tests the
 * crop handles and picks a Move or Resize action. Moves can snap to center, resizes can
 * auto-shrink the image, and a finished resize animates into outerBounds. The layout code, the
 * touch handlers and both inner animations all write to imageRect and cropRect, so layout and
 * touch input are refused while any animation is busy. Results leave the view as ExpansionInfo
 * snapshots passed to the OnChangedListener.
 */
package com.linecorp.sodacam.android.ep.viewcomponent.screen.expansion

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.Transformation
import androidx.annotation.FloatRange
import androidx.core.content.ContextCompat
import com.fendezo.soda.android.R
import kotlin.math.abs
import unnamed.DensityUtils
import unnamed.ExpansionInfo
import unnamed.VibrationHelper as Haptics
import unnamed.NumberUtils
import unnamed.OnChangedListener
import unnamed.OnStateChangeListener

class ExpansionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    // 변경 콜백
    private var changeListener: OnChangedListener? = null
    /**
     * Called only from updateAutoResize, when a dragged edge is past innerBounds and the crop has
     * already reached twice the image size.
     */
    private var stateChangeListener: OnStateChangeListener? = null
    // 비트맵
    private var originalBitmap: Bitmap? = null
    /**
     * The bitmap drawn when isShowOriginal is false; setImage swaps it at once, while
     * animateBitmapChange swaps it only when the cross-fade ends.
     */
    private var currentBitmap: Bitmap? = null
    // 확장 정보
    private var expansionInfo: ExpansionInfo? = null
    // 터치 포인터
    private var activePointerId: Int? = null
    // 터치 시작 시 필요한 렉트
    private val startImageRect = RectF()
    /**
     * Snapshots taken on ACTION_DOWN; move and resize rebuild the rects from these plus the total
     * finger offset on every event, so deltas never accumulate.
     */
    private val startCropRect = RectF()
    private val touchDownPoint = PointF()
    // 원본, 현재 비트맵 렉트
    private val originalBounds = RectF()
    /**
     * Pixel-size rects at the origin for each bitmap, empty when the bitmap is null; currentBounds
     * also tells whether a saved ExpansionInfo belongs to the current bitmap.
     */
    private val currentBounds = RectF()
    // 실제 그리기에 사용되는 렉트
    private val imageRect = RectF()
    /**
     * Both rects are in view coordinates; cropRect is the expansion canvas and imageRect is where
     * the bitmap is stretched within it.
     */
    private val cropRect = RectF()
    // cropRect 에 대한 클리핑 관련 멤버
    private val clipPath = Path()
    /**
     * clipRect is cropRect grown outward by cornerStrokeWidth, and clipPath is its rounded
     * outline, used to clip the corner handles.
     */
    private val clipRect = RectF()
    // 뷰 기준 바운드. 좌측, 상단 left = 0, top = 0 이고, 우측, 하단 right, bottom = 뷰의 가로, 세로 사이즈
    private val viewBounds = RectF()
    // 리사이즈 시 바운더리 이탈 여부는 innerBounds를 기준으로 판단
    private val innerBounds = RectF()
    // 리사이즈 종료 후, Fixed.Other 모드에서 레이아웃 기준이 되는 바운드
    private val outerBounds = RectF()
    // 이동 변환을 위한 매트릭스, 해당 매트릭스로 이미지의 사각형을 조정한다
    private val matrix = Matrix()
    // 이미지, 크롭 렉트 전환 애니메이션
    private val rectAnimation = RectAnimation()
    // 이미지 교체 시의 fadeAnimation
    private val fadeAnimation = CrossFadeAnimation()
    // 사용되는 상태들
    private var scale = 1f
    /**
     * setOriginalRatio clamps scale to this range; in fixed modes, scale equal to minRatio means
     * the crop is shown as unchanged.
     */
    private val minRatio = 1f
    private val maxRatio = 1.5f
    private var mode: ExpansionMode = ExpansionMode.Scale.Default
    /**
     * Both are chosen on ACTION_DOWN and cleared by resetTouch at the end of the gesture.
     */
    private var touchRange = TouchRange.None
    private var touchAction = TouchAction.None

    private var isShowOriginal = false
    private var isShowFull = false
    private var isTouching = false
    /**
     * Set true by any resize frame whose dragged edges are inside innerBounds; auto-resize starts
     * only when an out-of-bounds frame follows such a frame, and it is cleared when the crop
     * reaches its maximum size or the resize is committed.
     */
    private var wasOutOfBounds = false

    /**
     * isSnappedX and isSnappedY make drawCenterLines show the red guides; the wasNot flags turn
     * true on an off-center frame, so the haptic pulse fires once each time the image enters the
     * snap zone and not on the first frame of a drag that begins centered.
     */
    private var isSnappedX = false
    private var wasNotSnappedX = false
    private var isSnappedY = false
    private var wasNotSnappedY = false

    init {
        isClickable = true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Rebuilds the bounds only when the size really changes, so layout passes that keep the
        // same size do not reset the layout.
        if (viewBounds.width() != w.toFloat() || viewBounds.height() != h.toFloat()) {
            val newBounds = RectF(0f, 0f, w.toFloat(), h.toFloat())

            viewBounds.set(newBounds)

            innerBounds.set(newBounds)
            // innerBounds keeps EDGE_INSET on every side; outerBounds keeps twice that margin.
            innerBounds.inset(EDGE_INSET, EDGE_INSET)

            outerBounds.set(newBounds)
            outerBounds.inset(EDGE_INSET * 2f, EDGE_INSET * 2f)

            // No animation here; refreshLayout does nothing until a bitmap has given currentBounds
            // a size.
            refreshLayout(false)
        }
    }

    // 문양 그리기 관련
    private val patternPaint = Paint().apply {
        // The resource bitmap is tiled in both directions and drawn only inside cropRect, so any
        // crop area the image does not cover shows the pattern.
        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.bgextension_bg)
        shader = BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
    }

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.gray70)
        strokeWidth = DensityUtils.toPx(1f)
        style = Paint.Style.STROKE
    }

    /**
     * Also serves as the minimum gap between a dragged edge and the view edge, the outward growth
     * of clipRect and its corner radius.
     */
    private val cornerStrokeWidth = DensityUtils.toPx(3f) // 크롭 경계 모서리 strokeWidth

    private val cornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.gray70)
        strokeWidth = cornerStrokeWidth
        style = Paint.Style.STROKE
        this.strokeCap = Paint.Cap.ROUND // 둥근 끝을 위해 필요
    }

    // gridPaint: R.color.white40
    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.white40)
        strokeWidth = DensityUtils.toPx(1f)
    }
    // 중앙 정렬시 그려질 선
    private val centerLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Used by drawCenterLines for the guide shown while the image is snapped to the crop
        // center.
        color = Color.parseColor("#FF0000")
        strokeWidth = DensityUtils.toPx(1f)
    }

    // 오토리사이즈에 사용될 러너블
    // 리사이즈 중 크롭 경계가 내부 바운드를 넘어가면 10ms마다 이미지를 0.5%씩 축소하며,
    // 크롭 영역이 이미지의 2배를 넘지 않도록 축소량을 조정한다.
    private val autoResizeRunnable = object : Runnable {
        var isActive = false

        override fun run() {
            if (!isActive || touchAction != TouchAction.Resize) {
                return
            }

            // Insetting each side by 0.5% shrinks the image by 1% per tick; a 400 px wide image
            // gets insetX 2 and becomes 396 px.
            var insetX = imageRect.width() * 0.005f
            var insetY = imageRect.height() * 0.005f

            // If shrinking would leave the crop at least twice the image on either axis, the inset
            // is recomputed so the image ends at exactly half the crop on the axis where the crop
            // is relatively longer.
            if (cropRect.width() - (imageRect.width() - insetX * 2) * 2f >= 0f || /// 축소 후 가로, 세로 중 하나라도 크롭 영역이 이미지의 두배 이상이 되는지 확인
                    cropRect.height() - (imageRect.height() - insetY * 2f) * 2f >= 0f
            ) {
                val cropRatio = cropRect.width() / cropRect.height()
                val bgRatio = currentBounds.width() / currentBounds.height()

                if (cropRatio > bgRatio) {
                    // Solves for the image width to become cropRect.width() / 2: with crop 600 and
                    // image 310, insetX = (300 - 310) / -2 = 5, and the image shrinks to 300;
                    // dividing by bgRatio keeps the bitmap's aspect.
                    insetX = (cropRect.width() / 2f - imageRect.width()) / -2
                    insetY = insetX / bgRatio
                } else {
                    insetY = (cropRect.height() / 2f - imageRect.height()) / -2
                    insetX = insetY * bgRatio
                }
            }

            imageRect.inset(insetX, insetY)

            // The offset cancels the inset on the side opposite the dragged handle; dragging the
            // left edge keeps the image's right edge fixed while its left edge moves right by
            // twice insetX.
            val offsetX = if (touchRange.left) insetX else if (touchRange.right) -insetX else 0f
            val offsetY = if (touchRange.top) insetY else if (touchRange.bottom) -insetY else 0f

            imageRect.offset(offsetX, offsetY)

            invalidate()

            // Reposts itself every 10 ms until stopAutoResize clears isActive or the touch action
            // is no longer Resize.
            postDelayed(this, 10L)
        }
    }

    /**
     * Checks only the edges being dragged, so a crop already touching innerBounds on another side
     * does not start auto-resize.
     */
    private fun isOutOfBounds(): Boolean {
        return (touchRange.left && cropRect.left < innerBounds.left) ||
                (touchRange.top && cropRect.top < innerBounds.top) ||
                (touchRange.right && cropRect.right > innerBounds.right) ||
                (touchRange.bottom && cropRect.bottom > innerBounds.bottom)
    }

    // 크롭 영역이 가로 또는 세로로 이미지의 두배 이상인지
    private fun reachedMaxCropSize(): Boolean {
        return cropRect.width() - imageRect.width() * 2f >= 0f ||
                cropRect.height() - imageRect.height() * 2f >= 0f
    }

    /**
     * Called when a move ends; stores and publishes the current geometry and clears all snap
     * flags, so the center guides disappear on the next draw.
     */
    private fun commitExpansion() {
        val info = getExpansionInfo()
        expansionInfo = info
        changeListener?.onChanged(info)

        isSnappedY = false
        isSnappedX = false
        wasNotSnappedX = false
        wasNotSnappedY = false
    }

    private fun isActionDown(event: MotionEvent): Boolean {
        return event.action == MotionEvent.ACTION_DOWN
    }

    private fun isActionEnd(event: MotionEvent): Boolean {
        return event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL
    }

    private fun isResizeFinished(event: MotionEvent): Boolean {
        return isActionEnd(event) && touchAction == TouchAction.Resize
    }

    /**
     * An empty outRect makes refreshLayout skip layout, which is how a null bitmap is handled.
     */
    private fun setRectFromBitmap(bitmap: Bitmap?, outRect: RectF) {
        if (bitmap == null) {
            outRect.setEmpty()
            return
        }

        outRect.set(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
    }

    /**
     * Narrows bgRect around its center to the target aspect, measured from imageRect's size; for a
     * 400x300 image, ratio 1 insets 50 px on each side to give 300x300, while ratio 2 insets 50 px
     * top and bottom to give 400x200.
     */
    private fun insetToRatio(bgRect: RectF, imageRect: RectF, ratio: Float) {
        if (ratio > imageRect.width() / imageRect.height()) {
            val targetHeight = imageRect.width() / ratio
            val insetY = (imageRect.height() - targetHeight) / 2

            bgRect.inset(0f, insetY)
        } else {
            val targetWidth = imageRect.height() * ratio
            val insetX = (imageRect.width() - targetWidth) / 2

            bgRect.inset(insetX, 0f)
        }
    }

    /**
     * Fits the crop inside boundRect, centered, and applies the same scale and translation to the
     * image, so the image keeps its place relative to the crop; it also rebuilds the clip path.
     */
    private fun fitImageToBounds(boundRect: RectF, imageRect: RectF, bgRect: RectF) {
        val scale = computeFitScale(bgRect, boundRect)
        val dx = computeOffsetX(bgRect, boundRect, scale)
        val dy = computeOffsetY(bgRect, boundRect, scale)

        matrix.reset()
        matrix.postScale(scale, scale, bgRect.left, bgRect.top)
        matrix.postTranslate(dx, dy)
        matrix.mapRect(bgRect)
        matrix.mapRect(imageRect)

        updateClipPath(bgRect)
    }

    /**
     * Allows 1.5 px of slack in height: at width 300 and ratio 1.5, any height from 198.5 to 201.5
     * counts as a match.
     */
    private fun isRatioMatch(imageRect: RectF, ratio: Float): Boolean {
        return abs(imageRect.width() / ratio - imageRect.height()) <= 1.5f
    }

    /**
     * Runs only when the image already has the crop's ratio and so would fill it; it scales the
     * image to 80% around its center so the pattern shows around it.
     */
    private fun shrinkToFit(imageRect: RectF, ratio: Float) {
        if (!isRatioMatch(imageRect, ratio)) {
            return
        }

        matrix.reset()
        matrix.postScale(0.8f, 0.8f, imageRect.centerX(), imageRect.centerY())
        matrix.mapRect(imageRect)
    }

    /**
     * Shrinks the image around its center by 1 / scale; with scale 1.5 the image takes two thirds
     * of the crop in each dimension.
     */
    private fun unscaleImage(imageRect: RectF, scale: Float) {
        val inverse = 1f / scale

        matrix.reset()
        matrix.postScale(inverse, inverse, imageRect.centerX(), imageRect.centerY())
        matrix.mapRect(imageRect)
    }

    /**
     * The guard keeps repeated calls on each touch event from restarting the 10 ms cadence, and
     * removeCallbacks drops any queued run before posting, so only one run is pending.
     */
    private fun startAutoResize() {
        if (autoResizeRunnable.isActive) {
            return
        }

        autoResizeRunnable.isActive = true

        removeCallbacks(autoResizeRunnable)
        post(autoResizeRunnable)
    }

    private fun stopAutoResize() {
        autoResizeRunnable.isActive = false

        removeCallbacks(autoResizeRunnable)
    }

    /**
     * The limits keep an image no larger than the crop inside it: with the crop spanning 0 to 300
     * and the image starting at 50 to 250, dx stays within -50 to 50.
     */
    private fun handleMove(event: MotionEvent) {
        val rawDx = event.x - touchDownPoint.x
        val dx = clamp(
            rawDx,
            cropRect.left - startImageRect.left,
            cropRect.right - startImageRect.right
        )
        val rawDy = event.y - touchDownPoint.y
        val dy = clamp(
            rawDy,
            cropRect.top - startImageRect.top,
            cropRect.bottom - startImageRect.bottom
        )

        imageRect.set(startImageRect)
        imageRect.offset(dx, dy)

        // Vertical snap is checked first, and each snap moves the image exactly onto the crop
        // center on that axis.
        if (isSnapY(imageRect, cropRect)) {
            isSnappedY = true
            imageRect.offset(0f, cropRect.centerY() - imageRect.centerY())

            if (wasNotSnappedY) {
                wasNotSnappedY = false
                // The 40 ms pulse fires only when the image enters the snap zone from outside it.
                Haptics.vibrate(context, 40L)
            }
        } else {
            isSnappedY = false
            wasNotSnappedY = true
        }

        if (isSnapX(imageRect, cropRect)) {
            isSnappedX = true
            imageRect.offset(cropRect.centerX() - imageRect.centerX(), 0f)

            if (wasNotSnappedX) {
                wasNotSnappedX = false
                Haptics.vibrate(context, 40L)
            }
        } else {
            isSnappedX = false
            wasNotSnappedX = true
        }

        // A move is committed in place on release, with no animation.
        if (isMoveFinished(event)) {
            commitExpansion()
        }

        invalidate()
    }

    private fun isMoveFinished(event: MotionEvent): Boolean {
        return isActionEnd(event) && touchAction == TouchAction.Move
    }

    /**
     * Records the start rects, then fits both rects into outerBounds right away, so the listener
     * gets the final geometry before the 300 ms animation moves the drawn rects from the start
     * position to it.
     */
    private fun animateCommit() {
        rectAnimation.setStartRects(imageRect, cropRect)

        fitImageToBounds(outerBounds, imageRect, cropRect)

        val info = getExpansionInfo()
        expansionInfo = info
        changeListener?.onChanged(info)

        rectAnimation.setTargetRects(imageRect, cropRect)

        startAnimation(rectAnimation)

        // Clearing isTouching hides the thirds grid, and clearing wasOutOfBounds keeps the next
        // resize from starting auto-resize until its crop has first been inside innerBounds.
        isTouching = false
        wasOutOfBounds = false
    }

    /**
     * Restores saved geometry: the saved crop is fitted and centered into bgRect, and the image
     * keeps its saved position relative to the crop. Scale and offsets must be computed before
     * bgRect is overwritten with the saved crop.
     */
    private fun applyExpansionInfo(bgRect: RectF, imageRect: RectF, info: ExpansionInfo?) {
        if (info == null) {
            return
        }

        val scale = computeFitScale(info.cropRect, bgRect)
        val dx = computeOffsetX(info.cropRect, bgRect, scale)
        val dy = computeOffsetY(info.cropRect, bgRect, scale)

        bgRect.set(info.cropRect)
        imageRect.set(bgRect)

        matrix.reset()
        // Mapping the saved crop rect onto the saved image rect, then applying that to a copy of
        // the crop, yields the saved image rect; the next transform then moves both together.
        matrix.setRectToRect(info.cropRect, info.imageRect, Matrix.ScaleToFit.FILL)
        matrix.mapRect(imageRect)
        matrix.reset()
        matrix.postScale(scale, scale, bgRect.left, bgRect.top)
        matrix.postTranslate(dx, dy)
        matrix.mapRect(bgRect)
        matrix.mapRect(imageRect)
    }

    /**
     * Contain-fit scale: for a 400x300 source and a 200x200 target, the source is wider, so the
     * scale is 200 / 400 = 0.5, giving 200x150.
     */
    private fun computeFitScale(srcRect: RectF, dstRect: RectF): Float {
        return if (srcRect.width() / srcRect.height() > dstRect.width() / dstRect.height()) {
            dstRect.width() / srcRect.width()
        } else {
            dstRect.height() / srcRect.height()
        }
    }

    /**
     * Assumes scaling about srcRect.left, so left stays put; this moves it to dstRect.left plus
     * half the spare width, which centers it. In the 200x150 example the vertical offset is (200 -
     * 150) / 2 = 25.
     */
    private fun computeOffsetX(srcRect: RectF, dstRect: RectF, scale: Float): Float {
        val scaledWidth = srcRect.width() * scale

        return dstRect.left - srcRect.left + (dstRect.width() - scaledWidth) / 2
    }

    private fun computeOffsetY(srcRect: RectF, dstRect: RectF, scale: Float): Float {
        val scaledHeight = srcRect.height() * scale

        return dstRect.top - srcRect.top + (dstRect.height() - scaledHeight) / 2
    }

    /**
     * Does nothing until both the view and the bitmap have a size, and refuses to run during any
     * animation so it cannot fight the animated rects; changes made then, such as a new mode or
     * scale, are stored but not laid out until a later refresh.
     */
    private fun refreshLayout(runAnim: Boolean) {
        if (viewBounds.isEmpty || currentBounds.isEmpty) {
            return
        }

        if (isAnimating()) {
            return
        }

        if (runAnim) {
            rectAnimation.setStartRects(imageRect, cropRect)
        }

        layoutImages()

        if (runAnim) {
            rectAnimation.setTargetRects(imageRect, cropRect)
            startAnimation(rectAnimation)
        } else {
            invalidate()
        }
    }

    /**
     * Both rects start at the bitmap size; Ratio mode narrows the crop, the crop is fitted into
     * the chosen bounds, and the image is contain-fitted inside the crop. Unless the original or
     * full image is shown, a mode-specific adjustment follows.
     */
    private fun layoutImages() {
        if (isShowOriginal) {
            imageRect.set(originalBounds)
            cropRect.set(originalBounds)
        } else {
            imageRect.set(currentBounds)
            cropRect.set(currentBounds)
        }

        when (mode) {
            is ExpansionMode.Ratio -> {
                insetToRatio(cropRect, imageRect, (mode as ExpansionMode.Ratio).ratio)
            }
            else -> {
            }
        }

        // Fixed.Other uses outerBounds, the same area animateCommit fits into, so a relayout
        // matches a committed resize.
        val boundRect = if (mode == ExpansionMode.Fixed.Other) {
            outerBounds
        } else {
            innerBounds
        }

        layoutWithinBounds(cropRect, imageRect, boundRect)

        if (!isShowOriginal && !isShowFull) {
            when (mode) {
                is ExpansionMode.Ratio -> {
                    shrinkToFit(imageRect, (mode as ExpansionMode.Ratio).ratio)
                }
                else -> Unit
            }

            // Scale mode shrinks the image by scale; every other mode, including Ratio after
            // shrinkToFit, restores the saved ExpansionInfo when it is still usable.
            when (mode) {
                is ExpansionMode.Scale -> {
                    unscaleImage(imageRect, scale)
                }
                else -> {
                    applyExpansionInfo(cropRect, imageRect, getUsableExpansionInfo())
                }
            }
        }

        updateClipPath(cropRect)
    }

    /**
     * Saved info is dropped when its mode differs from the current one or its bitmap size differs
     * from currentBounds, since its rects belong to another layout.
     */
    private fun getUsableExpansionInfo(): ExpansionInfo? {
        val expansionInfo = expansionInfo ?: return null

        if (expansionInfo.mode != mode || expansionInfo.bitmapRect != currentBounds) {
            return null
        }

        return expansionInfo
    }

    /**
     * imageScale is taken before bgRect moves, so it contain-fits the image into the crop's size;
     * it is then applied about the fitted crop's center. A 400x300 image in a 300x300 crop gets
     * 0.75, or 300x225, before the bounds fit.
     */
    private fun layoutWithinBounds(bgRect: RectF, imageRect: RectF, boundRect: RectF) {
        val boundScale = computeFitScale(bgRect, boundRect)
        val boundDx = computeOffsetX(bgRect, boundRect, boundScale)
        val boundDy = computeOffsetY(bgRect, boundRect, boundScale)
        val imageScale = computeFitScale(imageRect, bgRect)

        matrix.reset()
        matrix.postScale(boundScale, boundScale, bgRect.left, bgRect.top)
        matrix.postTranslate(boundDx, boundDy)
        matrix.mapRect(bgRect)
        matrix.postScale(imageScale, imageScale, bgRect.centerX(), bgRect.centerY())
        matrix.mapRect(imageRect)
    }

    /**
     * The corner handles are drawn half a stroke outside cropRect, so growing the clip by a full
     * stroke keeps them visible while the rounded outline trims their round caps.
     */
    private fun updateClipPath(bgRect: RectF) {
        clipRect.set(bgRect)
        clipRect.inset(-cornerStrokeWidth, -cornerStrokeWidth)

        clipPath.reset()
        clipPath.addRoundRect(clipRect, cornerStrokeWidth, cornerStrokeWidth, Path.Direction.CW)
        clipPath.close()
    }

    /**
     * Paint order puts the pattern under the image, and the guides, border, handles and grid above
     * it.
     */
    override fun onDraw(canvas: Canvas) {
        drawCropBackground(canvas)
        drawImage(canvas)
        drawCenterLines(canvas)
        drawCropBorder(canvas)
        drawGrid(canvas)
    }

    private fun drawCropBackground(canvas: Canvas) {
        if (isShowOriginal) {
            return
        }

        canvas.drawRect(cropRect, patternPaint)
    }

    /**
     * While a cross-fade is prepared or running, it draws both bitmaps in place of the normal
     * image.
     */
    private fun drawImage(canvas: Canvas) {
        if (fadeAnimation.isBusy()) {
            fadeAnimation.drawFade(canvas)
            return
        }

        val bitmap = if (isShowOriginal) originalBitmap else currentBitmap

        if (bitmap == null || bitmap.isRecycled) {
            return
        }

        // A null source rect stretches the whole bitmap into imageRect.
        canvas.drawBitmap(bitmap, null, imageRect, null)
    }

    private fun drawCenterLines(canvas: Canvas) {
        if (isShowOriginal) {
            return
        }

        if (isSnappedX) {
            val centerX = cropRect.centerX()

            canvas.drawLine(centerX, cropRect.top, centerX, cropRect.bottom, centerLinePaint)
        }

        if (isSnappedY) {
            val centerY = cropRect.centerY()

            canvas.drawLine(cropRect.left, centerY, cropRect.right, centerY, centerLinePaint)
        }
    }

    private fun drawCropBorder(canvas: Canvas) {
        if (isShowOriginal) {
            return
        }

        // The thin outline appears only when isCropChanged reports a change; the handles below
        // depend only on the mode being resizable.
        if (isCropChanged()) {
            canvas.drawRect(cropRect, borderPaint)
        }

        if (mode.isResizable()) {
            canvas.save()
            canvas.clipPath(clipPath)

            val borderLeft = cropRect.left - cornerStrokeWidth / 2
            val borderTop = cropRect.top - cornerStrokeWidth / 2
            val borderRight = cropRect.right + cornerStrokeWidth / 2
            val borderBottom = cropRect.bottom + cornerStrokeWidth / 2
            // halfSide and halfTop are the horizontal and vertical midpoints of the outline, where
            // the 24 dp edge handles are centered.
            val halfSide = (borderLeft + borderRight) / 2
            val halfTop = (borderTop + borderBottom) / 2

            // Each corner gets two 24 dp arms along its edges, and each edge midpoint gets a 24 dp
            // bar.
            canvas.drawLine(borderLeft, borderTop, borderLeft, borderTop + DensityUtils.toPx(24f), cornerPaint)
            canvas.drawLine(borderLeft, borderTop, borderLeft + DensityUtils.toPx(24f), borderTop, cornerPaint)
            canvas.drawLine(borderRight, borderTop, borderRight, borderTop + DensityUtils.toPx(24f), cornerPaint)
            canvas.drawLine(borderRight, borderTop, borderRight - DensityUtils.toPx(24f), borderTop, cornerPaint)
            canvas.drawLine(borderRight, borderBottom, borderRight, borderBottom - DensityUtils.toPx(24f), cornerPaint)
            canvas.drawLine(borderRight, borderBottom, borderRight - DensityUtils.toPx(24f), borderBottom, cornerPaint)
            canvas.drawLine(borderLeft, borderBottom, borderLeft, borderBottom - DensityUtils.toPx(24f), cornerPaint)
            canvas.drawLine(borderLeft, borderBottom, borderLeft + DensityUtils.toPx(24f), borderBottom, cornerPaint)

            canvas.drawLine(halfSide - DensityUtils.toPx(12f), borderTop, halfSide + DensityUtils.toPx(12f), borderTop, cornerPaint)
            canvas.drawLine(halfSide - DensityUtils.toPx(12f), borderBottom, halfSide + DensityUtils.toPx(12f), borderBottom, cornerPaint)
            canvas.drawLine(borderLeft, halfTop - DensityUtils.toPx(12f), borderLeft, halfTop + DensityUtils.toPx(12f), cornerPaint)
            canvas.drawLine(borderRight, halfTop - DensityUtils.toPx(12f), borderRight, halfTop + DensityUtils.toPx(12f), cornerPaint)
            canvas.restore()
        }
    }

    private fun drawGrid(canvas: Canvas) {
        if (isShowOriginal) {
            return
        }

        // The rule-of-thirds grid shows only during a resize, from the first resize event until
        // animateCommit clears isTouching.
        if (!mode.isResizable() || !isTouching) {
            return
        }

        val gridWidth = cropRect.width() / 3f
        val gridHeight = cropRect.height() / 3f
        val verticalStart = cropRect.left + gridWidth
        val verticalEnd = cropRect.right - gridWidth
        val horizontalStart = cropRect.top + gridHeight
        val horizontalEnd = cropRect.bottom - gridHeight

        canvas.drawLine(verticalStart, cropRect.top, verticalStart, cropRect.bottom, gridPaint)
        canvas.drawLine(verticalEnd, cropRect.top, verticalEnd, cropRect.bottom, gridPaint)
        canvas.drawLine(cropRect.left, horizontalStart, cropRect.right, horizontalStart, gridPaint)
        canvas.drawLine(cropRect.left, horizontalEnd, cropRect.right, horizontalEnd, gridPaint)
    }

    /**
     * Fixed modes count as changed only when scale differs from minRatio; any other mode counts as
     * changed unless isNone() says otherwise.
     */
    private fun isCropChanged(): Boolean {
        if (mode.isFixed()) {
            return scale != minRatio
        }

        return !mode.isNone()
    }

    fun getOriginalBitmap(): Bitmap? {
        return originalBitmap
    }

    /**
     * While the original is shown, it is laid out at its own size with no pattern, border, guides
     * or grid, and onTouchEvent rejects every event.
     */
    fun setShowOriginalImage(isShow: Boolean) {
        if (isShowOriginal == isShow) {
            return
        }

        isShowOriginal = isShow

        refreshLayout(false)
    }

    fun setShowFullImage(isShow: Boolean) {
        if (isShowFull == isShow) {
            return
        }

        isShowFull = isShow

        refreshLayout(false)
    }

    /**
     * Only relayouts when the original is the image being shown.
     */
    fun setOriginalImage(bitmap: Bitmap?) {
        if (originalBitmap == bitmap) {
            return
        }

        originalBitmap = bitmap

        setRectFromBitmap(bitmap, originalBounds)

        if (isShowOriginal) {
            refreshLayout(false)
        }
    }

    /**
     * Starts a 300 ms cross-fade; currentBitmap, currentBounds and the saved info change only when
     * it ends, and until then isAnimating() blocks touch and layout.
     */
    fun animateBitmapChange(bitmap: Bitmap?) {
        if (currentBitmap == bitmap) {
            return
        }

        // setBitmaps makes isBusy() true at once, so drawImage switches to the fade before the
        // animation's first frame.
        fadeAnimation.setBitmaps(currentBitmap, bitmap)
        startAnimation(fadeAnimation)
    }

    fun getCurrentBitmap(): Bitmap? {
        return currentBitmap
    }

    /**
     * Skips only when both mode and info are unchanged; a different isFullMode alone does not
     * trigger a relayout. runAnim defaults to true, so the change animates.
     */
    fun setExpansionMode(mode: ExpansionMode, info: ExpansionInfo? = null, isFullMode: Boolean = false, runAnim: Boolean = true) {
        if (this.mode == mode && this.expansionInfo == info) {
            return
        }

        this.mode = mode
        this.expansionInfo = info
        this.isShowFull = isFullMode

        refreshLayout(runAnim)
    }

    /**
     * Copies each rect, so later layout or touch changes do not alter a snapshot already handed to
     * a listener.
     */
    fun getExpansionInfo(): ExpansionInfo {
        return ExpansionInfo(mode, RectF(currentBounds), RectF(imageRect), RectF(cropRect))
    }

    /**
     * Values outside the range are clamped, so 2.0 becomes 1.5; layout refreshes only when the
     * clamped value differs.
     */
    fun setOriginalRatio(@FloatRange(from = 1.0, to = 1.5) ratio: Float, runAnim: Boolean = false) {
        val coercedRatio = ratio.coerceIn(minRatio, maxRatio)

        if (scale != coercedRatio) {
            scale = coercedRatio

            refreshLayout(runAnim)
        }
    }

    fun setOnChangedListener(listener: OnChangedListener?) {
        changeListener = listener
    }

    fun setOnStateChangeListener(listener: OnStateChangeListener?) {
        stateChangeListener = listener
    }

    /**
     * The first image also becomes the original. Later images reset scale and drop the saved info,
     * whose rects describe the old bitmap, and take effect at once with no fade.
     */
    fun setImage(bitmap: Bitmap?, isFullMode: Boolean = false) {
        if (currentBitmap == bitmap) {
            return
        }

        if (originalBitmap == null) {
            setOriginalImage(bitmap)
        } else {
            scale = minRatio
            expansionInfo = null
        }

        currentBitmap = bitmap

        setRectFromBitmap(currentBitmap, currentBounds)

        this.isShowFull = isFullMode

        refreshLayout(false)
    }

    private fun isResizeMode(): Boolean {
        return mode.isResizable()
    }

    /**
     * Fixed modes do not allow the image to be moved.
     */
    private fun canMoveImage(): Boolean {
        return !mode.isFixed()
    }

    /**
     * A touch on the image moves it unless the mode is fixed; a touch on a handle resizes only in
     * resizable modes; anything else does nothing.
     */
    private fun resolveAction(range: TouchRange): TouchAction {
        return when (range) {
            TouchRange.None -> TouchAction.None
            TouchRange.Image -> {
                if (canMoveImage()) {
                    TouchAction.Move
                } else {
                    TouchAction.None
                }
            }
            else -> {
                if (isResizeMode()) {
                    TouchAction.Resize
                } else {
                    TouchAction.None
                }
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false declines the event; on ACTION_DOWN this leaves the rest of the gesture
        // to other handlers.
        if (isShowOriginal || isAnimating() || !isActivePointer(event)) {
            return false
        }

        // The action is compared unmasked, so only the primary pointer's down starts a gesture and
        // sets the range, action and snapshots.
        if (isActionDown(event)) {
            touchRange = hitTestRange(event.x, event.y)
            touchAction = resolveAction(touchRange)
            saveTouchState(event)
        }

        when (touchAction) {
            TouchAction.Move -> {
                handleMove(event)
            }
            TouchAction.Resize -> {
                resizeCrop(event)
            }
            TouchAction.None -> {
                // With no action, the pointer claim is released and the event declined.
                resetTouch()

                return false
            }
        }

        if (isActionEnd(event)) {
            resetTouch()
        }

        return true
    }

    /**
     * The view animation check also covers the short gaps before an animation's own start callback
     * runs.
     */
    private fun isAnimating(): Boolean {
        return animation != null || rectAnimation.isRunning() || fadeAnimation.isBusy()
    }

    /**
     * The first event checked after resetTouch claims its pointer; later events pass only if the
     * pointer at actionIndex has that same id.
     */
    private fun isActivePointer(event: MotionEvent): Boolean {
        val id = event.getPointerId(event.actionIndex)

        if (activePointerId == null) {
            activePointerId = id
        }

        return activePointerId != null && (activePointerId == id)
    }

    private fun resetTouch() {
        touchRange = TouchRange.None
        touchAction = TouchAction.None

        activePointerId = null
    }

    /**
     * Left and right strips are tested first, so corners take priority over edges, and edges over
     * the image; a touch inside the crop but outside the image gives None.
     */
    private fun hitTestRange(x: Float, y: Float): TouchRange {
        return if (isInLeftHandle(x, y)) {
            if (isInTopHandle(x, y)) {
                TouchRange.LeftTop
            } else if (isInBottomHandle(x, y)) {
                TouchRange.LeftBottom
            } else {
                TouchRange.Left
            }
        } else if (isInRightHandle(x, y)) {
            if (isInTopHandle(x, y)) {
                TouchRange.RightTop
            } else if (isInBottomHandle(x, y)) {
                TouchRange.RightBottom
            } else {
                TouchRange.Right
            }
        } else {
            if (isInTopHandle(x, y)) {
                TouchRange.Top
            } else if (isInBottomHandle(x, y)) {
                TouchRange.Bottom
            } else if (isInImage(x, y)) {
                TouchRange.Image
            } else {
                TouchRange.None
            }
        }
    }

    private fun isInLeftHandle(x: Float, y: Float): Boolean {
        // The strip reaches CORNER_HIT_SIZE outside the edge and up to that far inside, but
        // shrinks when the crop is small so the two side strips never overlap. If CORNER_HIT_SIZE
        // were 72 px, a 200 px crop gives 56 px inside, and any crop up to 144 px gives none.
        val handleWidth = minOf(
            maxOf(
                cropRect.width().toInt() - CORNER_HIT_SIZE * 2,
                0
            ),
            CORNER_HIT_SIZE
        )

        return x >= (cropRect.left - CORNER_HIT_SIZE) &&
                x <= cropRect.left + handleWidth &&
                y >= (cropRect.top - CORNER_HIT_SIZE) &&
                y <= cropRect.bottom + CORNER_HIT_SIZE
    }

    /**
     * Mirror of isInLeftHandle for the right edge.
     */
    private fun isInRightHandle(x: Float, y: Float): Boolean {
        val handleWidth = minOf(
            maxOf(
                cropRect.width().toInt() - CORNER_HIT_SIZE * 2,
                0
            ),
            CORNER_HIT_SIZE
        )

        return x >= (cropRect.right - handleWidth) &&
                x <= cropRect.right + CORNER_HIT_SIZE &&
                y >= (cropRect.top - CORNER_HIT_SIZE) &&
                y <= cropRect.bottom + CORNER_HIT_SIZE
    }

    /**
     * Same inner-strip rule applied to the crop height, reaching from the top edge downward.
     */
    private fun isInTopHandle(x: Float, y: Float): Boolean {
        val handleHeight = minOf(
            maxOf(
                cropRect.height().toInt() - CORNER_HIT_SIZE * 2,
                0
            ),
            CORNER_HIT_SIZE
        )

        return x >= (cropRect.left - CORNER_HIT_SIZE) &&
                x <= cropRect.right + CORNER_HIT_SIZE &&
                y >= (cropRect.top - CORNER_HIT_SIZE) &&
                y <= cropRect.top + handleHeight
    }

    /**
     * Mirror of isInTopHandle for the bottom edge.
     */
    private fun isInBottomHandle(x: Float, y: Float): Boolean {
        val handleHeight = minOf(
            maxOf(
                cropRect.height().toInt() - CORNER_HIT_SIZE * 2,
                0
            ),
            CORNER_HIT_SIZE
        )

        return x >= (cropRect.left - CORNER_HIT_SIZE) &&
                x <= cropRect.right + CORNER_HIT_SIZE &&
                y >= (cropRect.bottom - handleHeight) &&
                y <= cropRect.bottom + CORNER_HIT_SIZE
    }

    /**
     * Inclusive bounds, so a touch exactly on the image border counts as inside.
     */
    private fun isInImage(x: Float, y: Float): Boolean {
        return x >= imageRect.left &&
                x <= imageRect.right &&
                y >= imageRect.top &&
                y <= imageRect.bottom
    }

    private fun saveTouchState(event: MotionEvent) {
        startImageRect.set(imageRect)
        startCropRect.set(cropRect)
        touchDownPoint.set(event.x, event.y)
    }

    /**
     * Each event restarts from startCropRect, then moves at most one horizontal and one vertical
     * edge.
     */
    private fun resizeCrop(event: MotionEvent) {
        isTouching = true

        cropRect.set(startCropRect)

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

        updateAutoResize()

        // On release the resize commits through animateCommit; otherwise only the clip path
        // follows the new crop.
        if (isResizeFinished(event)) {
            animateCommit()
        } else {
            updateClipPath(cropRect)
        }

        invalidate()
    }

    /**
     * The left edge can go out as far as the view edge plus a stroke width, and no further in than
     * the image's left edge, so the crop always covers the image horizontally.
     */
    private fun resizeLeft(event: MotionEvent) {
        val rawShift = event.x - touchDownPoint.x
        val minLeft = viewBounds.left + cornerStrokeWidth
        val maxLeft = imageRect.left
        val shift = clamp(rawShift, minLeft - startCropRect.left, maxLeft - startCropRect.left)

        // Caps the width at twice the image: with image 200, crop 300 and shift -150, the width
        // would be 450, so left moves by 300 - 400 = -100 instead, giving 400.
        cropRect.left += if (cropRect.width() - shift - imageRect.width() * 2f >= 0f) {
            cropRect.width() - imageRect.width() * 2f
        } else {
            shift
        }
    }

    /**
     * Mirror of resizeLeft: the right edge stays between the image's right edge and the view edge
     * minus a stroke width.
     */
    private fun resizeRight(event: MotionEvent) {
        val rawShift = event.x - touchDownPoint.x
        val minRight = imageRect.right
        val maxRight = viewBounds.right - cornerStrokeWidth
        val shift = clamp(rawShift, minRight - startCropRect.right, maxRight - startCropRect.right)

        // Caps the width at twice the image by setting right to exactly that width from left.
        cropRect.right += if (cropRect.width() + shift - imageRect.width() * 2f >= 0f) {
            imageRect.width() * 2f - cropRect.width()
        } else {
            shift
        }
    }

    /**
     * Vertical counterpart of resizeLeft, bounded by the view top and the image top.
     */
    private fun resizeTop(event: MotionEvent) {
        val rawShift = event.y - touchDownPoint.y
        val minTop = viewBounds.top + cornerStrokeWidth
        val maxTop = imageRect.top
        val shift = clamp(rawShift, minTop - startCropRect.top, maxTop - startCropRect.top)

        cropRect.top += if (cropRect.height() - shift - imageRect.height() * 2f >= 0f) {
            cropRect.height() - imageRect.height() * 2f
        } else {
            shift
        }
    }

    /**
     * Vertical counterpart of resizeRight, bounded by the image bottom and the view bottom.
     */
    private fun resizeBottom(event: MotionEvent) {
        val rawShift = event.y - touchDownPoint.y
        val minBottom = imageRect.bottom
        val maxBottom = viewBounds.bottom - cornerStrokeWidth
        val shift = clamp(rawShift, minBottom - startCropRect.bottom, maxBottom - startCropRect.bottom)

        cropRect.bottom += if (cropRect.height() + shift - imageRect.height() * 2f >= 0f) {
            imageRect.height() * 2f - cropRect.height()
        } else {
            shift
        }
    }

    /**
     * Out of bounds at maximum size notifies the state listener and stops shrinking. Out of bounds
     * below maximum starts shrinking, but only after a frame that was inside. Any frame inside
     * bounds stops shrinking.
     */
    private fun updateAutoResize() {
        val isMaxSize = reachedMaxCropSize()

        if (isOutOfBounds()) {
            if (isMaxSize) {
                stateChangeListener?.onStateChanged()
                wasOutOfBounds = false

                stopAutoResize()
            } else if (wasOutOfBounds) {
                startAutoResize()
            }
        } else {
            wasOutOfBounds = true

            stopAutoResize()
        }
    }

    /**
     * min is tested first, so if min is greater than max, values at or below min give min and all
     * others give max.
     */
    private fun clamp(value: Float, min: Float, max: Float): Float {
        when {
            value <= min -> return min
            value >= max -> return max
            else -> return value
        }
    }

    private fun isSnapY(imageRect: RectF, bgRect: RectF): Boolean {
        val info = expansionInfo

        // Ratio mode snaps vertically only when snapping is not disabled and the image matches the
        // ratio or is wider than it. Fixed mode needs saved info that allows snapping, and null
        // info blocks it. Every other mode never snaps.
        when {
            mode is ExpansionMode.Ratio -> {
                if (info != null && info.isSnapDisabled()) {
                    return false
                }

                if (!isRatioMatch(imageRect, (mode as ExpansionMode.Ratio).ratio) && !(imageRect.width() / imageRect.height() > (mode as ExpansionMode.Ratio).ratio)) {
                    return false
                }
            }
            mode is ExpansionMode.Fixed -> {
                if (info?.isSnapDisabled() != false) {
                    return false
                }
            }
            else -> return false
        }

        val bgCenterY = bgRect.centerY()
        val imageCenterY = imageRect.centerY()

        // Snaps when the image center is within CENTER_SNAP_RANGE pixels of the crop center,
        // inclusive.
        return imageCenterY in (bgCenterY - CENTER_SNAP_RANGE)..(bgCenterY + CENTER_SNAP_RANGE)
    }

    /**
     * Same rules as isSnapY on the other axis, except that Ratio mode requires the image to match
     * the ratio or be narrower than it.
     */
    private fun isSnapX(imageRect: RectF, bgRect: RectF): Boolean {
        val info = expansionInfo

        when {
            mode is ExpansionMode.Ratio -> {
                if (info != null && info.isSnapDisabled()) {
                    return false
                }

                if (!isRatioMatch(imageRect, (mode as ExpansionMode.Ratio).ratio) && !(imageRect.width() / imageRect.height() < (mode as ExpansionMode.Ratio).ratio)) {
                    return false
                }
            }
            mode is ExpansionMode.Fixed -> {
                if (info?.isSnapDisabled() != false) {
                    return false
                }
            }
            else -> return false
        }

        val bgCenterX = bgRect.centerX()
        val imageCenterX = imageRect.centerX()

        return imageCenterX in (bgCenterX - CENTER_SNAP_RANGE)..(bgCenterX + CENTER_SNAP_RANGE)
    }

    /**
     * The old bitmap stays opaque at the old image rect while the new one fades in over it,
     * stretched into the crop rect, over 300 ms.
     */
    private inner class CrossFadeAnimation : Animation() {
        private val oldRect = RectF()
        private val newRect = RectF()
        private val paint = Paint()

        private var oldBitmap: Bitmap? = null
        private var newBitmap: Bitmap? = null

        private var isPrepared = false
        private var isAnimating = false

        init {
            duration = 300L
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    this@CrossFadeAnimation.isAnimating = true
                }

                override fun onAnimationEnd(animation: Animation?) {
                    // Clearing the view animation, then isPrepared and isAnimating, lets the
                    // refreshLayout at the end pass isAnimating(); otherwise the new bitmap would
                    // never be laid out.
                    this@ExpansionView.clearAnimation()

                    this@ExpansionView.currentBitmap = newBitmap

                    setRectFromBitmap(newBitmap, currentBounds)

                    scale = minRatio
                    // The saved info puts the image exactly on the crop captured when the fade was
                    // set up, and resetting scale to minRatio keeps Scale mode from shrinking it,
                    // so the relayout shows the new bitmap filling that crop.
                    val info = ExpansionInfo(mode, RectF(currentBounds), RectF(newRect), RectF(newRect))
                    expansionInfo = info
                    changeListener?.onChanged(info)

                    isPrepared = false
                    isAnimating = false
                    oldBitmap = null
                    newBitmap = null

                    refreshLayout(false)
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
        }

        /**
         * Captures imageRect and cropRect at call time as the fade's fixed draw positions.
         */
        fun setBitmaps(oldBitmap: Bitmap?, newBitmap: Bitmap?) {
            this.oldBitmap = oldBitmap
            this.newBitmap = newBitmap

            oldRect.set(imageRect)
            newRect.set(cropRect)

            isPrepared = true
        }

        fun isBusy(): Boolean {
            return isPrepared || isAnimating
        }

        fun drawFade(canvas: Canvas) {
            val oldBitmap = oldBitmap ?: return
            val newBitmap = newBitmap ?: return

            if (!oldBitmap.isRecycled) {
                canvas.drawBitmap(oldBitmap, null, oldRect, null)
            }

            if (!newBitmap.isRecycled) {
                canvas.drawBitmap(newBitmap, null, newRect, paint)
            }
        }

        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // interpolatedTime runs from 0 to 1, so alpha rises from 0 to 255; invalidate redraws
            // each frame.
            paint.alpha = NumberUtils.roundToInt(255f * interpolatedTime)

            invalidate()
        }
    }

    /**
     * Interpolates imageRect and cropRect linearly between two snapshots with
     * accelerate-decelerate easing. Callers must call setStartRects before changing the rects and
     * setTargetRects after, and the last frame writes the target values back.
     */
    private inner class RectAnimation : Animation() {
        private val fromImageRect = RectF()
        private val toImageRect = RectF()
        private val fromCropRect = RectF()
        private val toCropRect = RectF()

        private var isAnimating = false

        init {
            duration = 300L
            interpolator = AccelerateDecelerateInterpolator()

            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    isAnimating = true
                }

                override fun onAnimationEnd(animation: Animation?) {
                    // Cleared before clearAnimation, so isAnimating() is already false once the
                    // view animation is removed.
                    isAnimating = false

                    this@ExpansionView.clearAnimation()
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
        }

        fun setStartRects(image: RectF, bg: RectF) {
            fromImageRect.set(image)
            fromCropRect.set(bg)
        }

        fun setTargetRects(image: RectF, bg: RectF) {
            toImageRect.set(image)
            toCropRect.set(bg)
        }

        fun isRunning(): Boolean {
            return isAnimating
        }

        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            imageRect.set(
                fromImageRect.left + (toImageRect.left - fromImageRect.left) * interpolatedTime,
                fromImageRect.top + (toImageRect.top - fromImageRect.top) * interpolatedTime,
                fromImageRect.right + (toImageRect.right - fromImageRect.right) * interpolatedTime,
                fromImageRect.bottom + (toImageRect.bottom - fromImageRect.bottom) * interpolatedTime
            )
            cropRect.set(
                fromCropRect.left + (toCropRect.left - fromCropRect.left) * interpolatedTime,
                fromCropRect.top + (toCropRect.top - fromCropRect.top) * interpolatedTime,
                fromCropRect.right + (toCropRect.right - fromCropRect.right) * interpolatedTime,
                fromCropRect.bottom + (toCropRect.bottom - fromCropRect.bottom) * interpolatedTime
            )

            // The clip path follows every frame so the corner handles stay attached to the moving
            // crop.
            updateClipPath(cropRect)
            invalidate()
        }
    }

    enum class TouchAction {
        None,
        Resize,
        Move,
    }

    /**
     * The flags tell the resize code, isOutOfBounds and the auto-resize offset which edges a
     * handle drags; None and Image set none, so they never move an edge.
     */
    enum class TouchRange(
        val left: Boolean,
        val top: Boolean,
        val right: Boolean,
        val bottom: Boolean,
    ) {
        None(false, false, false, false),
        Left(true, false, false, false),
        LeftTop(true, true, false, false),
        Top(false, true, false, false),
        RightTop(false, true, true, false),
        Right(false, false, true, false),
        RightBottom(false, false, true, true),
        Bottom(false, false, false, true),
        LeftBottom(true, false, false, true),
        Image(false, false, false, false),
    }

    companion object {
        /**
         * EDGE_INSET sets the margins of innerBounds and outerBounds; the other two are whole
         * pixels, one for the handle hit area and one for the center snap distance.
         */
        private val EDGE_INSET = DensityUtils.toPx(30f)

        private val CORNER_HIT_SIZE = DensityUtils.toPxInt(24)

        private val CENTER_SNAP_RANGE = DensityUtils.toPxInt(3)
    }
}
