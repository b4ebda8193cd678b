/*
 * Draws contour guides for detected faces over the image area and lets the user tap to choose
 * which face is selected. Faces arrive through the faceDataList setter, which keeps only valid
 * ones and picks the widest face; onDraw then strokes each face's two cheek curves, with the
 * selected face in the accent paint on the sides allowed by selectedSide. All face coordinates are
 * normalized to [-1, 1] and mapped into imageBounds by toViewX and toViewY. The list object itself
 * is the lock shared by drawing, touch handling and updates. Calling setPoints switches drawing to
 * a fixed seven-point contour instead of face data.
 */
package com.linecorp.sodacam.android.edit.beauty

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.linecorp.kuru.impl.FaceData
import com.fendezo.soda.android.R
import java.util.concurrent.atomic.AtomicBoolean
import com.linecorp.kale.android.camera.shooting.sticker.ColorUtils
import unnamed.GeometryUtils
import unnamed.ResourceUtils

class FaceGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    //region Data
    data class PointInfo(val pointIndex: Int, val distanceWeight: Float = 1f)

    interface SelectionListener
    //endregion

    //region Companion Object
    companion object {
        /**
         * Vertex indices for the face-data mode; element 0 of each side also spans the face width
         * that scales the offset in drawFaceContours.
         */
        private val LEFT_CONTOUR = arrayOf(PointInfo(15), PointInfo(13, MIDDLE_WEIGHT), PointInfo(11))
        private val RIGHT_CONTOUR = arrayOf(PointInfo(1), PointInfo(3, MIDDLE_WEIGHT), PointInfo(5))

        private const val MIDDLE_WEIGHT = 1.15f

        private const val CENTER_INDEX = 28
        private const val FACE_WIDTH_START = 15
        private const val FACE_WIDTH_END = 1
        private const val DISTANCE_SCALE = 0.1f

        /**
         * Indices into the seven-entry points array used by drawPoints; index 6 is the center that
         * buildPointsContour offsets from.
         */
        private val POINTS_LEFT_CONTOUR = arrayOf(
            PointInfo(5),
            PointInfo(4, MIDDLE_WEIGHT),
            PointInfo(3)
        )
        private val POINTS_RIGHT_CONTOUR = arrayOf(
            PointInfo(0),
            PointInfo(1, MIDDLE_WEIGHT),
            PointInfo(2)
        )

        private const val POINT_COUNT = 7

        private val STROKE_WIDTH = GeometryUtils.dp(2.5f)

        private const val NO_INDEX = -1

        /** The track id of the first valid face, or defaultId when no face is valid. */
        fun findTrackId(faceDataList: List<FaceData>, defaultId: Int): Int =
            faceDataList.firstOrNull { it.isValid }?.effectiveId ?: defaultId
    }
    //endregion

    //region Properties
    var needShowSingle: Boolean = false
    var animationStart = false
    var skipDraw = false
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Always the same ArrayList instance, because the setter copies into it rather than replacing
     * it. Every synchronized block here locks on this object, so a new list must never be assigned
     * to the backing field.
     */
    var faceDataList: ArrayList<FaceData> = arrayListOf()
        set(value) {
            synchronized(faceDataList) {
                // Only valid faces are kept. Contents are replaced when the filtered list differs
                // element by element, and always when it is empty, so an empty update still reruns
                // updateSelection and sets the change flag.
                val copy = arrayListOf<FaceData>()
                value
                    .filter { facedata -> facedata.isValid }
                    .mapTo(copy) { it }

                if (copy != faceDataList || copy.isEmpty()) {
                    faceDataList.clear()
                    faceDataList.addAll(copy)
                    updateSelection()
                    faceDataChanged.set(true)
                }
            }
        }

    /**
     * Filled by setPoints with y negated; it is read only while useFaceData is false.
     */
    protected val points = Array(POINT_COUNT) { PointF() }

    /**
     * Holds the selection saved when the view is hidden, restored by applyPendingIndex when it is
     * shown again with changed faces.
     */
    private var pendingIndex = NO_INDEX
    private var useCachedIndex = true
    /**
     * Starts true and is set to false only by setPoints; nothing in this class sets it back.
     */
    private var useFaceData = true
    private val faceDataChanged = AtomicBoolean()

    /**
     * Uses postInvalidate rather than invalidate, so it can be assigned from the face-data setter
     * off the UI thread.
     */
    var selectedIndex = NO_INDEX
        set(value) {
            if (field != value) {
                field = value
                postInvalidate()
            }
        }

    var previewRect: RectF = RectF()
        set(value) {
            // The new rect is copied into the existing object, so later changes to the caller's
            // rect do not affect this view.
            field.set(value)
            if (!field.isEmpty) postInvalidate()
        }

    var imageBounds: RectF = RectF()
        set(value) {
            field.set(value)
            if (!value.isEmpty) postInvalidate()
        }

    protected val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ResourceUtils.getColor(R.color.point)
        style = Paint.Style.STROKE
        strokeWidth = STROKE_WIDTH
        isDither = true
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        pathEffect = CornerPathEffect(STROKE_WIDTH)
    }

    private val unselectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ResourceUtils.getColor(R.color.white)
        alpha = ColorUtils.toAlpha(178.5f)
        style = Paint.Style.STROKE
        strokeWidth = STROKE_WIDTH
        isDither = true
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        pathEffect = CornerPathEffect(STROKE_WIDTH)
    }

    private val leftPath = Path()
    private val rightPath = Path()
    private val hitRect = RectF()

    var selectedSide: FaceGuideSide = FaceGuideSide.ALL

    /**
     * onDown reports whether the touch lands inside any face's hit square, computed into the
     * shared hitRect.
     */
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            var isSelectable = false
            synchronized(faceDataList) {
                faceDataList.forEachIndexed { _, faceData ->
                    hitRect.setEmpty()
                    computeFaceRect(faceData, hitRect)
                    if (hitRect.contains(e.x, e.y)) {
                        isSelectable = true
                    }
                }
            }
            return isSelectable
        }

        // Looks only at faces other than the current selection and selects the first whose square
        // contains the tap, so tapping the selected face keeps it. Returns true only when the
        // selection moved.
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val previousIndex = selectedIndex
            synchronized(faceDataList) {
                for (faceData in faceDataList) {
                    val index = faceDataList.indexOf(faceData)
                    if (selectedIndex != index) {
                        hitRect.setEmpty()
                        computeFaceRect(faceData, hitRect)
                        if (hitRect.contains(e.x, e.y)) {
                            selectedIndex = index
                            break
                        }
                    }
                }
            }
            return previousIndex != selectedIndex
        }
    })

    /**
     * Pulses alpha 0.3 to 1 over 800 ms; two reverse repeats give three passes (up, down, up).
     * Both end and cancel force alpha back to 1 so an interrupted pulse never leaves the guide
     * faded.
     */
    private val animator = ObjectAnimator.ofFloat(this, "alpha", 0.3f, 1.0f).apply {
        duration = 800
        repeatCount = 2
        repeatMode = ObjectAnimator.REVERSE
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                alpha = 1f
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
                alpha = 1f
            }
        })
    }
    //endregion

    //region Public Methods
    fun setPoints(floatArray: FloatArray) {
        // Input must be exactly 14 floats (seven x,y pairs); any other size is ignored and leaves
        // the mode unchanged.
        if (floatArray.size == POINT_COUNT * 2) {
            useFaceData = false
            repeat(POINT_COUNT) { index ->
                val i = index * 2
                points[index] = PointF(floatArray[i], -floatArray[i + 1])
            }
        }
    }

    var listener: SelectionListener?
        get() = null
        set(value) {}

    fun setUseCachedIndex(useCache: Boolean) {
        useCachedIndex = useCache
    }

    /**
     * Showing the view starts the pulse when animationStart is set and, after face data changed,
     * either restores the saved selection or recomputes it. Hiding cancels the pulse and moves
     * selectedIndex into pendingIndex, so nothing is selected while the view is hidden.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            if (animationStart) {
                animator.start()
            }
            if (faceDataChanged.get()) {
                if (useCachedIndex) {
                    applyPendingIndex()
                } else {
                    updateSelection()
                }
            }
        } else {
            animator.cancel()
            pendingIndex = selectedIndex
            selectedIndex = NO_INDEX
        }
    }
    //endregion

    //region Drawing Methods
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (skipDraw) return

        if (useFaceData) {
            synchronized(faceDataList) {
                // With one or zero faces nothing is drawn unless needShowSingle is set.
                if (faceDataList.size < 2 && !needShowSingle) {
                    return
                }
                canvas.clipRect(imageBounds)
                // Unselected faces are drawn first so the selected face's strokes end up on top.
                faceDataList.forEachIndexed { index, data ->
                    if (index != selectedIndex) {
                        drawFace(canvas, data, unselectedPaint)
                    }
                }
                if (selectedIndex >= 0 && faceDataList.size > selectedIndex) {
                    val faceData = faceDataList[selectedIndex]
                    // selectedSide RIGHT leaves the left curve white, LEFT leaves the right curve
                    // white, and any other side highlights both.
                    val left = if (selectedSide == FaceGuideSide.RIGHT) {
                        unselectedPaint
                    } else {
                        this.selectedPaint
                    }
                    val right = if (selectedSide == FaceGuideSide.LEFT) {
                        unselectedPaint
                    } else {
                        this.selectedPaint
                    }
                    drawFaceContours(canvas, faceData, left, right)
                }
            }
        } else {
            canvas.clipRect(imageBounds)
            drawPoints(canvas, points, selectedPaint)
        }
    }
    //endregion

    //region Touch Handling
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // While drawing is skipped the view also ignores touches and returns false.
        if (skipDraw) {
            return false
        }
        if (event.action == MotionEvent.ACTION_DOWN && animator.isRunning) {
            animator.cancel()
        }
        gestureDetector.onTouchEvent(event)
        return super.onTouchEvent(event)
    }
    //endregion

    //region Helper Methods
    // Maps a normalized x in [-1, 1] into the image bounds.
    private fun toViewX(x: Float): Float = imageBounds.run {
        // For imageBounds left 100 and width 400, x = 0 maps to 100 + 400 × 0.5 = 300 and x = -1
        // maps to 100.
        left + width() * ((x + 1) / 2f)
    }

    // Maps a normalized y in [-1, 1] (pointing up) into the image bounds.
    private fun toViewY(y: Float): Float = imageBounds.run {
        // The y axis is flipped: for top 50 and height 600, y = 1 maps to 50 and y = -1 maps to
        // 650.
        top + height() * (1 - (y + 1) / 2f)
    }

    private fun drawFace(
        canvas: Canvas,
        faceData: FaceData,
        paint: Paint,
    ) {
       drawFaceContours(canvas, faceData, paint, paint)
    }

    private fun drawFaceContours(
        canvas: Canvas,
        faceData: FaceData,
        leftPaint: Paint,
        rightPaint: Paint,
    ) {
        val vertex = faceData.ulseeVertexShape
        // The offset is a tenth of the distance between the first left and first right contour
        // vertices. For a distance of 0.8 the seed is 0.08, and the middle point with weight 1.15
        // is offset by 0.092.
        val distanceSeed = DISTANCE_SCALE * GeometryUtils.distance(
            vertex[LEFT_CONTOUR[0].pointIndex * 2],
            vertex[LEFT_CONTOUR[0].pointIndex * 2 + 1],
            vertex[RIGHT_CONTOUR[0].pointIndex * 2],
            vertex[RIGHT_CONTOUR[0].pointIndex * 2 + 1]
        )
        val leftPoints = buildContour(faceData, LEFT_CONTOUR, distanceSeed)
        val rightPoints = buildContour(faceData, RIGHT_CONTOUR, distanceSeed)
        // leftPath and rightPath are shared and rebuilt on every call, so each face's paths must
        // be drawn before the next face is built.
        buildPaths(leftPoints, rightPoints)
        canvas.drawPath(leftPath, leftPaint)
        canvas.drawPath(rightPath, rightPaint)
    }

    private fun drawPoints(
        canvas: Canvas,
        points: Array<PointF>,
        paint: Paint,
    ) {
        // Same scheme as drawContours, but the width comes from points 5 and 0 and the center from
        // point 6.
        val distanceSeed = DISTANCE_SCALE * GeometryUtils.distance(
            points[5].x,
            points[5].y,
            points[0].x,
            points[0].y
        )
        val leftPoints = buildPointsContour(points, POINTS_LEFT_CONTOUR, distanceSeed)
        val rightPoints = buildPointsContour(points, POINTS_RIGHT_CONTOUR, distanceSeed)
        buildPaths(leftPoints, rightPoints)
        canvas.drawPath(leftPath, paint)
        canvas.drawPath(rightPath, paint)
    }

    private fun buildContour(
        faceData: FaceData,
        indexList: Array<PointInfo>,
        distanceOffset: Float,
    ): Array<PointF> {
        val vertex = faceData.ulseeVertexShape
        val centerX = vertex[CENTER_INDEX * 2]
        val centerY = vertex[CENTER_INDEX * 2 + 1]
        val returnValue = Array(indexList.size) { PointF() }
        repeat(returnValue.size) { index ->
            val pointInfo = indexList[index]
            // The center, the contour vertex and the weighted offset go to offsetPoint in
            // normalized space; only the result is mapped into view coordinates.
            val point = GeometryUtils.offsetPoint(
                centerX,
                centerY,
                vertex[pointInfo.pointIndex * 2],
                vertex[pointInfo.pointIndex * 2 + 1],
                distanceOffset * pointInfo.distanceWeight
            )
            returnValue[index] = PointF(toViewX(point[0]), toViewY(point[1]))
        }
        return returnValue
    }

    private fun buildPointsContour(
        points: Array<PointF>,
        indexList: Array<PointInfo>,
        distanceOffset: Float,
    ): Array<PointF> {
        val centerX = points[6].x
        val centerY = points[6].y
        val returnValue = Array(indexList.size) { PointF() }
        repeat(returnValue.size) { index ->
            val pointInfo = indexList[index]
            val point = GeometryUtils.offsetPoint(
                centerX,
                centerY,
                points[pointInfo.pointIndex].x,
                points[pointInfo.pointIndex].y,
                distanceOffset * pointInfo.distanceWeight
            )
            returnValue[index] = PointF(toViewX(point[0]), toViewY(point[1]))
        }
        return returnValue
    }

    private fun computeFaceRect(
        faceData: FaceData,
        outRect: RectF,
    ) {
        val vertex = faceData.ulseeVertexShape
        // The box spans plus and minus the face width around the center vertex in normalized
        // units. Adding to y gives the top edge because toViewY flips the axis.
        val faceWidth = GeometryUtils.distance(
            vertex[FACE_WIDTH_START * 2],
            vertex[FACE_WIDTH_START * 2 + 1],
            vertex[FACE_WIDTH_END * 2],
            vertex[FACE_WIDTH_END * 2 + 1]
        )
        outRect.set(
            toViewX(vertex[CENTER_INDEX * 2] - faceWidth),
            toViewY(vertex[CENTER_INDEX * 2 + 1] + faceWidth),
            toViewX(vertex[CENTER_INDEX * 2] + faceWidth),
            toViewY(vertex[CENTER_INDEX * 2 + 1] - faceWidth)
        )
        // The box is turned into a square around its vertical center. A box 200 wide and 300 tall
        // becomes 200 by 200 with the same centerY.
        outRect.set(
            outRect.left,
            outRect.centerY() - (outRect.width() / 2),
            outRect.right,
            outRect.centerY() + (outRect.width() / 2)
        )
    }

    private fun buildPaths(leftPointList: Array<PointF>, rightPointList: Array<PointF>) {
        leftPath.reset()
        rightPath.reset()
        // Element 0 starts the path, element 1 only serves as a control point, and each later
        // element ends a cubic whose controls are element 0 and the previous element. With three
        // points this gives one curve from p0 to p2, pulled by p0 and p1.
        leftPointList.forEachIndexed { index, point ->
            when {
                index == 0 -> leftPath.moveTo(point.x, point.y)
                index > 1 -> leftPath.cubicTo(
                    leftPointList[0].x,
                    leftPointList[0].y,
                    leftPointList[index - 1].x,
                    leftPointList[index - 1].y,
                    point.x,
                    point.y
                )
            }
        }
        rightPointList.forEachIndexed { index, point ->
            when {
                index == 0 -> rightPath.moveTo(point.x, point.y)
                index > 1 -> rightPath.cubicTo(
                    rightPointList[0].x,
                    rightPointList[0].y,
                    rightPointList[index - 1].x,
                    rightPointList[index - 1].y,
                    point.x,
                    point.y
                )
            }
        }
    }

    /**
     * Selects the face with the widest hit square. The strict comparison keeps the earliest face
     * on ties and ignores zero-width squares.
     */
    private fun updateSelection() {
        var largestIndex = NO_INDEX

        if (faceDataList.isNotEmpty()) {
            val rectF = RectF()
            var largestWidth = 0f
            faceDataList.forEachIndexed { index, face ->
                computeFaceRect(face, rectF)
                if (largestWidth < rectF.width()) {
                    largestWidth = rectF.width()
                    largestIndex = index
                }
            }
        } else {
            // With no faces nothing is selected here, but a redraw is still posted so stale guides
            // disappear.
            postInvalidate()
        }

        // While visible, a found face always replaces the selection. While hidden, the selection
        // changes only when exactly one face is present.
        if (visibility == VISIBLE) {
            if (largestIndex != NO_INDEX) {
                selectedIndex = largestIndex
            }
        } else {
            if (faceDataList.size == 1) {
                selectedIndex = largestIndex
            }
        }
    }

    /**
     * With no saved selection this falls back to picking the widest face. Otherwise the saved
     * index is restored as-is.
     */
    private fun applyPendingIndex() {
        if (pendingIndex == NO_INDEX) {
            updateSelection()
        } else {
            postInvalidate()
            selectedIndex = pendingIndex
        }
    }
    //endregion

    /**
     * Told when the guided face changes, when a face gets the focus, and when a face is selected
     * or touched.
     */
    interface FaceGuideListener {
        fun onFaceGuideChanged(index: Int)
        fun onFaceFocused(index: Int)
        fun onFaceSelected(index: Int, isSelected: Boolean)
        fun onFaceTouched(index: Int, isFaceGuideSelected: Boolean)
    }
}
