/*
 * Draws corner-bracket guides around detected faces over a video preview, and turns taps and id
 * lookups into face selections for a listener. Per-frame landmark data is staged with
 * setDrawFaceDataList. refreshFaceData then keeps only valid entries whose id also appears in
 * faceDetectList, stores them in currentFaceData and redraws. Landmarks are read as x,y pairs in
 * [-1,1] and mapped into imageBounds, while detected-face rects and the touch circle use [0,1]
 * coordinates. selectedIndex indexes currentFaceData: the selected guide is drawn last in the
 * primary color, and selections or missing selected faces are reported through
 * FaceSelectionListener.
 */
package com.linecorp.sodacam.android.edit.view.video.retouch

import android.content.Context
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import com.linecorp.kuru.impl.FaceData
import com.linecorp.kuru.SensetimeFaceClusteringWrapper.UniqueFace
import com.fendezo.soda.android.R

import kotlin.math.max
import kotlin.math.min

import unnamed.FaceEditController as FaceRetouchController
import unnamed.GeometryUtils
import unnamed.ResourceUtils
import kotlin.math.roundToInt
import unnamed.DensityUtils2

class VideoEditRetouchFaceGuideView : View {
    /** The face guide presenter's form of the listener: removed faces and face clicks. */
    interface FaceGuideListener : FaceSelectionListener {
        fun onFacesRemoved(uniqueIdList: List<Int>)

        fun onFaceClick(rect: RectF, uniqueId: Int, position: Int, fromTouch: Boolean)

        /**
         * Adapts the generic callbacks: ids from onSelectedIds are reported as removed faces, and
         * onFaceSelected is forwarded unchanged to onFaceClick.
         */
        override fun onSelectedIds(ids: List<Int>) = onFacesRemoved(ids)

        override fun onFaceSelected(facesOnView: RectF, uniqueFaceId: Int, selectedIndex: Int, isTouchedByUser: Boolean) =
            onFaceClick(facesOnView, uniqueFaceId, selectedIndex, isTouchedByUser)
    }

    fun setListener(guideListener: FaceGuideListener) {
        listener = guideListener
    }

    /**
     * Returns an empty RectF when the id is not among the current frame's matched faces.
     */
    fun getFaceRect(uniqueId: Int): RectF = faceRectFor(uniqueId)

    /** Selects the face on the guide (and reports it); false when it is not on this frame. */
    fun moveToFace(uniqueId: Int, fromUser: Boolean): Boolean = selectByUniqueId(uniqueId, fromUser)

    /** Clears the marked face before the new frame's faces are marked again. */
    fun resetFaceGuide() {
        // The selectedIndex setter only invalidates on change, so postInvalidate here also forces
        // a redraw when the index was already NO_SELECTION.
        selectedIndex = NO_SELECTION
        postInvalidate()
    }

    /** Marks the face with this unique id as the selected one on the guide. */
    fun markSelectedFace(uniqueId: Int) {
        // The id is kept even when the face is not on this frame, so notifyNewSelections can
        // report it as missing later. In that case selectedIndex becomes NO_SELECTION.
        selectedUniqueId = uniqueId
        updateSelectedIndex(uniqueId)
        postInvalidate()
    }

    /** The face the preview zooms to; drawn until the next selection. */
    var focusRect: RectF = RectF()
        private set

    fun setFocusRect(rect: RectF) {
        // Copied, so later changes to the caller's RectF do not move the stored focus.
        focusRect = RectF(rect)
        postInvalidate()
    }

    interface FaceSelectionListener {
        fun onSelectedIds(ids: List<Int>)

        fun onFaceSelected(
            facesOnView: RectF,
            uniqueFaceId: Int,
            selectedIndex: Int,
            isTouchedByUser: Boolean,
        )
    }

    companion object {
        /**
         * The middle jaw point is pushed 15% further than its neighbours: with an offset of 10
         * units it moves 11.5.
         */
        private const val OUTER_WEIGHT = 1.15f

        private val LEFT_JAW = arrayOf(PointInfo(15), PointInfo(13, OUTER_WEIGHT), PointInfo(11))
        private val RIGHT_JAW = arrayOf(PointInfo(1), PointInfo(3, OUTER_WEIGHT), PointInfo(5))

        /**
         * Vertex used as the face center: guides and hit rects are built around this x,y pair.
         */
        private const val NOSE_TIP_INDEX = 28

        /**
         * The outward push is 10% of the landmark distance between jaw vertices 15 and 1.
         */
        private const val EDGE_OFFSET_RATIO = 0.1f

        /**
         * Converted from dp once, when the companion is initialised.
         */
        private val STROKE_WIDTH = DensityUtils2.dpToPx(2.5f)

        private const val SIZE_INDEX_A = 15
        private const val SIZE_INDEX_B = 1
        private const val NO_SELECTION = -1

        private const val HANDLE_LENGTH = 20f
        private const val SPARE_INDEX = SIZE_INDEX_A / 2

        private val LEFT_CHEEK = arrayOf(PointInfo(5), PointInfo(4, OUTER_WEIGHT), PointInfo(3))
        private val RIGHT_CHEEK = arrayOf(PointInfo(0), PointInfo(1, OUTER_WEIGHT), PointInfo(2))
    }

    data class PointInfo(
        val pointIndex: Int, // Ulsee vertex index
        val distanceWeight: Float = 1f,
    )

    /**
     * Faces with appearanceRect in [0,1] image space. Only ids present here are matched, drawn or
     * selectable.
     */
    var faceDetectList: List<UniqueFace> = emptyList()
    /**
     * Staging list filled by setDrawFaceDataList. It is not drawn until refreshFaceData filters it
     * into currentFaceData.
     */
    private val drawFaceDataList = ArrayList<FaceData>()
    /**
     * Filtered faces that are drawn and hit-tested; selectedIndex is an index into this list.
     */
    private val currentFaceData = ArrayList<FaceData>()

    /** 선택 아이디 전달용 */
    private val matchedFaces: MutableList<UniqueFace> = ArrayList()

    var listener: FaceSelectionListener? = null

    /**
     * Holds an index into currentFaceData or NO_SELECTION. The setter invalidates only when the
     * value actually changes.
     */
    var selectedIndex: Int = NO_SELECTION
        set(value) {
            if (field != value) {
                field = value
                postInvalidate()
            }
        }

    private val primaryPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ResourceUtils.getColor(R.color.primary_color)
        style = Paint.Style.STROKE
        strokeWidth = STROKE_WIDTH
        isDither = true
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        pathEffect = CornerPathEffect(STROKE_WIDTH)
    }

    private val faceBoxPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ResourceUtils.getColor(R.color.white)
        // 0.7 * 255 = 178.5, which roundToInt rounds to 179.
        alpha = (0.7f * 255).roundToInt()
        style = Paint.Style.STROKE
        strokeWidth = STROKE_WIDTH
        isDither = true
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        pathEffect = CornerPathEffect(STROKE_WIDTH)
    }

    private val activeCirclePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ResourceUtils.getColor(R.color.white)
        style = Paint.Style.STROKE
        strokeWidth = DensityUtils2.dpToPx(1.5f)
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        // 1 px dashes with 20 px gaps, started 10 px into the pattern. With the round cap, each
        // dash renders as a dot.
        pathEffect = DashPathEffect(floatArrayOf(1f, 20f), 10f)
    }

    private val facePath = Path()
    private val tempRect = RectF()

    /**
     * Image-space ([0,1]) rect of the last selected face. isTouchInSelected maps it to view space
     * on demand.
     */
    private var selectedRect = RectF()
    // 활성화후 선택된 얼굴 감지 있는 경우에만 알림
    var selectedUniqueId = -1

    /**
     * Center and radius of the touch circle in [0,1] units. They are set by setTouchCircleInfo and
     * read only in onDraw.
     */
    private var touchCenter = PointF()
    private var touchRadius = PointF()
    private var activeOvalRect = RectF()
    private var drawActiveCircle = false
    /**
     * Scales the bracket arm length: at 1.5 each arm is 20 * 1.5 = 30 px.
     */
    var zoomScale = 1.0f

    val gestureDetector: GestureDetector =
        GestureDetector(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                // Returns true only when the down point lies inside some face's square hit rect.
                // The loop does not stop early, so every face is tested.
                override fun onDown(e: MotionEvent): Boolean {
                    var touched = false
                    currentFaceData.forEachIndexed { _, guide ->
                        tempRect.setEmpty()
                        fillFaceRect(guide, tempRect)
                        if (tempRect.contains(e.x, e.y)) {
                            touched = true
                        }
                    }
                    return touched
                }

                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    // The previous index is kept so the return value can tell whether the tap
                    // changed the selection.
                    val originalIndex = selectedIndex
                    // 화면내 레이아웃상 범위만큼 검색.
                    for (faceData in currentFaceData) {
                        val faceIndex = currentFaceData.indexOf(faceData)
                        tempRect.setEmpty()
                        fillFaceRect(faceData, tempRect)
                        if (tempRect.contains(e.x, e.y)) {
                            selectedIndex = faceIndex // 우선 선택되면 값을 넣어준다.
                            break
                        }
                    }
                    // Without matched faces, no click is reported. Otherwise every detected face
                    // whose mapped appearance rect contains the tap is reported, each with the
                    // index chosen above; that index keeps its old value when no guide rect was
                    // hit.
                    if (currentFaceData.isNotEmpty()) {
                        faceDetectList.forEachIndexed { _, face ->
                            val mapRect = mapImageRectToView(face.appearanceRect) // Image -> view rect
                            if (mapRect.contains(e.x, e.y)) {
                                selectedRect = face.appearanceRect
                                listener?.onFaceSelected(mapRect, face.uniqueFaceId, selectedIndex, true)
                            }
                        }
                    }
                    // True only when the tap moved the selection to a different guide.
                    return originalIndex != selectedIndex
                }
            },
        )

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    )

    var imageBounds: RectF = RectF()
        set(value) {
            // Values are copied into the existing RectF, so the caller's instance is not retained.
            // An empty rect is stored but triggers no redraw.
            field.set(value)
            if (!value.isEmpty) {
                postInvalidate()
            }
        }

    var previewRect: RectF = RectF()
        set(value) {
            field.set(value)
            if (!field.isEmpty) {
                postInvalidate()
            }
        }

    // [0,1] -> imageBounds space
    private fun toBoundsX(px: Float): Float = imageBounds.left + imageBounds.width() * px

    /**
     * Example: with imageBounds (0, 100, 1000, 2100), py = 0.25 maps to 100 + 2000 * 0.25 = 600.
     */
    private fun toBoundsY(py: Float): Float = imageBounds.top + imageBounds.height() * py

    // [-1,1] -> viewSpace
    private fun toViewX(nx: Float) = imageBounds.left + imageBounds.width() * ((nx + 1f) / 2f)
    /**
     * Y is flipped: ny = 1 maps to imageBounds.top and ny = -1 to the bottom. With top 0 and
     * height 2000, ny = 0.5 gives 2000 * (1 - 0.75) = 500.
     */
    private fun toViewY(ny: Float) = imageBounds.top + imageBounds.height() * (1f - (ny + 1f) / 2f)

    private fun drawFaceGuide(
        canvas: Canvas,
        data: FaceData,
        paint: Paint,
    ) {
        // Reset on every call because the same Paint objects are shared by all guides.
        paint.strokeWidth = STROKE_WIDTH
        val headRect = RectF()
        fillFaceRect(data, headRect)

        // 양쪽 턱 사이의 길이로 비율을 결정
        val cheekDistance = GeometryUtils.distance(
            data.ulseeVertexShape[LEFT_JAW[0].pointIndex * 2],
            data.ulseeVertexShape[LEFT_JAW[0].pointIndex * 2 + 1],
            data.ulseeVertexShape[RIGHT_JAW[0].pointIndex * 2],
            data.ulseeVertexShape[RIGHT_JAW[0].pointIndex * 2 + 1],
        ) * EDGE_OFFSET_RATIO

        // Each array holds three points in jaw order. Index 0 (vertex 15 or 1) fixes the guide's
        // left or right edge, and the last one (vertex 11 or 5) fixes its bottom.
        val leftEdgeFoot = computePair(data, LEFT_JAW, cheekDistance)
        val rightEdgeFoot = computePair(data, RIGHT_JAW, cheekDistance)

        val contour = Path()

        val leftBottom = leftEdgeFoot[leftEdgeFoot.size - 1].y
        val rightBottom = rightEdgeFoot[rightEdgeFoot.size - 1].y
        // Takes the lower of the two jaw-end points on screen, since view y grows downward.
        val bottom = if (leftBottom > rightBottom) leftBottom else rightBottom
        // The guide is as tall as it is wide
        val top = bottom - (rightEdgeFoot[0].x - leftEdgeFoot[0].x)
        // Example: with the left edge at x = 300, the right edge at x = 500 and bottom at 900, top
        // is 700, and each corner gets two 20 px arms at zoomScale 1.
        val handleLength = HANDLE_LENGTH * zoomScale

        contour.apply {
            // Corner brackets of the face guide
            moveTo(leftEdgeFoot[0].x, top)
            // Each corner is two separate arms drawn from the corner point toward the guide's
            // inside, so moveTo is repeated before each arm.
            lineTo(leftEdgeFoot[0].x + handleLength, top)
            moveTo(leftEdgeFoot[0].x, top)
            lineTo(leftEdgeFoot[0].x, top + handleLength)

            moveTo(rightEdgeFoot[0].x, top)
            lineTo(rightEdgeFoot[0].x - handleLength, top)
            moveTo(rightEdgeFoot[0].x, top)
            lineTo(rightEdgeFoot[0].x, top + handleLength)

            moveTo(leftEdgeFoot[0].x, bottom)
            lineTo(leftEdgeFoot[0].x, bottom - handleLength)
            moveTo(leftEdgeFoot[0].x, bottom)
            lineTo(leftEdgeFoot[0].x + handleLength, bottom)

            moveTo(rightEdgeFoot[0].x, bottom)
            lineTo(rightEdgeFoot[0].x - handleLength, bottom)
            moveTo(rightEdgeFoot[0].x, bottom)
            lineTo(rightEdgeFoot[0].x, bottom - handleLength)
        }
        canvas.drawPath(contour, paint)
    }

    // Pushes each point away from the nose tip by its weighted distance and maps it to view space.
    private fun computePair(data: FaceData, points: Array<PointInfo>, serialDistance: Float): Array<PointF> {
        // Nose-tip coordinates in the landmark [-1,1] space. The offset is applied there, and only
        // the result is mapped to view coordinates.
        val cx = data.ulseeVertexShape[NOSE_TIP_INDEX * 2]
        val cy = data.ulseeVertexShape[NOSE_TIP_INDEX * 2 + 1]
        val arr = Array(points.size) { i ->
            val p = points[i]
            val (lx, ly) = GeometryUtils.offsetPoint(
                cx,
                cy,
                data.ulseeVertexShape[p.pointIndex * 2],
                data.ulseeVertexShape[p.pointIndex * 2 + 1],
                p.distanceWeight * serialDistance,
            )
            // serialDistance is in landmark units, so the push scales with the face, not with the
            // view.
            PointF(toViewX(lx), toViewY(ly))
        }
        return arr
    }

    private fun mapImageRectToView(inputRect: RectF): RectF {
        val outRect = RectF()
        outRect.set(
            toBoundsX(inputRect.left),
            toBoundsY(inputRect.top),
            toBoundsX(inputRect.right),
            toBoundsY(inputRect.bottom),
        )
        return outRect
    }

    private fun fillFaceRect(matchedData: FaceData, outRect: RectF) {
        // Landmark distance between vertices 15 and 1, used as a half-size around the nose tip.
        val radius =
            GeometryUtils.distance(
                matchedData.ulseeVertexShape[SIZE_INDEX_A * 2],
                matchedData.ulseeVertexShape[SIZE_INDEX_A * 2 + 1],
                matchedData.ulseeVertexShape[SIZE_INDEX_B * 2],
                matchedData.ulseeVertexShape[SIZE_INDEX_B * 2 + 1],
            )
        // Top uses nose + radius because toViewY flips the axis. Example: bounds 1000 x 2000 at
        // the origin, nose (0,0) and radius 0.2 give (400, 800, 600, 1200).
        outRect.set(
            toViewX(matchedData.ulseeVertexShape[NOSE_TIP_INDEX * 2] - radius),
            toViewY(matchedData.ulseeVertexShape[NOSE_TIP_INDEX * 2 + 1] + radius),
            toViewX(matchedData.ulseeVertexShape[NOSE_TIP_INDEX * 2] + radius),
            toViewY(matchedData.ulseeVertexShape[NOSE_TIP_INDEX * 2 + 1] - radius),
        )

        // The rect is then made square from its width about the same center, so the example
        // becomes (400, 900, 600, 1100).
        outRect.set(
            /* left = */ outRect.left,
            /* top = */ outRect.centerY() - outRect.width() / 2,
            /* right = */ outRect.right,
            /* bottom = */ outRect.centerY() + outRect.width() / 2,
        )
    }

    private fun notifyNewSelections() {
        val toNotify = mutableListOf<UniqueFace>()
        faceDetectList.forEach { detectFace ->
            if ((currentFaceData.isNotEmpty() && !matchedFaces.contains(detectFace) && detectFace.uniqueFaceId == selectedUniqueId)) {
                toNotify += detectFace
            }
        }
        if (toNotify.isNotEmpty()) {
            // FaceGuideListener turns this into onFacesRemoved. It fires again on every refresh
            // while the face stays missing.
            listener?.onSelectedIds(toNotify.map { it.uniqueFaceId }.toList())
        }
    }

    private fun selectFace(
        detectFace: UniqueFace,
        isTouchedByUser: Boolean,
    ): Boolean {
        // selectedRect is updated even when the face is not on this frame, and isTouchInSelected
        // tests against it afterwards.
        selectedRect = detectFace.appearanceRect
        updateSelectedIndex(detectFace.uniqueFaceId)
        if (selectedIndex != NO_SELECTION) {
            val matchRectToView = mapImageRectToView(selectedRect)
            listener?.onFaceSelected(
                matchRectToView,
                detectFace.uniqueFaceId,
                selectedIndex,
                isTouchedByUser,
            )
        }
        // True when the face was found in currentFaceData; the listener, if set, has then been
        // told.
        return selectedIndex != NO_SELECTION
    }

    // FaceGuide와 연관된 SDK FaceData만 전달.
    private fun matchFaces(faceDataList: List<FaceData>): List<FaceData> {
        val actualFaces = mutableListOf<FaceData>()
        // Rebuilt on every pass; notifyNewSelections relies on it holding exactly the detected
        // faces matched this time.
        matchedFaces.clear()
        faceDataList.forEach {
            if (it.isValid) {
                faceDetectList.forEach { detectFace ->
                    if (detectFace.uniqueFaceId == it.uniqueId) {
                        actualFaces.add(it)
                        matchedFaces.add(detectFace)
                    }
                }
            }
        }
        // The result keeps the order of faceDataList, which decides index positions and drawing
        // order.
        return actualFaces.toList()
    }

    /**
     * Selection fields are left untouched; release clears those as well.
     */
    fun reset() {
        drawFaceDataList.clear()
        currentFaceData.clear()
        matchedFaces.clear()
    }

    @Synchronized
    fun setDrawFaceDataList(faceDataList: List<FaceData>) {
        // Replaces the staged list only. Call refreshFaceData afterwards to filter and draw it.
        drawFaceDataList.clear()
        drawFaceDataList.addAll(faceDataList)
    }

    fun getFaceDataList(): List<FaceData> {
        // Returns a copy, so callers cannot change the drawn list.
        return currentFaceData.toList()
    }

    fun refreshFaceData() {
        val actualFaces = matchFaces(drawFaceDataList)
        // List equality compares entries in order. An unchanged list is left as is, and an empty
        // result always clears the drawn faces.
        if (actualFaces != currentFaceData || actualFaces.isEmpty()) {
            currentFaceData.clear()
            currentFaceData.addAll(actualFaces)
        }
        // Runs after currentFaceData is updated, because its check reads that list and
        // matchedFaces.
        notifyNewSelections()
        postInvalidate()
    }

    // FaceID 기준 FaceRect 가져오기
    fun faceRectFor(uniqueId: Int): RectF {
        val rect = RectF()
        // The first matching entry wins; when none matches, the rect stays empty.
        val face = currentFaceData.firstOrNull { it.uniqueId == uniqueId }
        if (face != null) {
            fillFaceRect(face, rect)
        }
        return rect
    }

    fun setTouchCircleInfo(touchCircleInfo: FaceRetouchController.TouchCircleInfo) {
        // Stores the given PointF objects themselves and requests no redraw; the next onDraw uses
        // them.
        touchCenter = touchCircleInfo.centerPointF
        touchRadius = touchCircleInfo.radiusPointF
    }

    /** Leaving the retouch screen: faces, selection and listener are dropped. */
    fun release() {
        reset()
        selectedUniqueId = -1
        selectedIndex = NO_SELECTION
        selectedRect = RectF()
        listener = null
    }

    fun setDrawActiveCircle(enabled: Boolean) {
        // Switches onDraw between the touch oval and the face guides; no redraw is requested here.
        drawActiveCircle = enabled
    }

    fun isTouchInSelected(
        x: Float,
        y: Float,
    ): Boolean {
        // False when no faces are on the frame, even if selectedRect is still set from an earlier
        // selection.
        return if (currentFaceData.isNotEmpty()) mapImageRectToView(selectedRect).contains(x, y) else false
    }

    fun clampToImageBounds(rect: RectF) {
        // Intersects in place. If rect lies wholly outside imageBounds, left ends up greater than
        // right and the rect is empty.
        rect.set(
            /* left = */ max(imageBounds.left, rect.left),
            /* top = */ max(imageBounds.top, rect.top),
            /* right = */ min(imageBounds.right, rect.right),
            /* bottom = */ min(imageBounds.bottom, rect.bottom),
        )
    }

    /** Maps a unique face id to its index in currentFaceData. */
    fun updateSelectedIndex(uniqueId: Int) {
        // The id must appear both in faceDetectList and in currentFaceData. If several entries
        // match, the last index wins.
        selectedIndex = NO_SELECTION
        faceDetectList.forEach { face ->
            if (face.uniqueFaceId == uniqueId) {
                currentFaceData.forEachIndexed { index, faceData ->
                    if (faceData.uniqueId == uniqueId) {
                        selectedIndex = index
                    }
                }
            }
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Hiding the view drops the selection, so the view is unselected when shown again.
        if (visibility != VISIBLE) selectedIndex = NO_SELECTION
    }

    fun selectByUniqueId(uniqueId: Int, fromUser: Boolean): Boolean {
        // Only the first detected face with the id is used.
        for (face in faceDetectList) {
            if (face.uniqueFaceId == uniqueId) {
                return selectFace(face, fromUser)
            }
        }
        return false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // While the touch circle is active, only the oval is drawn, and only if some face is on
        // the frame.
        if (drawActiveCircle && currentFaceData.isNotEmpty()) {
            // The half-height is imageBounds.height() * radius.y and the half-width is 85% of
            // that; both use the height. Example: height 2000 and radius.y 0.1 give a 340 x 400
            // oval around the mapped center.
            activeOvalRect =
                RectF(
                    /* left = */
                    (toBoundsX(touchCenter.x) - (imageBounds.height() * touchRadius.y * 0.85) * 2 / 2).toFloat(),
                    /* top = */ toBoundsY(touchCenter.y) - (imageBounds.height() * touchRadius.y) * 2 / 2,
                    /* right = */ (toBoundsX(touchCenter.x) + (imageBounds.height() * touchRadius.y * 0.85) * 2 / 2).toFloat(),
                    /* bottom = */
                    toBoundsY(touchCenter.y) + (imageBounds.height() * touchRadius.y) * 2 / 2,
                )
            canvas.drawOval(activeOvalRect, activeCirclePaint)
        } else {
            // Holds currentFaceData's monitor while drawing. Clipping to imageBounds keeps
            // brackets inside the image area.
            synchronized(currentFaceData) {
                canvas.clipRect(imageBounds)
                currentFaceData.forEachIndexed { index, data ->
                    if (index != selectedIndex) {
                        drawFaceGuide(canvas, data, faceBoxPaint)
                    }
                }
                // The selected guide is drawn after the others so it sits on top. The size check
                // skips an index that no longer fits the list.
                if (selectedIndex >= 0 && currentFaceData.size > selectedIndex) {
                    val selected = currentFaceData[selectedIndex] // 선택된것은 마지막에
                    drawFaceGuide(canvas, selected, primaryPaint)
                }
            }
        }
    }
}
