/*
 * Draws curved highlight strokes around detected faces inside an image area and lets the user pick
 * one by tapping. Landmarks arrive as normalized coordinates in -1..1 with y pointing up, either
 * per face through faceData or as a fixed seven-point set through setPoints. mapX and mapY turn
 * them into view pixels inside imageBounds, and buildContourPoints with buildPath turn three
 * landmarks per side into two strokes that onDraw paints. By default the largest face is selected;
 * taps can change this, and every change is reported to SelectionListener. Hiding the view saves
 * and clears the selection, and showing it again restores or recomputes the selection once face
 * data has arrived.
 */
package com.linecorp.sodacam.android.ep.common.face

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

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.Pair
import kotlin.math.max
import kotlin.math.min

import com.fendezo.soda.android.R

import unnamed.EventSignal
import java.lang.Float as FloatComparator
import unnamed.GeometryUtils
import unnamed.MathUtils
import unnamed.ResourceUtils
import android.animation.AnimatorListenerAdapter as SimpleAnimatorListener
import unnamed.DensityUtils2

open class BaobabFaceGuideView : View {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Picks the drawing mode: per-face shapes from faceData, or the seven points from setPoints.
     * It starts true, and only setPoints changes it, to false, so one valid setPoints call
     * switches this view to points mode for good.
     */
    private var useFaceData: Boolean = true
    /**
     * Read by setVisibility when the view is shown again: true restores the index saved on hide,
     * false picks the largest face again.
     */
    private var useCachedIndex = false
    var listener: SelectionListener? = null
    var animationStart = false
    /**
     * Becomes true on the first faceData assignment and is never cleared. Until then setVisibility
     * skips all selection work.
     */
    private val faceDataReady: AtomicBoolean = AtomicBoolean()

    /**
     * Holds the face shapes; a FloatArray is keyed by face id and keeps landmark i at x = 2i, y =
     * 2i+1.
     */
    var faceData: EventSignal = EventSignal.NoOpEvent.create()
        set(value) {
            // The lock is taken on the signal being replaced, before it is swapped out. The setter
            // then recomputes the selection and finally marks the data as ready.
            synchronized(field) {
                field = value
                updateSelection()
                faceDataReady.set(true)
            }
        }

    protected val points: Array<PointF> = Array(POINT_COUNT) { PointF() }
    private var hiddenSelectedIndex = NO_INDEX

    /**
     * Holds a key from faceData.shapes(), or NO_INDEX. A redraw is posted only when the value
     * really changes, and postInvalidate allows this from any thread.
     */
    var selectedIndex = NO_INDEX
        set(value) {
            if (field != value) {
                field = value
                this.postInvalidate()
            }
        }

    /**
     * The value is copied into the existing RectF, so the caller's object is never kept. An empty
     * rect is stored without a redraw.
     */
    var previewRect: RectF = RectF()
        set(value) {
            field.set(value)
            if (!value.isEmpty) {
                this.postInvalidate()
            }
        }

    /**
     * The pixel area that all normalized coordinates map into. onDraw also clips to it.
     */
    var imageBounds = RectF()
        set(value) {
            field.set(value)
            if (!value.isEmpty) {
                this.postInvalidate()
            }
        }

    /**
     * The highlight stroke for the chosen face. CornerPathEffect uses the stroke width as its
     * corner radius, which rounds the path's joints.
     */
    protected val selectedPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ResourceUtils.getColor(R.color.primary_color)
        style = Paint.Style.STROKE
        strokeWidth = STROKE_WIDTH
        isDither = true
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        pathEffect = CornerPathEffect(STROKE_WIDTH)
    }

    private val unselectedPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ResourceUtils.getColor(R.color.white)
        // About 70% opacity, so unselected faces draw fainter than the selected one.
        alpha = MathUtils.roundToInt(0.7f * 255f)
        style = Paint.Style.STROKE
        strokeWidth = STROKE_WIDTH
        isDither = true
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        pathEffect = CornerPathEffect(STROKE_WIDTH)
    }

    /**
     * A single path reused by every contour draw. buildPath resets it each time, so it only ever
     * holds the contour built last.
     */
    private val contourPath = Path()

    /**
     * Blinks the whole view through its alpha property. With repeatCount 2 and REVERSE it runs
     * 0.3→1, 1→0.3, 0.3→1, which is 3 × 800 ms = 2400 ms, and it ends opaque.
     */
    private val selectionAnimator: ObjectAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.3f, 1.0f).apply {
        duration = 800
        repeatCount = 2
        repeatMode = ObjectAnimator.REVERSE
        addListener(object : SimpleAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                // Both end and cancel force alpha back to 1, so a blink stopped early never leaves
                // the view half transparent.
                alpha = 1.0f
            }

            override fun onAnimationCancel(animation: Animator) {
                alpha = 1.0f
            }
        })
    }

    /**
     * Maps -1..1 to 0..width. For example, with width 200, a value of 0.5 gives 200 × 0.75 = 150.
     */
    private fun scaleX(width: Float, value: Float): Float {
        return width * ((value + 1) / 2f)
    }

    /**
     * Flips y so that +1 lands at 0 and -1 at height. For example, with height 400, a value of 0.5
     * gives 400 × (1 − 0.75) = 100.
     */
    private fun scaleY(height: Float, value: Float): Float {
        return height * (1 - (value + 1) / 2.0f)
    }

    /**
     * Same as scaleX, but offset into imageBounds. For example, with left 20 and width 200, a
     * value of -1 gives 20.
     */
    private fun mapX(value: Float): Float {
        return imageBounds.left + imageBounds.width() * ((value + 1) / 2f)
    }

    /**
     * Same as scaleY, but offset by imageBounds.top, so a normalized y of +1 maps to the top edge.
     */
    private fun mapY(value: Float): Float {
        return imageBounds.top + imageBounds.height() * (1 - (value + 1) / 2.0f)
    }

    private fun drawFaceContour(canvas: Canvas, shape: FloatArray, pnt: Paint) {
        // Despite their names, top and left hold the x and y of the first left-side landmark, and
        // right and bottom hold the x and y of the first right-side landmark. Their distance sets
        // how far the strokes sit from the face.
        val topLeft = LEFT_CONTOUR_INDICES[0]
        val top = shape[topLeft.pointIndex * 2]
        val left = shape[topLeft.pointIndex * 2 + 1]

        val topRight = RIGHT_CONTOUR_INDICES[0]
        val right = shape[topRight.pointIndex * 2]
        val bottom = shape[topRight.pointIndex * 2 + 1]

        val length = GeometryUtils.distance(top, left, right, bottom) * CONTOUR_OFFSET_SCALE

        buildPath(
            buildContourPoints(shape, LEFT_CONTOUR_INDICES, length),
            buildContourPoints(shape, RIGHT_CONTOUR_INDICES, length)
        )
        canvas.drawPath(contourPath, pnt)
    }

    /**
     * Points mode: landmarks 5 and 0 set the offset distance, and buildContourPointsFromPoints
     * uses point 6 as the center.
     */
    private fun drawPointsContour(canvas: Canvas, points: Array<PointF>, pnt: Paint) {
        val length =
            GeometryUtils.distance(points[5].x, points[5].y, points[0].x, points[0].y) * CONTOUR_OFFSET_SCALE
        buildPath(
            buildContourPointsFromPoints(points, LEFT_CONTOUR_POINTS, length),
            buildContourPointsFromPoints(points, RIGHT_CONTOUR_POINTS, length)
        )
        canvas.drawPath(contourPath, pnt)
    }

    /**
     * Builds a box in normalized space, centered on the center landmark, with a half-side equal to
     * the distance between the top and side landmarks, and maps it to pixels. Because imageBounds
     * need not be square, the height is then reset to the width. For example, with bounds
     * 0,0,200,400, center (0,0) and length 0.5: x runs 50..150 and y 100..300, which becomes
     * 150..250.
     */
    private fun computeFaceBounds(shape: FloatArray, outRect: RectF) {
        val length = GeometryUtils.distance(
            shape[TOP_POINT_INDEX * 2], shape[TOP_POINT_INDEX * 2 + 1],
            shape[SIDE_POINT_INDEX * 2], shape[SIDE_POINT_INDEX * 2 + 1]
        )
        outRect.set(
            mapX(shape[CENTER_POINT_INDEX * 2] - length),
            mapY(shape[CENTER_POINT_INDEX * 2 + 1] + length),
            mapX(shape[CENTER_POINT_INDEX * 2] + length),
            mapY(shape[CENTER_POINT_INDEX * 2 + 1] - length)
        )

        // Make the rect square around its vertical center
        outRect.set(
            outRect.left,
            outRect.centerY() - outRect.width() / 2.0f,
            outRect.right,
            outRect.centerY() + outRect.width() / 2.0f
        )
    }

    private fun buildContourPoints(
        shape: FloatArray,
        indexList: Array<PointInfo>,
        distanceOffset: Float
    ): Array<PointF> {
        // Each contour point is offset from this center by distanceOffset times its weight, so the
        // middle point (weight 1.15) sits 15% further out.
        val centerX = shape[CENTER_POINT_INDEX * 2]
        val centerY = shape[CENTER_POINT_INDEX * 2 + 1]

        val size = indexList.size
        val outPoints = Array(size) { PointF() }
        for (i in 0 until size) {
            val pointInfo = indexList[i]
            val point = GeometryUtils.offsetPoint(
                centerX,
                centerY,
                shape[pointInfo.pointIndex * 2],
                shape[pointInfo.pointIndex * 2 + 1],
                distanceOffset * pointInfo.distanceWeight
            )

            // GeometryUtils.offsetPoint works in normalized space; the point is mapped to pixels
            // only afterwards.
            val scaledX = mapX(point[0])
            val scaledY = mapY(point[1])
            outPoints[i] = PointF(scaledX, scaledY)
        }

        return outPoints
    }

    private fun buildContourPointsFromPoints(
        pointsSrc: Array<PointF>,
        indexList: Array<PointInfo>,
        distanceOffset: Float
    ): Array<PointF> {
        // Index 6 of the seven points serves as the center; the contour lists use only indices 0
        // to 5.
        val centerX = pointsSrc[6].x
        val centerY = pointsSrc[6].y

        val size = indexList.size
        val outPoints = Array(size) { PointF() }
        for (i in 0 until size) {
            val pointInfo = indexList[i]
            val point = GeometryUtils.offsetPoint(
                centerX,
                centerY,
                pointsSrc[pointInfo.pointIndex].x,
                pointsSrc[pointInfo.pointIndex].y,
                distanceOffset * pointInfo.distanceWeight
            )

            val scaledX = mapX(point[0])
            val scaledY = mapY(point[1])
            outPoints[i] = PointF(scaledX, scaledY)
        }

        return outPoints
    }

    /**
     * Each list is expected to hold three points. The first starts a new subpath, the second is
     * skipped in the loop, and the third ends one cubic curve whose control points are the first
     * and second points. The two sides therefore stay separate, open subpaths.
     */
    private fun buildPath(leftPointList: Array<PointF>, rightPointList: Array<PointF>) {
        contourPath.reset()

        var pointIndex = 0
        for (lp in leftPointList) {
            // pointIndex is incremented after the comparison, so on the third element it is 3 and
            // pointIndex − 2 refers to the middle point.
            if (pointIndex++ == 0) {
                contourPath.moveTo(lp.x, lp.y)
            } else if (pointIndex > 2) {
                contourPath.cubicTo(
                    leftPointList[0].x,
                    leftPointList[0].y,
                    leftPointList[pointIndex - 2].x,
                    leftPointList[pointIndex - 2].y,
                    lp.x,
                    lp.y
                )
            }
        }

        pointIndex = 0
        for (lp in rightPointList) {
            if (pointIndex++ == 0) {
                contourPath.moveTo(lp.x, lp.y)
            } else if (pointIndex > 2) {
                contourPath.cubicTo(
                    rightPointList[0].x,
                    rightPointList[0].y,
                    rightPointList[pointIndex - 2].x,
                    rightPointList[pointIndex - 2].y,
                    lp.x,
                    lp.y
                )
            }
        }
    }

    /**
     * Compares faces by on-screen width after squaring. Because the comparison is strict and
     * starts at 0, ties keep the first face in iteration order, and zero-width faces are never
     * chosen. Returns NO_INDEX when there are no faces.
     */
    fun getBiggestFaceId(): Int {
        var maxWidth = 0f
        var maxId = NO_INDEX
        if (faceData.faceCount() > 0) {
            val bounds = RectF()
            for ((key, shape) in faceData.shapes()) {
                computeFaceBounds(shape, bounds)
                if (maxWidth < bounds.width()) {
                    maxWidth = bounds.width()
                    maxId = key
                }
            }
        }

        return maxId
    }

    private fun updateSelection() {
        // With no faces this requests a clearing redraw but does not return. getBiggestFaceId then
        // yields NO_INDEX, and the visible branch still reports a count of 0.
        if (faceData.faceCount() <= 0) {
            postInvalidate()
        }

        val maxFaceIndex = getBiggestFaceId()

        // While hidden, the selection is set only when there is exactly one face, and no listener
        // is notified.
        if (visibility != VISIBLE) {
            if (faceData.faceCount() == 1) {
                selectedIndex = maxFaceIndex
            }
            return
        }

        // The old selection is kept when no face qualifies, so onFaceSelected is sent only when a
        // real face was chosen, with byUser set to false.
        if (maxFaceIndex != NO_INDEX) {
            selectedIndex = maxFaceIndex
        }

        listener?.onFaceCountChanged(faceData.faceCount())

        if (maxFaceIndex != NO_INDEX) {
            listener?.onFaceSelected(selectedIndex, false)
        }
    }

    /**
     * Reapplies the key saved by setVisibility when the view was hidden. If nothing was saved, it
     * falls back to choosing the largest face.
     */
    private fun restoreSelection() {
        if (hiddenSelectedIndex == NO_INDEX) {
            updateSelection()
            return
        }

        // Redraws explicitly because the selectedIndex setter skips the redraw when the value is
        // unchanged.
        postInvalidate()
        selectedIndex = hiddenSelectedIndex

        listener?.onFaceCountChanged(faceData.faceCount())
        listener?.onFaceSelected(selectedIndex, false)
    }

    fun normalizeIndex(index: Int): Int {
        return index
    }

    fun getFaceCount(): Int {
        var faceCount = faceData.faceCount()
        return faceCount
    }

    fun getTrackIdList() : List<Int> {
        return faceData.trackIdList()
    }

    /**
     * All faces share one scratch RectF. computeFaceBounds fills it, and run reads its width right
     * away. The comparator sorts widths in descending order, and because sortedWith is stable,
     * equal widths keep map order.
     */
    fun getFaceIdsBySizeDesc(): List<Int> {
        if (faceData.faceCount() == 0) {
            return emptyList()
        }

        val bounds = RectF()
        return faceData.shapes()
            .map { kv -> Pair(kv.key, computeFaceBounds(kv.value, bounds).run { bounds.width() }) }
            .sortedWith(SizeDescComparator())
            .map { it.first }
    }

    /**
     * Like computeFaceBounds, but maps into a box from (0,0) to (width,height) instead of
     * imageBounds, and keeps the unsquared height. Throws only as far as shapeOf does for an
     * unknown id.
     */
    fun computeFaceRectInView(width: Float, height: Float, faceId: Int, outRect: RectF) {
        val shape = faceData.shapeOf(faceId)
        val length = GeometryUtils.distance(
            shape[TOP_POINT_INDEX * 2], shape[TOP_POINT_INDEX * 2 + 1],
            shape[SIDE_POINT_INDEX * 2], shape[SIDE_POINT_INDEX * 2 + 1]
        )
        outRect.set(
            scaleX(width, shape[CENTER_POINT_INDEX * 2] - length),
            scaleY(height, shape[CENTER_POINT_INDEX * 2 + 1] + length),
            scaleX(width, shape[CENTER_POINT_INDEX * 2] + length),
            scaleY(height, shape[CENTER_POINT_INDEX * 2 + 1] - length)
        )
    }

    /**
     * Accepts an index only in the range 0 until faceCount; any other index returns an empty RectF
     * instead of failing.
     */
    fun getFaceRect(index: Int): RectF {
        val bounds = RectF()
        if (index >= 0 && faceData.faceCount() > index) {
            computeFaceBounds(faceData.shapeOf(index), bounds)
        }
        return bounds
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // In face mode nothing is drawn unless there are at least two faces, so a single face gets
        // no contour.
        if (useFaceData) {
            synchronized(faceData) {
                if (faceData.faceCount() >= 2) {
                    canvas.clipRect(imageBounds)

                    // Unselected faces are drawn first, so the selected stroke is painted last and
                    // stays on top where faces overlap.
                    for ((key, shape) in faceData.shapes()) {
                        if (key != selectedIndex) {
                            drawFaceContour(canvas, shape, unselectedPaint)
                        }
                    }

                    // The selected face is drawn only when selectedIndex is in the range 0 until
                    // faceCount.
                    if (selectedIndex >= 0 && faceData.faceCount() > selectedIndex) {
                        drawFaceContour(canvas, faceData.shapeOf(selectedIndex), selectedPaint)
                    }
                }
            }
        } else {
            canvas.clipRect(imageBounds)
            drawPointsContour(canvas, points, selectedPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Any press stops the blink, and the animator's listener then restores full opacity.
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (selectionAnimator.isRunning) {
                selectionAnimator.cancel()
            }
        }

        // The detector's return value is ignored; the result comes from View's default touch
        // handling.
        gestureDetector.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    fun clampToImageBounds(rect: RectF) {
        rect.set(
            max(imageBounds.left, rect.left),
            max(imageBounds.top, rect.top),
            min(imageBounds.right, rect.right),
            min(imageBounds.bottom, rect.bottom)
        )
    }

    /**
     * A scratch rect shared by both gesture callbacks. It is declared before gestureDetector so it
     * is initialized by the time any callback runs.
     */
    private val hitRect: RectF = RectF()
    private val gestureDetector: GestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Reports whether the press falls inside any face's squared bounds, including the
            // selected face.
            override fun onDown(event: MotionEvent): Boolean {
                var containTouch = false
                for ((_, shape) in faceData.shapes()) {
                    hitRect.setEmpty()
                    computeFaceBounds(shape, hitRect)
                    if (hitRect.contains(event.x, event.y)) {
                        containTouch = true
                    }
                }
                return containTouch
            }

            // The face that is already selected is excluded, so tapping it does nothing. If the
            // tap lies inside several other faces, each one fires deselect and select in turn, and
            // the last one in map order wins.
            override fun onSingleTapUp(event: MotionEvent): Boolean {
                val prevSelection = selectedIndex

                val faces = faceData.shapes()
                val newFaces = mutableMapOf<Int, FloatArray>().also { map ->
                    faces.forEach { (k, v) -> if (k != prevSelection) map[k] = v }
                }

                for ((key, shape) in newFaces) {
                    hitRect.setEmpty()
                    computeFaceBounds(shape, hitRect)
                    if (hitRect.contains(event.x, event.y)) {
                        listener?.onFaceDeselected(selectedIndex, true)
                        selectedIndex = key
                        listener?.onFaceSelected(selectedIndex, true)
                    }
                }

                // True only when the tap changed the selection.
                return prevSelection != selectedIndex
            }
        })

    fun setUseCachedIndex(useCache: Boolean) {
        useCachedIndex = useCache
    }

    /**
     * Needs exactly POINT_COUNT × 2 = 14 floats; any other size is ignored without changing the
     * mode. The values are stored as given.
     */
    fun setPoints(floatArray: FloatArray) {
        if (floatArray.size == POINT_COUNT * 2) {
            useFaceData = false
            for (i in 0 until POINT_COUNT) {
                val x = floatArray[i * 2]
                val y = floatArray[i * 2 + 1]

                points[i] = PointF(x, y)
            }
        }
    }

    /**
     * Showing the view starts the blink if animationStart is set. Once data is ready, it restores
     * the saved index or picks the largest face, depending on useCachedIndex. Hiding it cancels
     * the blink, saves the index and clears it, which also removes the highlight.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == VISIBLE) {
            if (animationStart) {
                selectionAnimator.start()
            }
            if (faceDataReady.get()) {
                if (useCachedIndex) {
                    restoreSelection()
                } else {
                    updateSelection()
                }
            }
        } else {
            selectionAnimator.cancel()
            hiddenSelectedIndex = selectedIndex
            selectedIndex = NO_INDEX
        }
    }

    /**
     * Swaps its arguments so that larger widths sort first.
     */
    private class SizeDescComparator : Comparator<Pair<Int, Float>> {
        override fun compare(a: Pair<Int, Float>, b: Pair<Int, Float>): Int {
            return FloatComparator.compare(b.second, a.second)
        }
    }

    /**
     * byUser is true for callbacks caused by taps, and false for selections made by
     * updateSelection or restoreSelection.
     */
    interface SelectionListener {
        fun onFaceDeselected(index: Int, byUser: Boolean)
        fun onFaceCountChanged(count: Int)
        fun onFaceSelected(index: Int, byUser: Boolean)
    }

    /**
     * pointIndex selects a landmark, a pair of floats in a shape or an entry in points.
     * distanceWeight multiplies the contour's offset from the center.
     */
    data class PointInfo(
        val pointIndex: Int,
        val distanceWeight: Float = 1.0f
    )

    companion object {
        private const val NO_INDEX = -1

        /**
         * Landmark indices into the shape arrays; each landmark occupies two floats.
         */
        private const val TOP_POINT_INDEX = 15
        private const val SIDE_POINT_INDEX = 1
        private const val CENTER_POINT_INDEX = 28

        private const val MIDDLE_DISTANCE_WEIGHT = 1.15f
        private val LEFT_CONTOUR_INDICES = arrayOf(
            PointInfo(15),
            PointInfo(13, MIDDLE_DISTANCE_WEIGHT),
            PointInfo(11)
        )

        private val RIGHT_CONTOUR_INDICES = arrayOf(
            PointInfo(1),
            PointInfo(3, MIDDLE_DISTANCE_WEIGHT),
            PointInfo(5)
        )
        private val STROKE_WIDTH = DensityUtils2.dpToPx(5f / 2)
        /**
         * The contour sits 10% of the reference distance away from the face landmarks, with the
         * middle point 15% further out.
         */
        private const val CONTOUR_OFFSET_SCALE = 0.1f

        /**
         * The fixed size of points, which setPoints requires: six contour points plus the center
         * at index 6.
         */
        private const val POINT_COUNT = 7
        private val LEFT_CONTOUR_POINTS = arrayOf(
            PointInfo(5),
            PointInfo(4, MIDDLE_DISTANCE_WEIGHT),
            PointInfo(3)
        )

        private val RIGHT_CONTOUR_POINTS = arrayOf(
            PointInfo(0),
            PointInfo(1, MIDDLE_DISTANCE_WEIGHT),
            PointInfo(2)
        )
    }
}
