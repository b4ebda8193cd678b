/*
 * Draws an editable tone curve over a per-channel histogram and lets the user select, add and drag
 * its control points. Control points are kept per CurveColorType in normalized 0..1 coordinates.
 * Each change goes through storePoints, which resamples the points through CurveSpline into one
 * point per content pixel, rebuilds curvePath and invalidates. onDraw paints, back to front, a
 * dark background, the current channel's histogram, the grid, the curve and the points. Histograms
 * are counted from a bitmap on a background dispatcher and stored on the view's coroutine scope,
 * which is cancelled on detach and recreated on attach.
 */
package com.fendezo.viewcomponent.xml.color.curve

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.util.Size
import android.view.MotionEvent
import android.view.View
import androidx.annotation.DrawableRes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.CurveListener
import unnamed.DensityUtils2
import unnamed.DispatcherProvider
import unnamed.FloatComparator
import unnamed.MathUtils

/**
 * The suppressed lint check concerns overriding onTouchEvent without calling performClick, which
 * this class does.
 */
@SuppressLint("ClickableViewAccessibility")
class SnowCurveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    /**
     * Main-thread scope with immediate dispatch; onAttachedToWindow replaces it once cancelled,
     * because a cancelled scope launches no new jobs.
     */
    private var scope = CoroutineScope(DispatcherProvider.main().immediate)

    /**
     * Channel whose points, curve and histogram are drawn and edited; it is changed only through
     * setColorType.
     */
    private var colorType: CurveColorType = CurveColorType.WHITE

    /**
     * Index into the current channel's point list, or -1 when nothing is selected; set on touch
     * down and cleared by setColorType.
     */
    private var selectedIndex = -1

    /**
     * 256 bins per channel, filled by setHistogramByBitmap.
     */
    private val histograms = mutableMapOf<CurveColorType, IntArray>()

    private val pointFillPaint = createPaint()
        .apply {
            style = Paint.Style.FILL_AND_STROKE
            strokeWidth = DensityUtils2.dpToPx(1.0f)
        }

    private val pointStrokePaint = createPaint()
        .apply {
            style = Paint.Style.STROKE
            strokeWidth = DensityUtils2.dpToPx(1.0f)
            color = Color.BLACK
        }

    private val curveStrokePaint = createPaint()
        .apply {
            style = Paint.Style.STROKE
            strokeWidth = thinStrokeWidth
        }

    private val curveShadowPaint = createPaint()
        .apply {
            style = Paint.Style.STROKE
            strokeWidth = thickStrokeWidth
            color = Color.BLACK
        }

    private val gridPaint = createPaint()
        .apply {
            style = Paint.Style.STROKE
            color = gridColor
            alpha = MathUtils.roundToInt(204f)
            strokeWidth = DensityUtils2.dpToPx(1.0f)
        }

    private val histogramPaint = createPaint()
        .apply {
            style = Paint.Style.FILL_AND_STROKE
            strokeWidth = 1.0f
        }

    private val gridPath = Path()

    private val histogramPaths = mutableMapOf<CurveColorType, Path>()

    /**
     * Last width and height the histogram paths were built for; -1 marks them stale so the next
     * buildHistogramPaths call rebuilds.
     */
    private var size: Size = Size(-1, -1)

    /**
     * Editable control points per channel, normalized so x and y lie in 0..1, with y = 1 at the
     * top of the content area.
     */
    private val pointLists: MutableMap<CurveColorType, ArrayList<PointF>> = HashMap()

    /**
     * Resampled curve per channel, one point per content pixel, derived from pointLists by
     * resamplePoints.
     */
    private val curveLists: MutableMap<CurveColorType, ArrayList<PointF>> = HashMap()

    /**
     * Maps a normalized value to a view y inside the padding, inverted so 1 is at the top. With
     * height 440 and 20 px padding, 0.25 gives 20 + 400 * 0.75 = 320.
     */
    private fun valueToViewY(pointY: Float): Float {
        return paddingTop + (height - paddingTop - paddingBottom) * (1 - pointY)
    }

    /**
     * Does nothing when the channel has no points. buildCurvePath reads curveLists for the current
     * colorType, so the path reflects type only when type is the current channel.
     */
    private fun resampleCurve(type: CurveColorType) {
        pointLists[type]
            ?.let { pointList: ArrayList<PointF> ->
                curveLists[type] = resamplePoints(pointList)
                buildCurvePath()
            }
    }

    /**
     * Null lists are ignored, so a channel with no points leaves the curve and path untouched. The
     * list is stored by reference, and touch edits mutate that same list.
     */
    private fun storePoints(type: CurveColorType, list: ArrayList<PointF>?) {
        list ?: return
        pointLists[type] = list
        resampleCurve(type)
        invalidate()
    }

    /**
     * Clamps into the content area before normalizing, so touches in the padding map to 0 or 1.
     * With width 440 and 20 px padding, 10 maps to 0 and 220 maps to 200 / 400 = 0.5.
     */
    private fun viewXToNormalized(viewX: Float): Float {
        val clampedX = viewX.coerceIn(paddingStart.toFloat(), width - paddingEnd.toFloat())
        return (clampedX - paddingStart) / (width - paddingStart - paddingEnd)
    }

    /**
     * Uses the same clamping as viewXToNormalized, but flipped so the top edge gives 1 and the
     * bottom edge gives 0.
     */
    private fun viewYToNormalized(viewY: Float): Float {
        val clampedY = viewY.coerceIn(paddingTop.toFloat(), height - paddingBottom.toFloat())
        return 1.0f - (clampedY - paddingTop) / (height - paddingTop - paddingBottom)
    }

    /**
     * Runs each gesture against the current channel's point list. A down selects a point within
     * reach or inserts one, and a move drags the selected point.
     */
    private val touchHandler = object : OnTouchListener {

        private val noPointer = -1

        // Latched to the first pointer id seen; events from any other pointer are rejected.
        private var activePointerId = noPointer

        private var points: List<PointF> = emptyList()

        // Widens the touch by touchRange on both sides, converts both edges to normalized x, and
        // returns the first point whose x lies in that span, or -1. Because of the clamping, a
        // touch in the padding can still reach the endpoints.
        private fun findPointIndexInRange(list: ArrayList<PointF>, event: MotionEvent): Int {
            val normalizedMinX = viewXToNormalized(event.x - touchRange)
            val normalizedMaxX = viewXToNormalized(event.x + touchRange)
            return list.indexOfFirst { point: PointF -> normalizedMinX <= point.x && point.x <= normalizedMaxX }
        }

        private fun isActivePointer(event: MotionEvent): Boolean {
            val pointerId = event.getPointerId(event.actionIndex)
            if (activePointerId == noPointer)
                activePointerId = pointerId
            return activePointerId == pointerId
        }

        // An existing point within reach wins over insertion. False is returned only when neither
        // finds an index, which happens for a touch to the right of the last point, where
        // insertPointAt finds no larger x.
        private fun handleActionDown(list: ArrayList<PointF>, event: MotionEvent): Boolean {
            findPointIndexInRange(list, event)
                .also {
                    if (it != -1) {
                        setIndex(it)
                        return true
                    }
                }

            insertPointAt(list, event)
                .also {
                    if (it != -1) {
                        setIndex(it)
                        return true
                    }
                }

            return false
        }

        // Endpoints move only vertically, so the curve keeps covering x 0 and 1. For an interior
        // point whose neighbours are drawn at view x 100 and 200, a touch at 90 becomes 100 +
        // pointRadius + 1 and is then converted back to normalized x.
        private fun handleActionMove(list: ArrayList<PointF>, event: MotionEvent) {
            val newValue = viewYToNormalized(event.y)
            if (selectedIndex == 0 || selectedIndex == list.lastIndex) {
                list[selectedIndex].y = newValue
            } else {
                // Keep the point between its neighbours so the x order is preserved
                val minViewX =
                    histogramXToView(list[selectedIndex - 1].x) + pointRadius
                val maxViewX =
                    histogramXToView(list[selectedIndex + 1].x) - pointRadius
                val newViewX = when {
                    event.x <= minViewX -> minViewX + 1
                    event.x >= maxViewX -> maxViewX - 1
                    else -> event.x
                }
                list[selectedIndex].apply {
                    x = viewXToNormalized(newViewX)
                    y = newValue
                }
            }
            storePoints(colorType, list)
        }

        // Inserts before the first point with a larger x so the list stays sorted, and returns
        // that index as the new selection. Returns -1 without inserting when no point lies to the
        // right.
        private fun insertPointAt(list: ArrayList<PointF>, event: MotionEvent): Int {
            val normalizedX = viewXToNormalized(event.x)
            val targetIndex = list.indexOfFirst { it.x > normalizedX }
            if (targetIndex != -1) {
                list.add(
                    targetIndex,
                    PointF(
                        normalizedX,
                        viewYToNormalized(event.y),
                    )
                )
                storePoints(colorType, list)
            }
            return targetIndex
        }

        // ACTION_DOWN returns from onTouch directly, so the invalidate in the trailing also block
        // runs only for the other actions; an insertion redraws through storePoints.
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (!isActivePointer(event))
                return false

            // With no points for the current channel, the gesture is not consumed.
            val list = pointLists[colorType] ?: return false
            return when (event.action) {
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL,
                -> {
                    true
                }

                MotionEvent.ACTION_DOWN -> {
                    points = list.copyPoints()
                    return handleActionDown(list, event)
                }

                MotionEvent.ACTION_MOVE -> {
                    handleActionMove(list, event)
                    true
                }

                else -> true
            }
                .also {
                    invalidate()
                }
        }

    }

    /**
     * Padding is set before layout, so every mapping helper includes it from the first size change
     * onward.
     */
    init {
        setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding)
    }

    /**
     * Builds a 4 by 4 grid from five evenly spaced vertical and horizontal lines. With a 400 px
     * content width, the vertical lines sit at padding plus 0, 100, 200, 300 and 400.
     */
    private fun buildGridPath(width: Int, height: Int) {
        gridPath.reset()
        val effectiveWidth = width - paddingStart - paddingEnd
        val effectiveHeight = height - paddingTop - paddingBottom
        val xCount = 5
        for (i in 0 until xCount) {
            val x = paddingStart + i * effectiveWidth / (xCount - 1).toFloat()
            val y = paddingTop + i * effectiveHeight / (xCount - 1).toFloat()
            gridPath.moveTo(x, paddingTop.toFloat())
            gridPath.lineTo(x, paddingTop + effectiveHeight.toFloat())
            gridPath.moveTo(paddingStart.toFloat(), y)
            gridPath.lineTo(paddingStart + effectiveWidth.toFloat(), y)
        }
        // Diagonal from the bottom left to the top right, the line y = x in normalized space.
        gridPath.moveTo(
            paddingStart.toFloat(),
            paddingTop + effectiveHeight.toFloat()
        )
        gridPath.lineTo(paddingStart + effectiveWidth.toFloat(), paddingTop.toFloat())
    }

    /**
     * Skips work when no histogram exists yet, when both sides are 0, or when the size matches the
     * last build; setHistogramByBitmap resets size to force a rebuild.
     */
    private fun buildHistogramPaths(width: Int, height: Int) {
        if (histograms.isEmpty() || width == 0 && height == 0)
            return

        if(size.width == width && size.height == height)
            return

        size = Size(width, height)

        for ((type, histogram) in histograms) {
            histogramPaths
                .getOrPut(type) { Path() }
                .also { path ->
                    path.reset()
                    // Starts along the bottom edge from right to left, so the bin outline traced
                    // next encloses an area when filled.
                    path.moveTo(histogramXToView(1.0f), valueToViewY(0.0f))
                    path.lineTo(histogramXToView(0.0f), valueToViewY(0.0f))

                    val count = histogram.size.toFloat()
                    // Heights are scaled against the tallest bin so that bin reaches the top;
                    // maxOrNull returns null only for an empty array.
                    val maxValue = histogram.maxOrNull()?.toFloat() ?: 1.0f
                    var currentX = 0
                    for (value in histogram) {
                        // Bin i sits at x = i / count, so with 256 bins the last one lands at 255
                        // / 256 rather than at the right edge.
                        val currentViewX = histogramXToView(currentX / count)
                        val valueY = value / maxValue
                        val currentViewY = valueToViewY(valueY)
                        path.lineTo(currentViewX, currentViewY)
                        currentX++
                    }
                }
        }
    }

    /**
     * Converts the current channel's resampled points to view coordinates as one polyline; a
     * missing or empty list leaves the previous path in place.
     */
    private fun buildCurvePath() {
        val list = curveLists[colorType]

        if(list == null || list.isEmpty())
            return

        curvePath.reset()
        curvePath.moveTo(
            histogramXToView(list[0].x),
            valueToViewY(list[0].y)
        )
        for (i in 1 until list.size) {
            val pointF = list[i]
            curvePath.lineTo(
                histogramXToView(pointF.x),
                valueToViewY(pointF.y)
            )
        }
        curvePath.moveTo(0.0f, 0.0f)
    }

    private val curvePath = Path()

    private fun List<PointF>.copyPoints(): List<PointF> {
        return map { PointF(it.x, it.y) }
    }

    /**
     * Shared setup for every paint. CornerPathEffect rounds each path corner with a 5 px radius,
     * which smooths the polylines built here.
     */
    private fun createPaint(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG)
            .apply {
                isDither = true
                strokeJoin = Paint.Join.ROUND
                strokeCap = Paint.Cap.ROUND
                @Suppress("MagicNumber")
                pathEffect = CornerPathEffect(5.0f)
            }
    }

    private fun setIndex(index: Int) {
        if (selectedIndex != index) {
            selectedIndex = index
        }
    }

    /**
     * Returns an empty list when the content width is negative, as before layout; a zero width
     * gives no samples either. Among points sharing an x, only the first is kept, since
     * HashSet.add returns false for a duplicate, and the rest are sorted by x before the spline is
     * built.
     */
    private fun resamplePoints(pointList: ArrayList<PointF>): ArrayList<PointF> {
        val size = width - paddingStart - paddingEnd
        val sampledPoints = ArrayList<PointF>()

        if (size < 0)
            return sampledPoints

        val uniquePoints = HashSet<Float>()
        val cleanedPoints = pointList.filter { uniquePoints.add(it.x) }
        val sortedPoints = cleanedPoints.sortedWith(PointXComparator())

        val xList = sortedPoints.map { it.x }
        val yList = sortedPoints.map { it.y }

        val monotonicSpline = CurveSpline.create(xList, yList)

        // One sample per horizontal pixel of the content area
        for (i in 0..<size) {
            // t steps by 1 / size and stops one step short of 1; with a 400 px width it runs 0,
            // 0.0025 and on up to 0.9975.
            val t = i / size.toFloat()
            // Clamped so the curve stays within the 0..1 value range whatever the spline produces
            // between points.
            val curvePointY = monotonicSpline.interpolate(t).coerceIn(0f, 1f)
            sampledPoints.add(PointF(t, curvePointY))
        }

        return sampledPoints
    }

    /**
     * Recreates the scope only if an earlier detach cancelled it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!scope.isActive) {
            scope = CoroutineScope(DispatcherProvider.main().immediate)
        }
    }

    /**
     * Cancelling here stops pending histogram decoding and counting for a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (scope.isActive) {
            scope.cancel()
        }
    }

    override fun onDraw(canvas: Canvas) {
        drawBackground(canvas)
        drawHistogram(canvas)
        drawGrid(canvas)
        drawCurve(canvas)
        drawPoints(canvas)
    }

    private fun drawBackground(canvas: Canvas) {
        // Black at alpha 178 of 255, so whatever lies beneath partly shows through.
        canvas.drawARGB(178, 0, 0, 0);
    }

    private fun drawGrid(canvas: Canvas) {
        canvas.drawPath(gridPath, gridPaint)
    }

    private fun drawHistogram(canvas: Canvas) {
        val path: Path = histogramPaths[colorType] ?: return
        histogramPaint.color = SnowCurveColorInfo.getHistogramColor(colorType)
        canvas.drawPath(path, histogramPaint)
    }

    /**
     * The thicker black stroke is drawn first and the thinner coloured one over it, leaving a dark
     * edge on each side of the curve.
     */
    private fun drawCurve(canvas: Canvas) {
        canvas.drawPath(curvePath, curveShadowPaint)
        curveStrokePaint.color = SnowCurveColorInfo.getSelectedColor(colorType)
        canvas.drawPath(curvePath, curveStrokePaint)
    }

    /**
     * The point at selectedIndex gets the channel's selected colour and the others get the
     * unselected one; each point is filled and then ringed in black.
     */
    private fun drawPoints(canvas: Canvas) {
        val pointList = pointLists[colorType]
        pointList
            ?.forEachIndexed { index: Int, pointF: PointF ->
                val color = if (selectedIndex == index)
                    SnowCurveColorInfo.getSelectedColor(colorType)
                else
                    SnowCurveColorInfo.getUnselectedColor(colorType)
                pointFillPaint.color = color
                val viewX = histogramXToView(pointF.x)
                val viewY = valueToViewY(pointF.y)
                canvas.drawCircle(viewX, viewY, pointRadius, pointFillPaint)
                canvas.drawCircle(viewX, viewY, pointRadius, pointStrokePaint)
            }
    }

    /**
     * Inverse of viewXToNormalized without clamping, so values outside 0..1 land in the padding.
     */
    private fun histogramXToView(pointX: Float): Float {
        return paddingStart + (width - paddingStart - paddingEnd) * pointX
    }

    /**
     * The resampled curve depends on the content width, so it is rebuilt for the current channel
     * along with the grid and the histogram.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        buildGridPath(w, h)
        buildHistogramPaths(w, h)
        resampleCurve(colorType)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return touchHandler.onTouch(this, event)
    }

    fun setCurveListener(listener: CurveListener?) {
    }

    /**
     * Counting runs on the background dispatcher. The results are stored and the paths rebuilt
     * after withContext returns, back on the scope's main dispatcher, so histograms and
     * histogramPaths are written only there.
     */
    fun setHistogramByBitmap(bitmap: Bitmap) {
        scope.launch {
            val histogramByWhite = IntArray(256)
            val histogramByRed = IntArray(256)
            val histogramByGreen = IntArray(256)
            val histogramByBlue = IntArray(256)
            withContext(DispatcherProvider.background()) {
                for (x in 0 until bitmap.width) {
                    for (y in 0 until bitmap.height) {
                        val pixelHelper = bitmap.getPixel(x, y)

                        // Each pixel adds one count to the bin of its red, green and blue value;
                        // alpha is not counted.
                        histogramByRed[Color.red(pixelHelper)]++
                        histogramByGreen[Color.green(pixelHelper)]++
                        histogramByBlue[Color.blue(pixelHelper)]++
                    }
                }
                // The white channel is the average of the three colour channels
                for (i in histogramByWhite.indices) {
                    // For example, counts of 30, 12 and 0 at one level give round(42 / 3) = 14.
                    histogramByWhite[i] = MathUtils.roundToInt((histogramByRed[i] + histogramByGreen[i] + histogramByBlue[i]) / 3f)
                }
            }

            histograms[CurveColorType.WHITE] = histogramByWhite
            histograms[CurveColorType.RED] = histogramByRed
            histograms[CurveColorType.GREEN] = histogramByGreen
            histograms[CurveColorType.BLUE] = histogramByBlue

            // Runs on the scope's dispatcher after counting. A new histogram always rebuilds the
            // paths, whatever the size.
            size = Size(-1, -1)
            buildHistogramPaths(width, height)
            invalidate()
        }
    }

    private class PointXComparator : Comparator<PointF> {
        override fun compare(o1: PointF, o2: PointF): Int {
            return FloatComparator.compareValues(o1.x, o2.x)
        }
    }

    /**
     * Clears the selection so an index from another channel is not reused, then restores and
     * resamples the stored points of type, if there are any.
     */
    fun setColorType(type: CurveColorType) {
        colorType = type
        setIndex(-1)
        storePoints(type, pointLists[type])
        invalidate()
    }

    /**
     * BitmapFactory returns null when the file can't be decoded, and the histogram then stays as
     * it was. Otherwise setHistogramByBitmap launches a second job for the counting.
     */
    fun setHistogramByPath(path: String) {
        scope.launch {
            val bitmap = withContext(DispatcherProvider.background()) {
                BitmapFactory.decodeFile(path)
            }
            setHistogramByBitmap(bitmap ?: return@launch)
        }
    }

    /**
     * Follows the same flow as setHistogramByPath, but decodes a drawable resource instead of a
     * file.
     */
    fun setHistogramByResource(@DrawableRes resId: Int) {
        scope.launch {
            val bitmap = withContext(DispatcherProvider.background()) {
                BitmapFactory.decodeResource(resources, resId)
            }
            setHistogramByBitmap(bitmap ?: return@launch)
        }
    }

    /**
     * Sizes converted from dp once and shared by every instance.
     */
    companion object {

        private val gridColor = Color.parseColor("#454545")

        private val defaultPadding = DensityUtils2.dpToPxInt(20)

        private val pointRadius = DensityUtils2.dpToPx(8.5f)

        /**
         * Half-width of the span around a touch in which an existing point is picked up; it is
         * twice pointRadius.
         */
        private val touchRange = DensityUtils2.dpToPx(17f)

        private val thickStrokeWidth = DensityUtils2.dpToPx(4.0f)

        private val thinStrokeWidth = DensityUtils2.dpToPx(2.0f)
    }
}
