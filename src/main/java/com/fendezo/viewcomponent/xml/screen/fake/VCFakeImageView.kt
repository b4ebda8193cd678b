/*
 * Draws one bitmap through a matrix that rotates it, fits it inside the view and aligns it, and
 * can animate between the old and new placement. Rotation and alignment mode are kept in a
 * ViewState. The setters pass a copy transform to applyStateChange. That method only stores the
 * transform while no bitmap is set, queues it in pendingState until a layout gives the view a
 * size, or else swaps the state and rebuilds currentMatrix. onDraw draws with currentMatrix, which
 * animation frames overwrite with blended values.
 */
package com.fendezo.viewcomponent.xml.screen.fake

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.Transformation
import androidx.annotation.AttrRes
import com.fendezo.soda.android.R
import kotlin.math.abs
import unnamed.Logger
import unnamed.RectFPool
import unnamed.obtainStyledAttributes2

/**
 * 지정된 Bitmap을 그리기만 하는 view로, image 조작 기능을 제공합니다.
 *
 * 이미지 변형 함수 파라미터에서 runAnim = true 로 설정하면, 애니메이션이 적용됩니다.
 *
 * doOnEnd: 애니메이션이 끝나면 호출됩니다.
 * 단, runAnim = false 이면 즉시 호출됩니다.
 */
class VCFakeImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = R.attr.vcFakeImageViewStyle,
    defStyleRes: Int = R.style.VCFakeImageViewThemeStyle,
) : View(context, attrs, defStyleAttr) {

    /**
     * Only setBitmap assigns it, and onDraw skips it once recycled.
     */
    var currentBitmap: Bitmap? = null
        private set

    /**
     * Target state while the view has no size; deferred changes are applied on top of it, so
     * several calls before layout accumulate, and it is cleared once a sized pass applies them.
     */
    private var pendingState: ViewState? = null
    private val animation = AlignmentAnimation()

    /**
     * 현재 보여지는 Bitmap의 dimension을 나타냅니다.
     */
    private val realImageRect: RectF = RectF()
    private val viewRect: RectF = RectF()
    /**
     * Written by updateImageMatrix with the final placement and by every animation frame with
     * blended values.
     */
    private val currentMatrix: Matrix = Matrix()
    private var state = ViewState()

    /**
     * Needs the fields above to be initialized, since setAlignmentMode reads realImageRect and
     * state; with no bitmap yet, that call only stores the mode.
     */
    init {
        isClickable = true
        val typedArray = context.obtainStyledAttributes2(
            attrs,
            R.styleable.VCFakeImageView,
            defStyleAttr,
            defStyleRes,
        )
        try {
            val index = typedArray.getInt(
                R.styleable.VCFakeImageView_vcFakeImageViewAlignmentMode,
                DEFAULT_ALIGNMENT_MODE.ordinal,
            )
            // The attribute is an ordinal, so 1 gives Center and any out-of-range value such as 5
            // falls back to Auto.
            setAlignmentMode(AlignmentMode.entries.getOrElse(index) { DEFAULT_ALIGNMENT_MODE })
        } finally {
            typedArray.recycle()
        }
    }

    // Public accessors for reading the current state values
    val alignmentMode: AlignmentMode
        get() = state.alignmentMode

    val imageRotation: Float
        get() = state.imageRotation

    private fun updateImageMatrix() {
        // computeFitScale divides by both sizes, so an empty rect would give infinite or NaN
        // scales.
        if (viewRect.isEmpty || realImageRect.isEmpty) {
            Logger.log(
                "VCFakeImageView",
                "applyMatrix: skipping because viewRect or realImageRect is empty"
            )
            return
        }

        // applyRotation turns the pooled rect into the rotated bounds, so the fitting steps work
        // on those bounds rather than on the raw bitmap size.
        RectFPool.acquireCopy(realImageRect).let { tmpRect ->
            currentMatrix.reset()

            if (state.imageRotation != 0f) {
                applyRotation(currentMatrix, tmpRect, state.imageRotation)
            }
            applyScaleAndTranslate(currentMatrix, tmpRect, viewRect)

            RectFPool.release(tmpRect)
        }
    }

    /**
     * Rotates about the origin by rotation degrees, then shifts the result so its bounds start at
     * (0, 0). The rect starts at the origin, and that corner stays fixed, so left and top are zero
     * or negative and their absolute values are the shift. For a 100x50 rect at 90 degrees the
     * bounds are (-50, 0, 0, 100), the shift is (50, 0) and outRect becomes (0, 0, 50, 100).
     */
    private fun applyRotation(
        outMatrix: Matrix,
        outRect: RectF,
        rotation: Float,
    ) {
        outMatrix.setRotate(rotation)

        outMatrix.mapRect(outRect) // NOTE: 계산된 내부 회전된 이미지의 실제 크기를 구하기 위해 실행하는 것
        val offsetX = abs(outRect.left)
        val offsetY = abs(outRect.top)
        outRect.offset(offsetX, offsetY)

        outMatrix.postTranslate(offsetX, offsetY)
    }

    private fun applyScaleAndTranslate(
        outMatrix: Matrix,
        imageRect: RectF,
        viewRect: RectF,
    ) {
        val scale = computeScale(imageRect, viewRect)
        val translateX = computeTranslateX(imageRect, viewRect, scale)
        val translateY = computeTranslateY(imageRect, viewRect, scale)

        outMatrix.apply {
            postScale(scale, scale)
            postTranslate(translateX, translateY)
        }
    }

    /**
     * Fits the whole source inside the target and keeps its aspect ratio; the relatively wider
     * side decides. A 50x100 source in a 200x200 target compares 0.5 with 1, so the height decides
     * and the scale is 2.
     */
    private fun computeFitScale(
        sourceWidth: Float,
        sourceHeight: Float,
        targetWidth: Float,
        targetHeight: Float,
    ): Float {
        return if (sourceWidth / sourceHeight > targetWidth / targetHeight) {
            targetWidth / sourceWidth  // Scale to target width
        } else {
            targetHeight / sourceHeight // Scale to target height
        }
    }

    private fun computeScale(imageRect: RectF, viewRect: RectF): Float {
        return computeFitScale(
            sourceWidth = imageRect.width(),
            sourceHeight = imageRect.height(),
            targetWidth = viewRect.width(),
            targetHeight = viewRect.height(),
        )
    }

    // X축은 항상 중앙 정렬
    private fun computeTranslateX(imageRect: RectF, viewRect: RectF, scale: Float): Float {
        // For that 50x100 image scaled by 2 in a 200-wide view: (200 - 100) / 2 = 50.
        return viewRect.left - imageRect.left +
            (viewRect.width() - (imageRect.width() * scale)) / 2
    }

    /**
     * Center splits the leftover height evenly, and Bottom puts all of it above the image. A
     * 300x400 image in a 200x400 view scales by 2/3 to height 266.67, so Bottom shifts it down
     * 133.33 and Center shifts it down 66.67.
     */
    private fun computeTranslateY(imageRect: RectF, viewRect: RectF, scale: Float): Float {
        // AlignmentMode에 따라 Y축 정렬 방식 결정
        val actualAlignment = when (state.alignmentMode) {
            AlignmentMode.Auto -> resolveAutoAlignment(imageRect)
            AlignmentMode.Center -> Alignment.Center
            AlignmentMode.Bottom -> Alignment.Bottom
        }

        return when (actualAlignment) {
            Alignment.Center -> {
                // 중앙 정렬
                viewRect.top - imageRect.top +
                    (viewRect.height() - (imageRect.height() * scale)) / 2
            }
            Alignment.Bottom -> {
                // 하단 정렬
                viewRect.top - imageRect.top +
                    viewRect.height() - (imageRect.height() * scale)
            }
        }
    }

    /**
     * The ratio comes from the rotated bounds. A 300x400 bitmap gives 0.75 and is bottom aligned,
     * but rotated 90 degrees it is 400x300, about 1.33, and is centered. Both ends of the range
     * count.
     */
    private fun resolveAutoAlignment(imageRect: RectF): Alignment {
        val ratio = imageRect.width() / imageRect.height()
        // 3:4 비율 체크 (0.7~0.75는 가로가 세로의 70-75% = 3:4 세로 이미지)
        val isPortrait = ratio in 0.7f..0.75f

        return if (isPortrait) {
            Alignment.Bottom  // 3:4 세로 이미지는 하단 정렬
        } else {
            Alignment.Center  // 그 외의 이미지는 중앙 정렬
        }
    }

    /**
     * Every state change goes through here. With no bitmap there is nothing to place, so the
     * transform is only stored and doOnEnd is not called. With no size the change is queued.
     * Otherwise the change is applied at once or animated.
     */
    private fun applyStateChange(
        runAnim: Boolean,
        doOnEnd: () -> Unit,
        transform: ViewState.() -> ViewState,
    ) {
        if (realImageRect.isEmpty) {
            Logger.log("VCFakeImageView", "invalidateMatrix: \uc544\uc9c1 \uc774\ubbf8\uc9c0\uac00 \uc124\uc815\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4.")
            state = state.transform()
            return
        }
        if (viewRect.isEmpty) {
            Logger.log("VCFakeImageView", "invalidateMatrix: delaying viewRect=$viewRect")
            // Each transform is a copy that sets one field, so replaying it from the listener
            // gives the same result.
            pendingState = (pendingState ?: state).transform()
            // Also when the view is already laid out, its size is still empty here, so the change
            // waits for the layout that gives it a size.
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    // It is removed first so that it fires once. The replayed call repeats every
                    // check and queues again if the size is still empty.
                    v.removeOnLayoutChangeListener(this)
                    applyStateChange(
                        runAnim = runAnim,
                        doOnEnd = doOnEnd,
                        transform = transform,
                    )
                }
            })
            return
        }

        if (runAnim) {
            Logger.log("VCFakeImageView", "invalidateMatrix: running with animation")
            // The start has to be taken before updateImageMatrix overwrites currentMatrix with the
            // end placement.
            animation.captureStartValues(/*fromMatrix = */currentMatrix)

            val pendingOrCurrentState = pendingState ?: state
            state = pendingOrCurrentState.transform()
            pendingState = null

            updateImageMatrix() // 실제값 위에 변환값을 덧씌우기

            animation.captureEndValues(/*toMatrix = */currentMatrix)
            animation.animateTo(doOnEnd)
        } else {
            Logger.log("VCFakeImageView", "invalidateMatrix: running without animation")
            val pendingOrCurrentState = pendingState ?: state
            state = pendingOrCurrentState.transform()
            pendingState = null

            updateImageMatrix()
            invalidate()
            doOnEnd()
        }
    }

    /**
     * A null bitmap gives an empty rect. Then applyStateChange only stores changes and
     * updateImageMatrix skips.
     */
    private fun Bitmap?.setRectFromBitmap(outRect: RectF) {
        if (this == null) {
            // if no bitmap, return empty rect
            outRect.setEmpty()
        } else {
            outRect.set(0f, 0f, width.toFloat(), height.toFloat())
        }
    }

    override fun onDraw(canvas: Canvas) {
        // A recycled bitmap cannot be drawn, so it is treated like no bitmap.
        val bitmap = currentBitmap.takeIf { it?.isRecycled == false }
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, currentMatrix, /* paint = */ null)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (viewRect.width() == w.toFloat() && viewRect.height() == h.toFloat()) {
            return
        }

        Logger.log("VCFakeImageView", "onSizeChanged: $w x $h")
        // 화면 크기와 Bitmap의 size를 반영해 transformation 해야 하기 때문에 size를 기억해야 함
        viewRect.set(0f, 0f, w.toFloat(), h.toFloat())

        // This uses state, not pendingState; the layout listeners apply queued changes after this
        // callback.
        updateImageMatrix()
        invalidate()
    }

    // Public API for setting values with animation support
    fun setAlignmentMode(
        mode: AlignmentMode,
        runAnim: Boolean = false,
        doOnEnd: () -> Unit = { },
    ) {
        Logger.log("VCFakeImageView", "setAlignmentMode: mode=$mode, runAnim=$runAnim")
        applyStateChange(runAnim, doOnEnd) { copy(alignmentMode = mode) }
    }

    fun setBitmap(bitmap: Bitmap?) {
        // Setting the same bitmap again does nothing, so the matrix is not rebuilt.
        if (currentBitmap == bitmap) {
            return
        }

        Logger.log("VCFakeImageView", "setBitmap: ${bitmap?.width}x${bitmap?.height}")

        currentBitmap = bitmap

        // The size has to be in realImageRect before the mode is reapplied, because Auto resolves
        // from the image ratio.
        bitmap.setRectFromBitmap(outRect = realImageRect)

        // bitmap이 바뀌었으므로, align setting도 다시 해야 함
        setAlignmentMode(state.alignmentMode)

        // Rebuilds the matrix again, because the reapply above may only have stored or queued the
        // state.
        updateImageMatrix()
        invalidate()
    }

    /**
     * The angle is in degrees, as Matrix.setRotate takes it, and it is absolute: it is not added
     * to the current angle.
     */
    fun setImageRotation(
        rotation: Float,
        runAnim: Boolean = false,
        doOnEnd: () -> Unit = { },
    ) {
        Logger.log("VCFakeImageView", "setImageRotation: rotation=$rotation, runAnim=$runAnim")
        applyStateChange(runAnim, doOnEnd) { copy(imageRotation = rotation) }
    }

    /**
     * AlignmentMode를 resolve한 실제 정렬 값
     */
    enum class Alignment {
        Center,
        Bottom,
    }

    enum class AlignmentMode {
        Auto,   // 이미지 비율에 따라 Alignment를 resolve함
        Center,
        Bottom,
    }

    /**
     * Each change replaces the whole value through copy, so pendingState can collect changes and
     * one assignment swaps the state.
     */
    private data class ViewState(
        var imageRotation: Float = 0f,
        val alignmentMode: AlignmentMode = AlignmentMode.Auto,
    )

    /**
     * Moves currentMatrix between two placements over 200 ms by blending its nine entries. Each
     * entry moves in a straight line, so in-between frames are blends of the two matrices, not
     * turns through intermediate angles.
     */
    private inner class AlignmentAnimation : Animation() {
        private var animating = false
        private val START_VALUES = FloatArray(9)
        private val END_VALUES = FloatArray(9)
        private val CURRENT_VALUES = FloatArray(9)
        /**
         * Set only when a run starts and reset after it fires, so each finished run calls it once.
         */
        private var doOnEnd: () -> Unit = { }

        init {
            duration = 200L
            interpolator = AccelerateDecelerateInterpolator()

            setAnimationListener(object : AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    animating = true
                    Logger.log("VCFakeImageView", "Animation started")
                }

                override fun onAnimationEnd(animation: Animation?) {
                    animating = false
                    Logger.log("VCFakeImageView", "Animation ended")
                    doOnEnd.invoke()
                    doOnEnd = { }
                    this@VCFakeImageView.clearAnimation()
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })
        }

        /**
         * Ignores t and sets currentMatrix directly. At interpolatedTime 0.5 every entry is
         * halfway, so a translate going from 0 to 50 is 25.
         */
        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            // 시작값과 끝값 사이를 보간
            for (i in CURRENT_VALUES.indices) {
                CURRENT_VALUES[i] = START_VALUES[i] + (END_VALUES[i] - START_VALUES[i]) * interpolatedTime
            }

            // 현재 값으로 매트릭스 설정
            currentMatrix.setValues(CURRENT_VALUES)
            this@VCFakeImageView.invalidate()
        }

        // 시작값 캡처
        fun captureStartValues(fromMatrix: Matrix) {
            fromMatrix.getValues(START_VALUES)
        }

        // 끝값 캡처
        fun captureEndValues(toMatrix: Matrix) {
            toMatrix.getValues(END_VALUES)
        }

        // 애니메이션 시작
        fun animateTo(doOnEnd: () -> Unit) {
            // 값이 같으면 애니메이션 필요 없음
            // doOnEnd then runs at once, as it does when runAnim is false.
            if (START_VALUES.contentEquals(END_VALUES)) {
                Logger.log("VCFakeImageView", "Animation not needed, values are the same")
                doOnEnd()
                return
            }
            this.doOnEnd = doOnEnd
            this@VCFakeImageView.startAnimation(this)
        }
    }

    companion object {
        /**
         * Used when the XML attribute is absent or out of range.
         */
        private val DEFAULT_ALIGNMENT_MODE = AlignmentMode.Auto
    }

}
