/*
 * Draws a video trim bar: a horizontally scrolling strip of frame thumbnails, two draggable thumbs
 * for the trim start and end, a playback cursor between them, a dim over the unselected part and
 * an optional duration label above. Media metadata and the guide duration go to updateFrames,
 * which builds frame items, submits them to the RecyclerView adapter, extracts each frame to a
 * JPEG in tempDir on a coroutine and marks items extracted as their files appear. FrameGeometry
 * turns view size, thumb size and frame count into pixels, and trimInfo fractions are mapped
 * through it into the thumb and cursor rects that draw() paints. Layout work waits in
 * pendingLayoutActions until the view is measured, and trim-dependent work waits in
 * pendingTrimActions until a non-default trimInfo is set. hitTest splits touches: thumb and cursor
 * drags edit trimInfo or positionMs here, and frame list drags scroll the list, whose offset is
 * turned back into trimInfo.
 */
package com.fendezo.viewcomponent.xml.video.trim

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Base64
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fendezo.viewcomponent.common.model.resource.UIColor
import com.fendezo.viewcomponent.common.model.resource.UIImage
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.xml.video.VCMediaMetadata
import com.fendezo.viewcomponent.xml.video.VCVideoUtils
import com.fendezo.viewcomponent.xml.video.frame.VCFrameExtractor
import com.fendezo.viewcomponent.xml.video.frame.VCVideoFrameAdapter
import com.fendezo.viewcomponent.xml.video.frame.VCVideoFrameLayoutManager
import com.fendezo.viewcomponent.xml.video.frame.VCVideoFrameViewHolder
import com.fendezo.viewcomponent.xml.video.frame.VideoFrameItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.CanvasUtil
import unnamed.DensityUtils2
import unnamed.Logger3
import unnamed.getLineHeight
import unnamed.VideoTrimPositionUtils
import unnamed.clampToGuide
import java.io.File
import java.io.FileOutputStream
import java.util.LinkedList
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Hosts the inflated frame RecyclerView as its child and paints the dim, label, thumbs and cursor
 * over it in draw(). The suppressed lint check concerns onTouchEvent handling touches without
 * calling performClick.
 */
@SuppressLint("ClickableViewAccessibility")
class VCVideoTrimBar @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributes, defStyleAttr) {

    interface OnChangeListener

    /**
     * Current extraction coroutine. It is cancelled before a new one starts, so only the latest
     * metadata and guide pair writes frames. onDetachedFromWindow reads its isActive to decide
     * framesPending.
     */
    private var frameUpdateJob: Job? = null
    /**
     * Set when a frame update could not start because the scope was gone, or was cut off by a
     * detach. onAttachedToWindow clears it and reruns postMediaLayout with the current fields.
     */
    private var framesPending = false

    /**
     * Runnables waiting for a non-zero measured size. onMeasure drains them in FIFO order after
     * geometry.setViewSize, so each sees the new frame sizes.
     */
    private val pendingLayoutActions = LinkedList<Runnable>()

    /**
     * Runnables waiting for trimInfo to leave its default value. setTrimInfo drains them right
     * after storing a new value, and they read trimInfo when they run, not when they were queued.
     */
    private val pendingTrimActions = LinkedList<Runnable>()

    private lateinit var frameList: RecyclerView
    /**
     * Main.immediate lets a launch made on the main thread start at once. The field is null
     * between detach and reattach, and updateFrames treats null like an inactive scope.
     */
    private var scope: CoroutineScope? = CoroutineScope(Dispatchers.Main.immediate)

    /**
     * Cells resolve their image through getTempFile, the same path extractFrame writes to, so a
     * cell and its extracted JPEG are matched by frameFileName alone.
     */
    private val frameAdapter = VCVideoFrameAdapter(
        { Glide.with(this) },
        object : VCVideoFrameViewHolder.FrameFileResolver {
            override fun resolveFile(frameItem: VideoFrameItem.Item): File = getTempFile(frameItem.frameFileName)
        }
    )
    private val frameLayoutManager = VCVideoFrameLayoutManager(context)

    /**
     * True while the frame list is dragged or settling. It hides the cursor and lets onScrolled
     * turn scroll offsets into trimInfo only while the list is not idle.
     */
    private var touchScrolling = false

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Dragging and settling both count as scrolling, so a fling keeps touchScrolling true
            // until the list comes to rest.
            val isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
            if (touchScrolling != isScrolling) {
                if (isScrolling) {
                    onChangeListener?.run { }
                } else {
                    onChangeListener?.run { }
                }
                touchScrolling = isScrolling
                // Redraw so the cursor hides or reappears with the new scrolling state.
                invalidate()
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (touchScrolling) {
                // Horizontal scroll offset in pixels from the list start. computeTrimInfo divides
                // it by the scrollable frame width to get a fraction.
                val scrollOffsetPx = recyclerView.computeHorizontalScrollOffset()
                val newTrimInfo = computeTrimInfo(scrollOffsetPx)
                // Compared first so repeated callbacks at the same offset don't rerun the trim
                // queue and the thumb and cursor layout.
                if (newTrimInfo != trimInfo) {
                    setTrimInfo(newTrimInfo)
                    onChangeListener?.run { }
                }
            }
        }
    }

    /**
     * Single owner of frame, thumb and cursor sizes. Its setters push changes to the adapter, the
     * layout manager and the list height.
     */
    private val geometry = FrameGeometry()

    /**
     * Painted across the frame band outside the thumbs, so the part of the video outside the trim
     * is shaded.
     */
    private val frameDimPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.common_black_60)
    }

    private var cursorTouchPadding = DEFAULT_CURSOR_TOUCH_PADDING
    private var cursorCorner = DEFAULT_CURSOR_CORNER
    private var frameRotation: Float = 0F

    /**
     * The cursor hides while the list scrolls or a thumb is dragged. A cursor drag keeps it shown.
     */
    private fun isCursorVisible(): Boolean = !touchScrolling && !touchRange.isThumb()

    private val cursorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.common_white)
    }

    /**
     * setShowShadow passes this color and shadowRadius to cursorPaint as a shadow layer.
     */
    private var shadowColor = ContextCompat.getColor(context, R.color.common_black_50)

    fun getShadowColor(): Int = shadowColor

    private var showShadow = true

    fun getShowShadow(): Boolean = showShadow

    /**
     * Besides the cursor shadow, onMeasure reserves twice this radius around the cursor height.
     */
    private var shadowRadius: Float = DEFAULT_SHADOW_RADIUS

    fun getShadowRadius(): Float = shadowRadius

    private var showDurationText = true

    fun getShowDurationText(): Boolean = showDurationText

    private val durationTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = DEFAULT_DURATION_TEXT_SIZE
        color = ContextCompat.getColor(context, R.color.common_white)
    }

    /**
     * Gap between the label baseline and the top of the frame band. It is counted in frameTop, in
     * onMeasure's extra height and in draw's text y.
     */
    private var durationTextBarSpace: Float = DEFAULT_DURATION_TEXT_SPACE

    private var guideDuration: VideoTrimGuideDuration = VideoTrimGuideDuration.default

    fun getGuideDuration(): VideoTrimGuideDuration = guideDuration

    /**
     * VideoTrimInfo.default doubles as "not yet set": while it holds, runOrQueue defers cursor and
     * thumb layout.
     */
    private var trimInfo: VideoTrimInfo = VideoTrimInfo.default

    fun getTrimInfo(): VideoTrimInfo = trimInfo

    fun getCursorCorner(): Float = cursorCorner

    /**
     * Stored only through onPositionChanged, which clamps it against trimInfo first.
     */
    private var positionMs: Long = 0

    fun getPositionMs(): Long = positionMs

    /**
     * 0 while no media is loaded, so the default formatter shows an empty label until metadata
     * arrives.
     */
    val trimDurationMs: Long
        get() = if (mediaMetadata.isEmpty) {
            0
        } else {
            clampToGuide(trimInfo.durationMs, guideDuration)
        }

    /**
     * Rects in this view's coordinates, rewritten by layoutCursor, layoutLeftThumb and
     * layoutRightThumb and read by draw and the hit tests. They stay empty until trimInfo is set
     * and the view is measured.
     */
    private val cursorRect = RectF()
    private val thumbLeftRect = Rect()
    private val thumbRightRect = Rect()

    var thumbLeftDrawable: Drawable? = null
        private set
    /**
     * Set by setOnLevelTextListener. When it is null, getDurationText uses
     * defaultDurationFormatter.
     */
    private var levelTextFormatter: DurationTextFormatter? = null

    /**
     * Formats as minutes:seconds: 75000 ms gives 01:15 and 3725000 ms gives 62:05, because minutes
     * are not folded into hours. A duration of 0 gives an empty label.
     */
    private val defaultDurationFormatter = DurationTextFormatter { _, durationMs ->
        if (durationMs == 0L) {
            ""
        } else {
            String.format(
                Locale.getDefault(),
                "%02d:%02d",
                durationMs / 60000L,
                durationMs % 60000L / 1000L
            )
        }
    }

    var thumbRightDrawable: Drawable? = null
        private set

    private var mediaMetadata: VCMediaMetadata = VCMediaMetadata.EMPTY
    /**
     * Default frame cache under the app cache dir. A frame file left from an earlier run for the
     * same path and time is reused, because createFrameItem marks it extracted at once.
     */
    private var tempDir: File = File(context.cacheDir, "trimFrameTemp")
    private var frameItems: List<VideoFrameItem> = emptyList()

    /**
     * hitTest sets this on ACTION_DOWN in onInterceptTouchEvent, and UP or CANCEL clears it. It
     * picks which move handler runs and whether the cursor is visible.
     */
    private var touchRange: TouchRange = TouchRange.None

    /**
     * Backed by geometry because calculateCursorRect reads the size there.
     */
    private var cursorWidth: Float
        get() = geometry.cursorWidth
        set(value) {
            geometry.cursorWidth = value
        }

    private var cursorHeight: Float
        get() = geometry.cursorHeight
        set(value) {
            geometry.cursorHeight = value
        }

    private var durationTextSize: Float
        get() = durationTextPaint.textSize
        /**
         * The setter of a private property named durationTextSize would compile to
         * setDurationTextSize(float) and clash with the public function of that name. The renamed
         * setter avoids the clash.
         */
        @JvmName("storeDurationTextSize")
        set(value) {
            durationTextPaint.textSize = value
            // requestLayout because frameTop and onMeasure's extra height both depend on the text
            // line height.
            requestLayout()
        }

    private fun isActionDown(event: MotionEvent): Boolean = event.action == MotionEvent.ACTION_DOWN

    private fun isInCursorRange(
        x: Float
    ): Boolean {

        // The touch zone is the cursor widened by cursorTouchPadding on each side, but never past
        // the left thumb's right edge or the right thumb's left edge.
        val left = max(thumbLeftRect.right.toFloat(), cursorRect.left - cursorTouchPadding)

        val right = min(thumbRightRect.left.toFloat(), cursorRect.right + cursorTouchPadding)

        return left <= x && x <= right
    }

    private fun isInLeftThumb(
        x: Float,
    ): Boolean {
        val left = thumbLeftRect.left.toFloat()
        // The zone runs from cursorTouchPadding left of the thumb to cursorTouchPadding right of
        // it, stopping at the cursor's left edge so a nearby cursor keeps its own area. Only x is
        // tested, so any height in the view counts.
        val right = min(thumbLeftRect.right + cursorTouchPadding, cursorRect.left)

        return left - cursorTouchPadding <= x && x <= right
    }

    private fun isInRightThumb(
        x: Float
    ): Boolean {
        // The mirror of isInLeftThumb: it starts no further left than the cursor's right edge and
        // reaches cursorTouchPadding past the thumb's right edge.
        val left = max(thumbRightRect.left - cursorTouchPadding, cursorRect.right)
        val right = thumbRightRect.right + cursorTouchPadding

        return left <= x && x <= right
    }

    private fun isInFrameList(
        x: Float,
        y: Float
    ): Boolean {
        // When the media duration exactly equals guideDuration.maxMs, touches on the list are
        // never classed as frame list touches, so onInterceptTouchEvent takes them (as None)
        // instead of the list.
        if (mediaMetadata.durationMs == guideDuration.maxMs) {
            return false
        }

        // Strict inequalities: a touch exactly on the list's edge does not count as inside.
        return frameList.let { list ->
            list.left < x && list.right > x && list.top < y && list.bottom > y
        }
    }

    private fun onPositionChanged(
        positionMs: Long
    ) {
        // Clamped before the equality check, so moving past the trim edge again while already
        // clamped is a no-op with no redraw.
        val clampedPositionMs = VideoTrimPositionUtils.clampPosition(positionMs, trimInfo)
        if (clampedPositionMs == this.positionMs) {
            return
        }

        this.positionMs = clampedPositionMs

        // Goes through runOrQueue, so with a default trimInfo the cursor rect waits while
        // positionMs is already stored.
        scheduleCursorUpdate()

        invalidate()
    }

    /**
     * Queued while trimInfo is default. When it runs, the position is clamped against the trimInfo
     * current at that time.
     */
    fun setPositionMs(
        positionMs: Long
    ) {
        runOrQueue(Runnable {
            onPositionChanged(positionMs)
        })
    }

    private fun scheduleCursorUpdate() {
        runOrQueue(Runnable {
            layoutCursor()
        })
    }

    /**
     * The fraction from getPositionFraction is mapped by FrameGeometry across the strip between
     * the thumbs, so positions outside the guide window land outside the thumbs.
     */
    private fun layoutCursor() {
        val ratio = trimInfo.getPositionFraction(
            positionMs,
            guideDuration
        )
        geometry.calculateCursorRect(
            fraction = ratio,
            outRectF = cursorRect
        )
    }

    private fun scheduleLeftThumbLayout() {
        runOrQueue(Runnable {
            layoutLeftThumb()
        })
    }

    /**
     * The start fraction of the guide window positions the left thumb's left edge. At fraction 0
     * it sits at frameStartX.
     */
    private fun layoutLeftThumb() {
        val ratio = trimInfo.getStartFraction(guideDuration)
        geometry.calculateThumbLeftRect(
            fraction = ratio,
            outRect = thumbLeftRect
        )
    }

    private fun scheduleRightThumbLayout() {
        runOrQueue(Runnable {
            layoutRightThumb()
        })
    }

    /**
     * The end fraction positions the right thumb. With the same fraction as the left thumb it sits
     * right next to it, since calculateThumbRightRect adds one thumbWidth.
     */
    private fun layoutRightThumb() {
        val ratio = trimInfo.getEndFraction(guideDuration)
        geometry.calculateThumbRightRect(
            fraction = ratio,
            outRect = thumbRightRect
        )
    }

    fun setOnChangeListener(
        listener: OnChangeListener
    ) {
        onChangeListener = listener
    }

    private var onChangeListener: OnChangeListener? = null

    fun setOnLevelTextListener(
        listener: DurationTextFormatter
    ) {
        levelTextFormatter = listener
    }

    /**
     * Called from draw on each redraw with the clamped trim duration. The returned text is
     * measured and right-aligned to the right thumb, so its length changes where it starts.
     */
    fun interface DurationTextFormatter {
        fun format(
            trimBar: VCVideoTrimBar,
            durationMs: Long
        ): String
    }

    fun setCursorColor(
        @ColorInt color: Int
    ) {
        cursorPaint.color = color
        invalidate()
    }

    fun setCursorColor(
        color: UIColor
    ) {
        setCursorColor(color.asColor(context))
    }

    fun setCursorCorner(
        corner: Float
    ) {
        cursorCorner = corner
        invalidate()
    }

    fun setCursorTouchPadding(
        paddingPx: Float
    ) {
        // Read only during hit testing, so no redraw is needed.
        cursorTouchPadding = paddingPx
    }

    fun setDurationTextAndBarSpace(
        spacePx: Float
    ) {
        durationTextBarSpace = spacePx
        // The space is counted in onMeasure's extra height and in frameTop, so a relayout moves
        // both the label and the frame band.
        requestLayout()
    }

    fun setDurationTextColor(
        @ColorInt color: Int
    ) {
        durationTextPaint.color = color
        invalidate()
    }

    fun setDurationTextColorRes(
        @ColorRes colorRes: Int
    ) {
        setDurationTextColor(ContextCompat.getColor(context, colorRes))
    }

    fun setDurationTextColor(
        color: UIColor
    ) {
        setDurationTextColor(color.asColor(context))
    }

    fun setDurationTextSize(
        sizePx: Float
    ) {
        durationTextSize = sizePx
    }

    fun setFrameDimColor(
        @ColorInt color: Int
    ) {
        frameDimPaint.color = color
        invalidate()
    }

    fun setFrameDimColor(
        color: UIColor
    ) {
        setFrameDimColor(color.asColor(context))
    }

    fun setFrameRotation(
        rotation: Float
    ) {
        frameRotation = rotation
        // Kept here and handed to the adapter, which applies it to frame cells.
        frameAdapter.setRotation(rotation)
    }

    fun setGuideDuration(
        duration: VideoTrimGuideDuration
    ) {
        // Equal values return early, which skips both relayout and frame re-extraction.
        if (this.guideDuration == duration) {
            return
        }

        this.guideDuration = duration

        // Thumb and cursor fractions are taken relative to the guide window, so they need new
        // rects.
        scheduleLayoutUpdate()

        // Frame step and count depend on guideDuration.maxMs, so the frame list is rebuilt and
        // frames are extracted again.
        postMediaLayout(mediaMetadata, duration)
    }

    fun setShadowColor(
        @ColorInt color: Int
    ) {
        shadowColor = color
        // Reapplied through setShowShadow, so the new color shows only while showShadow is on.
        setShowShadow(showShadow)
    }

    fun setShadowColor(
        color: UIColor
    ) {
        setShadowColor(color.asColor(context))
    }

    fun setShadowRadius(
        radius: Float
    ) {
        this.shadowRadius = radius
        // Reapplied the same way. setShowShadow also requests layout, since onMeasure counts the
        // radius.
        setShowShadow(showShadow)
    }

    fun setShowDurationText(
        isShow: Boolean
    ) {
        this.showDurationText = isShow
        requestLayout()
    }

    fun setShowShadow(
        isShow: Boolean
    ) {
        this.showShadow = isShow

        if (isShow) {
            cursorPaint.setShadowLayer(shadowRadius, 0F, 0F, shadowColor)
        } else {
            // A radius of 0 removes the paint's shadow layer. The color passed here has no effect.
            cursorPaint.setShadowLayer(0F, 0F, 0F, shadowColor)
        }
        // Layout is redone even when only the color changed, because this path is shared with the
        // radius setter.
        requestLayout()
    }

    fun setTempDir(
        dir: File
    ) {
        // Only paths resolved later use the new folder. Frame items already built keep their names
        // and are looked up under the new folder from then on.
        tempDir = dir
    }

    fun setTempDir(
        dir: String
    ) {
        setTempDir(File(dir))
    }

    fun setThumbLeft(
        drawable: Drawable?
    ) {
        thumbLeftDrawable = drawable
        invalidate()
    }

    fun setThumbLeft(
        image: UIImage
    ) {
        setThumbLeft(image.asDrawable(context))
    }

    fun setThumbLeftRes(
        @DrawableRes resId: Int
    ) {
        setThumbLeft(ContextCompat.getDrawable(context, resId))
    }

    fun setThumbRight(
        drawable: Drawable?
    ) {
        thumbRightDrawable = drawable
        invalidate()
    }

    fun setThumbRight(
        image: UIImage
    ) {
        setThumbRight(image.asDrawable(context))
    }

    fun setThumbRightRes(
        @DrawableRes resId: Int
    ) {
        setThumbRight(ContextCompat.getDrawable(context, resId))
    }

    fun setTrimInfo(
        info: VideoTrimInfo
    ) {
        // Equal info returns early, so the pending trim queue and layout run only on a real
        // change.
        if (this.trimInfo == info) {
            return
        }

        this.trimInfo = info

        // 트림 정보 준비 대기 중이던 액션 처리
        while (pendingTrimActions.isNotEmpty()) {
            val action = pendingTrimActions.poll()
            action?.run()
        }

        // Runs after the queue drains, so thumbs and cursor are laid out again even if no queued
        // action did so.
        scheduleLayoutUpdate()
    }

    private fun scheduleLayoutUpdate() {
        // All three layouts wait together for a measured size. Each then goes through runOrQueue
        // again.
        runWhenMeasured(Runnable {
            updateAllLayouts()
        })
    }

    fun setMediaPath(path: String) {
        // Metadata that can't be read leaves the bar unchanged.
        VCVideoUtils.getMetadataFromPath(path)?.let {
            setMediaMetadata(it)
        }
    }

    fun setMediaUri(uri: Uri) {
        VCVideoUtils.getMetadata(context, uri)?.let {
            setMediaMetadata(it)
        }
    }

    fun setMediaMetadata(metadata: VCMediaMetadata) {
        // Stored at once so trimDurationMs and the frame list hit test see the new media before
        // frames exist.
        this.mediaMetadata = metadata

        postMediaLayout(metadata, guideDuration)
    }

    /**
     * Captures the metadata and guide passed in, so a run deferred until measure uses the values
     * of this call even if the fields change in the meantime.
     */
    private fun postMediaLayout(
        metadata: VCMediaMetadata,
        durationInfo: VideoTrimGuideDuration
    ) {
        runWhenMeasured(Runnable {
            updateFrames(
                mediaMetadata = metadata,
                durationInfo = durationInfo
            )
        })
    }

    private fun updateFrames(
        mediaMetadata: VCMediaMetadata,
        durationInfo: VideoTrimGuideDuration
    ) {
        // No work without media or with an invalid guide range. framesPending is not set for these
        // cases, so a reattach does not retry them.
        if (
            mediaMetadata.isEmpty ||
            durationInfo.isInvalidRange()
        ) {
            return
        }

        // A missing or cancelled scope means the view is detached: remember the request, and
        // onAttachedToWindow replays it.
        if (scope?.isActive != true) {
            framesPending = true
            return
        }
        // Cancelling the old job runs its finally block, which closes its extractor.
        frameUpdateJob?.cancel()
        frameUpdateJob = scope?.launch {
            var extractor: VCFrameExtractor? = null
            try {
                // Held in the outer var too, so the finally block can close it even if
                // setDataSource throws.
                val frameExtractor = VCFrameExtractor()
                extractor = frameExtractor
                frameExtractor.setDataSource(context, mediaMetadata.path)
                frameExtractor.setDurationUs(mediaMetadata.durationUs)

                // Computed from geometry before any frame is taken. A layout change after this
                // point needs a new updateFrames for a new size.
                val size = calculateFrameSize(mediaMetadata)

                // The full item list is submitted first so placeholders show. flatMapConcat then
                // emits items one at a time, extraction runs on IO, and each finished item is
                // applied back on the main dispatcher in list order.
                flowOf(createFrameItems(mediaMetadata, durationInfo.maxMs))
                    .onEach { frameItems ->
                        submitFrameList(frameItems, mediaMetadata, durationInfo)
                    }
                    .flatMapConcat { it.asFlow() }
                    .onEach { item ->
                        extractFrame(frameExtractor, item, size)
                    }
                    .collect { item ->
                        applyFrameItem(item)
                    }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                extractor?.close()
            }
        }
    }

    private fun submitFrameList(
        frameItems: List<VideoFrameItem>,
        mediaMetadata: VCMediaMetadata,
        durationInfo: VideoTrimGuideDuration
    ) {
        // Stored before the adapter diff so applyFrameItem and computeTrimInfo see the new list
        // right away.
        this.frameItems = frameItems
        // The callback runs once the adapter has applied the list, so the scroll offset refers to
        // the new items.
        frameAdapter.submitList(frameItems) {
            onFrameListSubmitted(mediaMetadata, durationInfo)
        }
    }

    private fun onFrameListSubmitted(
        mediaMetadata: VCMediaMetadata,
        durationInfo: VideoTrimGuideDuration
    ) {
        // The current trim is clamped to the loaded media and guide. A changed result goes through
        // setTrimInfo so queued actions and layout run.
        val clampedInfo = trimInfo.clampToMedia(mediaMetadata, durationInfo)
        if (clampedInfo != trimInfo) {
            setTrimInfo(clampedInfo)
        }

        // Scrolls the list so the frames at positionOffsetMs line up with the window, using the
        // frameWidthSum per maxMs scale.
        val offsetPx = msToPixel(trimInfo.positionOffsetMs)
        frameLayoutManager.scrollToOffset(offsetPx)
    }

    private fun applyFrameItem(item: VideoFrameItem) {
        // Header and Footer have no image, and an item already marked extracted needs no change.
        if (item !is VideoFrameItem.Item) {
            return
        }
        if (item.extracted) {
            return
        }
        // A missing file means extraction failed or skipped this frame, and the item stays a
        // placeholder.
        if (!getTempFile(item.frameFileName).exists()) {
            return
        }

        // Matched by MODEL_DIFF identity, not equality, because the incoming item still has
        // extracted = false.
        val frameItemIndex = frameItems.indexOfFirst { oldItem ->
            VideoFrameItem.MODEL_DIFF.areItemsTheSame(oldItem, item)
        }

        if (frameItemIndex != -1) {
            val newFrameItems = frameItems.toMutableList()
            // Replaced in a copied list and resubmitted, so the adapter diff sees one changed item
            // and rebinds only that cell.
            newFrameItems[frameItemIndex] = item.copy(
                extracted = true
            )
            frameItems = newFrameItems
            frameAdapter.submitList(newFrameItems)
        }
    }

    private fun updateAllLayouts() {
        // Order does not matter here: each layout reads trimInfo itself and writes its own rect.
        scheduleLeftThumbLayout()
        scheduleRightThumbLayout()
        scheduleCursorUpdate()
    }

    private fun runWhenMeasured(
        action: Runnable
    ) {
        // Either dimension at 0 means onMeasure has not produced a size yet, so geometry would
        // produce zero-width frames.
        if (measuredWidth == 0 || measuredHeight == 0) {
            pendingLayoutActions.add(action)
        } else {
            action.run()
        }
    }

    private fun runOrQueue(
        action: Runnable
    ) {
        // The action is deferred while trimInfo is default. Queued actions run from setTrimInfo in
        // the order they were added.
        if (trimInfo.isDefault()) {
            pendingTrimActions.add(action)
        } else {
            action.run()
        }
    }

    private fun createFrameItems(
        mediaMetadata: VCMediaMetadata,
        maxDurationMs: Long
    ): List<VideoFrameItem> {

        val durationMs = mediaMetadata.durationMs
        // The step makes geometry.frameCount frames span the media when it fits in maxMs, or span
        // maxMs when it doesn't. For 25000 ms and a max of 60000 ms with 10 frames the step is
        // 2500.
        val step = calculateFrameStep(durationMs, maxDurationMs)
        // For short media the last frame time is cut down to a multiple of step: 25003 ms with
        // step 2500 gives 25000, so frames start at 0, 2500, up to 22500, which is 10 frames.
        // Longer media keep the full length: 120000 ms with step 6000 gives 20 frames.
        val lastFrameMs = if (durationMs <= maxDurationMs) {
            durationMs - durationMs % step
        } else {
            durationMs
        }

        // file-name safe: no '/' and no line breaks
        val prefix = Base64.encodeToString(
            mediaMetadata.path.toByteArray(Charsets.UTF_8),
            Base64.URL_SAFE or Base64.NO_WRAP
        )
        // Frames start at 0 and advance by step while below lastFrameMs. Each covers step
        // milliseconds.
        val frameItems = generateSequence(0L) { it + step }
            .takeWhile { it < lastFrameMs }
            .map { frameMs ->
                createFrameItem(
                    prefix = prefix,
                    durationMs = step,
                    timeMs = frameMs
                )
            }
            .toList()

        // Header and Footer bracket the frames; computeTrimInfo subtracts these 2 items from the
        // scroll range.
        return listOf(VideoFrameItem.Header) + frameItems + listOf(VideoFrameItem.Footer)
    }

    /**
     * The name joins the path prefix and the frame time, so the same media and step reuse earlier
     * files, and different media do not share names.
     */
    private fun createFrameItem(
        prefix: String,
        durationMs: Long,
        timeMs: Long
    ): VideoFrameItem.Item {

        // The Base64 prefix keeps the name free of path separators. URL_SAFE uses '-' and '_' in
        // place of '+' and '/'.
        val fileName = "${prefix}_${timeMs}.jpg"
        val tmpFile = getTempFile(fileName)
        return VideoFrameItem.Item(
            frameTimeMs = timeMs,
            durationMs = durationMs,
            frameFileName = fileName,
            extracted = tmpFile.exists()
        )
    }

    private fun calculateFrameStep(
        durationMs: Long,
        maxDurationMs: Long
    ): Long {
        // Logs the inputs that decide the step.
        Logger3.log("durationMs : $durationMs maxDurationMs $maxDurationMs")
        // Integer division truncates: 25003 / 10 gives a step of 2500.
        return if (durationMs <= maxDurationMs) {
            durationMs / geometry.frameCount
        } else {
            maxDurationMs / geometry.frameCount
        }
    }

    /**
     * Sizes the bitmap so it covers a frameWidth by frameListHeight cell while keeping the media
     * aspect. With a 54 by 54 cell, 1920x1080 gives 96x54 and 1080x1920 gives 54x96.
     */
    private fun calculateFrameSize(metadata: VCMediaMetadata): Size {
        val frameWidth = geometry.frameWidth
        val frameHeight = geometry.frameListHeight
        val frameRatio = frameWidth.toFloat() / frameHeight.toFloat()
        val mediaRatio = metadata.displayWidth.toFloat() / metadata.displayHeight.toFloat()

        // A cell wider than the media ratio fixes the width and grows the height. Otherwise the
        // height is fixed and the width grows.
        return if (frameRatio > mediaRatio) {
            Size(frameWidth, (frameWidth / mediaRatio).roundToInt())
        } else {
            Size((frameHeight * mediaRatio).roundToInt(), frameHeight)
        }
    }

    private suspend fun extractFrame(
        extractor: VCFrameExtractor,
        item: VideoFrameItem,
        frameSize: Size
    ) {
        // Disk and decoder work runs on IO. The calling flow resumes on the main dispatcher
        // afterwards.
        withContext(Dispatchers.IO) {
            if (item !is VideoFrameItem.Item) {
                return@withContext
            }
            if (item.frameFileName.isEmpty()) {
                Logger3.logWithTag("vc_trim_bar", "empty fileName")
                return@withContext
            }

            val file = getTempFile(item.frameFileName)
            // A file left by an earlier run or job is reused as is.
            if (file.exists()) {
                Logger3.logWithTag("vc_trim_bar", "exist frame image")
                return@withContext
            }

            // Takes the frame at the item's start time, with its mid time as the second argument.
            val frame = extractor.getFrameAtTime(item.frameTimeMicros, item.midTimeMicros)
            if (frame == null) {
                Logger3.logWithTag("vc_trim_bar", "not found frame!")
                return@withContext
            }

            // Filtering is off (false), which uses nearest-neighbour scaling.
            val scaledFrame = Bitmap.createScaledBitmap(
                frame,
                frameSize.width,
                frameSize.height,
                false
            )

            // Written under a temp_ name first and renamed only after compress succeeds, so the
            // final name exists only for a complete JPEG. The exists checks in createFrameItem,
            // applyFrameItem and this method rely on that.
            val tmpFile = createTempFile("temp_" + item.frameFileName)
            val stream = FileOutputStream(tmpFile)
            try {
                if (scaledFrame.compress(Bitmap.CompressFormat.JPEG, 100, stream)) {
                    tmpFile.renameTo(file)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The stream is closed and both bitmaps are recycled even when compress throws.
                stream.close()
                frame.recycle()
                scaledFrame.recycle()
            }
        }
    }

    private fun getTempFile(fileName: String): File {
        // The folder is created on demand, so a tempDir set after construction works without
        // setup.
        if (!tempDir.exists()) {
            tempDir.mkdirs()
        }
        return File(tempDir, fileName)
    }

    private fun createTempFile(fileName: String): File {
        // Creates an empty file when none exists, for extractFrame to stream into.
        return getTempFile(fileName).also { file ->
            if (!file.exists()) {
                file.createNewFile()
            }
        }
    }

    fun setCursorColorRes(
        @ColorRes colorId: Int
    ) {
        setCursorColor(ContextCompat.getColor(context, colorId))
    }

    fun setFrameDimColorRes(
        @ColorRes dimColorId: Int
    ) {
        setFrameDimColor(ContextCompat.getColor(context, dimColorId))
    }

    fun setShadowColorRes(
        @ColorRes colorId: Int
    ) {
        setShadowColor(ContextCompat.getColor(context, colorId))
    }

    /**
     * Holds every pixel size of the frame strip and the thumbs. Each setter returns early when its
     * value is unchanged, and otherwise reruns layoutFrames with the stored values, so the
     * attribute setters can be called in any order.
     */
    private inner class FrameGeometry {

        var viewWidth = 0
        var viewHeight = 0
        var frameCount = 10
        var frameWidth = 0
            private set
        var frameItemHeight = 0
            private set
        var frameListHeight = 0
        var frameOffset = 0
            private set

        var thumbSpace = 0F
        var frameShift = 0F
            private set

        var thumbWidth = 0
            private set
        var cursorWidth: Float = DEFAULT_CURSOR_WIDTH
        var cursorHeight: Float = DEFAULT_CURSOR_HEIGHT

        /**
         * Width of the strip the thumbs bracket. It is also the pixel span for maxMs in msToPixel
         * and pixelToMs.
         */
        val frameWidthSum: Int
            get() = frameWidth * frameCount

        /**
         * frameShift moves the whole thumb and cursor layout right of the left padding. It is
         * thumbSpace normally, or the centring gap minus one thumb for square frames.
         */
        private val frameStartX: Int
            get() = (paddingLeft + frameShift).roundToInt()

        /**
         * Spans both thumbs plus all frames. fractionToX subtracts a thumb from each end again.
         */
        private val frameEndX: Int
            get() = frameStartX + thumbWidth * 2 + frameWidth * frameCount

        /**
         * The frame band starts below the label line when the label is shown. The thumbs and the
         * cursor centre use this same top.
         */
        private val frameTop: Int
            get() = paddingTop + if (showDurationText) {
                (durationTextPaint.getLineHeight() + durationTextBarSpace).roundToInt()
            } else {
                0
            }

        fun calculateCursorRect(
            fraction: Float,
            outRectF: RectF
        ) {
            val top = frameTop
            // The cursor is centred on the mapped x, so at fraction 0 half its width overlaps the
            // left thumb's area.
            val center = fractionToX(fraction)
            val left = center - (cursorWidth / 2F)
            val right = left + cursorWidth
            // Centred vertically on the frame band: with a cursor height of 66 and a band of 54 it
            // starts 6 px above the band and ends 6 px below it.
            val centerTop = top - (cursorHeight - frameListHeight) / 2F
            val bottom = centerTop + cursorHeight

            outRectF.set(left, centerTop, right, bottom)
        }

        fun calculateThumbLeftRect(
            fraction: Float,
            outRect: Rect
        ) {
            // At fraction 0 the thumb spans frameStartX to frameStartX + thumbWidth, just left of
            // the strip. At fraction 1 it sits a full strip width further right.
            val progressX = frameWidthSum * fraction
            val left = (frameStartX + progressX).toInt()
            val right = left + thumbWidth
            val top = frameTop
            val bottom = top + frameListHeight

            outRect.set(left, top, right, bottom)
        }

        fun calculateThumbRightRect(
            fraction: Float,
            outRect: Rect
        ) {
            val progressX = frameWidthSum * fraction
            // Offset one thumbWidth more than the left thumb, so at equal fractions the thumbs
            // touch, and the inner edges bracket exactly the strip between them.
            val left = frameStartX + thumbWidth + progressX.toInt()
            val right = left + thumbWidth
            val top = frameTop
            val bottom = top + frameListHeight

            outRect.set(left, top, right, bottom)
        }

        private fun fractionToX(fraction: Float): Float {
            // Both ends are moved in by one thumb, so fractions 0 to 1 cover the frameWidthSum
            // strip between the thumbs.
            val start = frameStartX + thumbWidth
            val end = frameEndX - thumbWidth

            return start + (end - start) * fraction
        }

        fun setListHeight(
            listHeight: Int
        ) {
            // The left operand is read before also stores the new value, so this compares the old
            // height with the new one and resizes the list only on a change.
            if (this.frameListHeight != listHeight.also { this.frameListHeight = it }) {

                frameList.layoutParams.let { params ->
                    params.height = listHeight
                    frameList.layoutParams = params
                }
            }
        }

        fun setFrameWidth(
            frameWidth: Int
        ) {
            if (this.frameWidth != frameWidth) {
                this.frameWidth = frameWidth

                // Both adapter and layout manager need the width so cells and scroll math agree.
                frameAdapter.setFrameWidth(frameWidth)
                frameLayoutManager.setItemWidth(frameWidth)
            }
        }

        fun setFrameOffset(
            frameOffset: Int
        ) {
            if (this.frameOffset != frameOffset) {
                this.frameOffset = frameOffset

                // The empty space at both ends of the list lets the first and last frames scroll
                // into the thumb window.
                frameAdapter.setSpaceWidth(frameOffset)
                frameLayoutManager.setEdgeSpace(frameOffset)
            }
        }

        fun setFrameShift(
            frameShift: Float
        ) {
            if (this.frameShift != frameShift) {
                this.frameShift = frameShift
            }
        }

        /**
         * Frames share the width left after two thumbs and two spaces. If that is wider than the
         * band is tall, frames become squares and the row is centred. Example: 1000 px wide, thumb
         * 60, space 80, 10 frames gives 72 px frames; with a 54 px band, frames are 54, edge space
         * is 230 and shift 170.
         */
        fun layoutFrames(
            viewWidth: Int,
            viewHeight: Int,
            frameCount: Int,
            frameHeight: Int,
            thumbSpace: Float,
            thumbWidth: Int
        ) {
            // The band never grows past the view height.
            val listHeight = min(frameHeight, viewHeight)
            // The width is rounded before integer division, so leftover pixels are dropped rather
            // than spread across frames.
            var frameWidth = (viewWidth - (thumbWidth + thumbSpace) * 2).roundToInt() / frameCount
            var frameOffset = (thumbWidth + thumbSpace).roundToInt()
            var frameShift = thumbSpace

            if (frameWidth > listHeight) {

                // make square list

                frameWidth = listHeight

                // Insufficient for count of the frame list

                val leftSideSpace = (viewWidth - frameWidth * frameCount) / 2

                // The list's end spaces take up the rest so the square frames sit centred.
                frameOffset = leftSideSpace
                // The shift places the left thumb right before the centred frames.
                frameShift = (leftSideSpace - thumbWidth).toFloat()
            }

            setListHeight(listHeight)
            setFrameWidth(frameWidth)
            setFrameOffset(frameOffset)
            setFrameShift(frameShift)

            // Redraw for new sizes. Thumb and cursor rects change only through their own layout
            // calls.
            invalidate()
        }

        /**
         * Calls relayout with frameItemHeight as the requested band height before min with the
         * view height.
         */
        fun setFrameMaxCount(
            maxCount: Int
        ) {
            if (frameCount != maxCount) {

                frameCount = maxCount

                layoutFrames(
                    viewWidth = viewWidth,
                    viewHeight = viewHeight,
                    frameCount = maxCount,
                    frameHeight = frameItemHeight,
                    thumbSpace = thumbSpace,
                    thumbWidth = thumbWidth
                )
            }
        }

        fun setFrameItemHeight(
            height: Int
        ) {
            if (this.frameItemHeight != height) {

                this.frameItemHeight = height

                layoutFrames(
                    viewWidth = viewWidth,
                    viewHeight = viewHeight,
                    frameCount = frameCount,
                    frameHeight = height,
                    thumbSpace = thumbSpace,
                    thumbWidth = thumbWidth
                )
            }
        }

        fun setThumbPadding(
            thumbSpace: Float
        ) {
            if (this.thumbSpace == thumbSpace) {
                return
            }

            this.thumbSpace = thumbSpace

            layoutFrames(
                viewWidth = viewWidth,
                viewHeight = viewHeight,
                frameCount = frameCount,
                frameHeight = frameItemHeight,
                thumbSpace = thumbSpace,
                thumbWidth = thumbWidth
            )
        }

        fun setThumbWidth(
            thumbWidth: Int
        ) {
            if (this.thumbWidth != thumbWidth) {

                this.thumbWidth = thumbWidth

                layoutFrames(
                    viewWidth = viewWidth,
                    viewHeight = viewHeight,
                    frameCount = frameCount,
                    frameHeight = frameItemHeight,
                    thumbSpace = thumbSpace,
                    thumbWidth = thumbWidth
                )
            }
        }

        fun setViewSize(
            viewWidth: Int,
            viewHeight: Int
        ) {
            if (this.viewWidth == viewWidth && this.viewHeight == viewHeight) {
                return
            }

            this.viewWidth = viewWidth
            this.viewHeight = viewHeight

            layoutFrames(
                viewWidth = viewWidth,
                viewHeight = viewHeight,
                frameCount = frameCount,
                frameHeight = frameItemHeight,
                thumbSpace = thumbSpace,
                thumbWidth = thumbWidth
            )
        }
    }

    /**
     * Children, including the frame list, draw first in super.draw, so everything below sits on
     * top of the frames.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        // The dim band uses the thumbs' vertical extent, which equals the frame band.
        val top = thumbLeftRect.top
        val bottom = thumbLeftRect.bottom

        // The save count restores the canvas after clipOutRect, so later text, thumbs and cursor
        // are not clipped.
        val save = canvas.save()

        // Clipping out the area between the thumbs' inner edges, then filling the full width, dims
        // only what is left and right of the selection.
        try {
            // frame dim
            canvas.clipOutRect(
                thumbLeftRect.right,
                top,
                thumbRightRect.left,
                bottom,
            )

            CanvasUtil.drawRect(
                canvas,
                0,
                top,
                measuredWidth,
                bottom,
                frameDimPaint
            )

        } finally {
            canvas.restoreToCount(save)
        }

        // duration text

        if (showDurationText) {
            val durationText = getDurationText()
            val durationTextWidth = durationTextPaint.measureText(durationText)
            // Right-aligned with the right thumb's outer edge, so the label follows that thumb.
            val durationTextX: Float = thumbRightRect.right - durationTextWidth
            // The text baseline sits durationTextBarSpace above the band, so the space onMeasure
            // reserves holds the text height above the baseline.
            val durationTextY: Float = top - durationTextBarSpace
            canvas.drawText(durationText, durationTextX, durationTextY, durationTextPaint)
        }

        val leftDrawable = thumbLeftDrawable
        val rightDrawable = thumbRightDrawable

        // Thumbs are drawn only if both drawables exist. A single missing one hides both.
        if (leftDrawable != null && rightDrawable != null) {
            // left
            leftDrawable.setBounds(thumbLeftRect)
            leftDrawable.draw(canvas)

            // right
            rightDrawable.setBounds(thumbRightRect)
            rightDrawable.draw(canvas)
        }

        // cursor
        if (isCursorVisible()) {
            // Drawn last so it overlaps the thumbs.
            canvas.drawRoundRect(cursorRect, cursorCorner, cursorCorner, cursorPaint)
        }
    }

    /**
     * Formats trimDurationMs, which is already clamped and is 0 without media.
     */
    private fun getDurationText(): String {
        val formatter: DurationTextFormatter = levelTextFormatter ?: defaultDurationFormatter
        return formatter.format(this, trimDurationMs)
    }

    /**
     * onDetachedFromWindow cancels and clears the scope, and a new one is made on reattach. An
     * update made while detached, or cut off by the detach, runs again on reattach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (scope == null || !scope!!.isActive) {
            scope = CoroutineScope(Dispatchers.Main.immediate)
        }
        if (framesPending) {
            framesPending = false
            postMediaLayout(mediaMetadata, guideDuration)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Checked before cancelling the scope, because a cancelled job reports inactive. A job
        // still running is marked to rerun.
        if (frameUpdateJob?.isActive == true) framesPending = true
        scope?.cancel()
        scope = null
    }

    override fun onInterceptTouchEvent(
        event: MotionEvent
    ): Boolean {
        // A disabled bar takes every gesture from the list, and onTouchEvent then consumes it
        // without acting.
        if (!isEnabled) {
            return true
        }

        if (isActionDown(event)) {
            val x = event.x
            val y = event.y

            // The region is fixed at the down event for the whole gesture, even if the finger
            // later leaves it.
            touchRange = hitTest(x, y)
        }

        // Everything except a frame list touch is taken by this view, including None, which
        // onTouch then declines. Only frame list gestures reach the RecyclerView.
        var touched = isNotFrameListTouch(touchRange)

        // Cleared on UP or CANCEL after the decision for this event has been made.
        if (isActionEnd(event)) {
            touchRange = TouchRange.None
        }

        return touched
    }

    private fun isNotFrameListTouch(range: TouchRange): Boolean =
        range != TouchRange.FrameList

    private fun isActionEnd(event: MotionEvent): Boolean =
        event.action == MotionEvent.ACTION_UP ||
                event.action == MotionEvent.ACTION_CANCEL

    /**
     * Order sets priority where zones overlap: cursor, then left thumb, then right thumb, then
     * list.
     */
    private fun hitTest(
        x: Float,
        y: Float
    ): TouchRange =
        when {
            isInCursorRange(x) -> TouchRange.Cursor
            isInLeftThumb(x) -> TouchRange.ThumbLeft
            isInRightThumb(x) -> TouchRange.ThumbRight
            isInFrameList(x, y) -> TouchRange.FrameList
            else -> TouchRange.None
        }

    /**
     * The height from super is grown so the cursor and shadow have room above and below the band
     * and the label above it. The list is then shifted up by the same top space.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val height = measuredHeight
        // room the cursor and its shadow need above the frame list
        val cursorTopSpace = ((cursorHeight + shadowRadius * 2).roundToInt() - height) / 2 + paddingBottom

        // One cursorTopSpace goes below the band, and the larger of the label room and the cursor
        // room goes above it.
        val contentHeight = height +
                cursorTopSpace +
                max(
                    if (showDurationText) {
                        (durationTextPaint.getLineHeight() + durationTextBarSpace).roundToInt()
                    } else 0,
                    cursorTopSpace
                )

        setMeasuredDimension(measuredWidth, contentHeight)

        // Moves the list up so its bottom leaves cursorTopSpace for the cursor overhang.
        frameList.translationY = -cursorTopSpace.toFloat()

        // Geometry gets the area inside padding. Its view height caps the band height in
        // layoutFrames.
        val viewWidth = measuredWidth - paddingLeft - paddingRight
        val viewHeight = measuredHeight - paddingTop - paddingBottom

        // update layout
        geometry.setViewSize(viewWidth, viewHeight)

        // run pending actions
        while (pendingLayoutActions.isNotEmpty()) {
            // Runs after geometry is sized, so queued frame and layout work computes with real
            // pixels.
            pendingLayoutActions.poll()?.run()
        }
    }

    /**
     * Handles drags once onInterceptTouchEvent has picked a thumb or the cursor. Only the first
     * pointer of a gesture is followed.
     */
    private val touchListener = object : View.OnTouchListener {

        private val invalidPointerId = -1
        private var activePointerId = invalidPointerId
        private var lastX = 0F

        // Value at the anchor lastX: the cursor position, or the start or end offset when a thumb
        // is grabbed on down.
        private var startValue: Long = 0

        private fun moveCursor(x: Float) {
            // Taken from the anchor, not the last event: lastX stays at the grab point until
            // clamping moves it.
            val newMs = startValue + pixelToMs(x - lastX)

            setPositionMs(newMs)

            onChangeListener?.run { }

            // A differing value means the position was clamped or deferred. Resetting the anchor
            // to the clamped position lets dragging back respond at once instead of first undoing
            // the overshoot.
            if (newMs != positionMs) {
                lastX = x
                startValue = positionMs
            }
        }

        private fun moveLeftThumb(x: Float) {
            // moveStart receives only the pixel delta since lastX converted to milliseconds.
            val newTrimInfo = trimInfo.moveStart(
                timeDiff = pixelToMs(x - lastX),
                guideDuration = guideDuration
            )

            setTrimInfo(newTrimInfo)

            onChangeListener?.run { }

            // setTrimInfo either stores newTrimInfo or returns because it was already equal, so
            // this always holds. lastX moves each event, and each moveStart applies only the step
            // since the previous event.
            if (newTrimInfo == trimInfo) {
                lastX = x
                startValue = trimInfo.startOffsetMs
            }
        }

        private fun moveRightThumb(x: Float) {
            // Same incremental scheme as moveLeftThumb, using extendEnd on the end edge.
            val newTrimInfo = trimInfo.extendEnd(
                timeDiff = pixelToMs(x - lastX),
                guideDuration = guideDuration
            )

            setTrimInfo(newTrimInfo)

            onChangeListener?.run { }

            if (newTrimInfo == trimInfo) {
                lastX = x
                startValue = trimInfo.endOffsetMs
            }
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {

            // Events from a second finger are consumed and ignored, so they can't move the grabbed
            // item.
            if (isUnCapturePointer(event)) {
                return true
            }

            // Touches outside every region are declined, so this view does not track them.
            if (touchRange == TouchRange.None) {
                return false
            }

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.x
                    // FrameList keeps the previous value, as no handler uses it for the list.
                    startValue = when (touchRange) {
                        TouchRange.Cursor -> positionMs
                        TouchRange.ThumbLeft -> trimInfo.startOffsetMs
                        TouchRange.ThumbRight -> trimInfo.endOffsetMs
                        else -> startValue
                    }
                    onChangeListener?.run { }
                }

                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    onChangeListener?.run { }
                    // Releases the pointer so the next gesture's first finger becomes active.
                    activePointerId = invalidPointerId
                    // Resetting the region also makes the cursor visible again after a thumb drag.
                    touchRange = TouchRange.None
                }

                MotionEvent.ACTION_MOVE -> {
                    when (touchRange) {
                        TouchRange.Cursor -> moveCursor(event.x)
                        TouchRange.ThumbLeft -> moveLeftThumb(event.x)
                        TouchRange.ThumbRight -> moveRightThumb(event.x)
                        else -> {}
                    }
                }
            }

            // Redraws after every handled event, since the rects may have moved.
            invalidate()
            return true
        }

        private fun isUnCapturePointer(event: MotionEvent): Boolean {
            // actionIndex is the pointer that caused this event. For moves it is index 0.
            val pointerId = event.getPointerId(event.actionIndex)
            if (activePointerId == invalidPointerId) {
                activePointerId = pointerId
            }

            return pointerId != activePointerId
        }
    }

    /**
     * Disabled bars still consume touches. Otherwise touchListener decides, and it returns false
     * for gestures with no region.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {
            return true
        }

        return touchListener.onTouch(this, event)
    }

    private fun computeTrimInfo(scrollOffsetPx: Int): VideoTrimInfo {
        val frameMaxCount = geometry.frameCount

        // Two items are removed for Header and Footer, and the visible frame count is removed too.
        // Example: 22 items, 10 visible, width 54 gives a range of 540, so an offset of 270 is
        // fraction 0.5.
        val scrollRange = max(frameItems.size - frameMaxCount - 2, 0) * geometry.frameWidth
        // When every frame fits in view there is nothing to scroll, and the default info is
        // returned.
        if (scrollRange == 0) {
            return VideoTrimInfo.default
        }

        return trimInfo.shiftByRatio(
            position = scrollOffsetPx.toFloat() / scrollRange.toFloat(),
            mediaMetadata = mediaMetadata,
            guideDuration = guideDuration
        )
    }

    private fun msToPixel(positionOffsetMs: Long): Int {
        if (guideDuration.isInvalidRange()) {
            return 0
        }
        // frameWidthSum pixels stand for maxMs. Example: 540 px for 60000 ms maps 12000 ms to 108
        // px.
        return (geometry.frameWidthSum.toFloat() / guideDuration.maxMs.toFloat() * positionOffsetMs).roundToInt()
    }

    private fun pixelToMs(posX: Float): Long {
        // Before layout gives frames a width, drags move nothing.
        if (geometry.frameWidthSum == 0) {
            return 0
        }
        // The reverse of msToPixel: 54 px of 540 is 0.1 of 60000 ms, giving 6000 ms. Negative
        // pixels give negative times.
        val ratio = posX / geometry.frameWidthSum.toFloat()
        return (guideDuration.maxMs.toFloat() * ratio).roundToLong()
    }

    /**
     * Touch regions from hitTest. Only ThumbLeft, ThumbRight and Cursor drive onTouch handlers,
     * and FrameList leaves the gesture to the list.
     */
    enum class TouchRange {
        None, ThumbLeft, ThumbRight,
        FrameList, Cursor;

        fun isThumb(): Boolean = this == ThumbLeft || this == ThumbRight

    }

    /**
     * Sizes in pixels converted from dp once, when the class loads.
     */
    companion object {
        private val DEFAULT_FRAME_ITEM_HEIGHT = DensityUtils2.dpToPx(54F).roundToInt()
        private val DEFAULT_THUMB_PADDING = DensityUtils2.dpToPx(30F)


        private val DEFAULT_THUMB_WIDTH: Int = DensityUtils2.dpToPxInt(23)

        private val DEFAULT_SHADOW_RADIUS = DensityUtils2.dpToPx(2.5F)

        private val DEFAULT_CURSOR_TOUCH_PADDING = DensityUtils2.dpToPx(10F)

        private val DEFAULT_CURSOR_WIDTH = DensityUtils2.dpToPx(4F)

        private val DEFAULT_CURSOR_HEIGHT = DensityUtils2.dpToPx(66F)

        private val DEFAULT_CURSOR_CORNER = DensityUtils2.dpToPx(2F)

        private val DEFAULT_DURATION_TEXT_SIZE: Float = DensityUtils2.dpToPx(11F)

        private val DEFAULT_DURATION_TEXT_SPACE: Float = DensityUtils2.dpToPx(7F)
    }

    private fun applyDurationStyle(typedArray: TypedArray) {
        // Uses the public setters so layout and redraw requests follow the attribute values.
        setShowDurationText(typedArray.getBoolean(R.styleable.VCVideoTrimBar_trimDurationTextShow, true))
        setDurationTextColor(typedArray.getColor(R.styleable.VCVideoTrimBar_trimDurationTextColor, durationTextPaint.color))
        setDurationTextSize(typedArray.getDimension(R.styleable.VCVideoTrimBar_trimDurationTextSize, DEFAULT_DURATION_TEXT_SIZE))
        setDurationTextAndBarSpace(typedArray.getDimension(R.styleable.VCVideoTrimBar_trimDurationTextAndBarSpace, DEFAULT_DURATION_TEXT_SPACE))
    }

    private fun applyCursorStyle(typedArray: TypedArray) {
        // Width and height go into geometry directly, and the cursor rect picks them up at its
        // next layout.
        cursorTouchPadding = typedArray.getDimension(R.styleable.VCVideoTrimBar_trimCursorTouchPadding, DEFAULT_CURSOR_TOUCH_PADDING)
        cursorWidth = typedArray.getDimension(R.styleable.VCVideoTrimBar_trimCursorWidth, DEFAULT_CURSOR_WIDTH)
        cursorHeight = typedArray.getDimension(R.styleable.VCVideoTrimBar_trimCursorHeight, DEFAULT_CURSOR_HEIGHT)
        setCursorCorner(typedArray.getDimension(R.styleable.VCVideoTrimBar_trimCursorCorner, DEFAULT_CURSOR_CORNER))
        setCursorColor(typedArray.getColor(R.styleable.VCVideoTrimBar_trimCursorColor, cursorPaint.color))
        // Assigned directly. The shadow color and radius setters below then apply the layer
        // through setShowShadow.
        showShadow = typedArray.getBoolean(R.styleable.VCVideoTrimBar_trimShadowShow, true)
        setShadowColor(typedArray.getColor(R.styleable.VCVideoTrimBar_trimShadowColor, shadowColor))
        setShadowRadius(typedArray.getDimension(R.styleable.VCVideoTrimBar_trimShadowRadius, shadowRadius))
    }

    private fun applyThumbStyle(typedArray: TypedArray) {
        // Each call reruns layoutFrames, which at this point still has a view size of 0 until
        // onMeasure sets it.
        geometry.setThumbPadding(typedArray.getDimension(R.styleable.VCVideoTrimBar_trimThumbPadding, DEFAULT_THUMB_PADDING))
        geometry.setThumbWidth(typedArray.getDimension(R.styleable.VCVideoTrimBar_trimThumbWidth, DEFAULT_THUMB_WIDTH.toFloat()).roundToInt())

        // Falls back to the bundled handle drawables when the attribute is unset.
        setThumbLeft(typedArray.getDrawable(R.styleable.VCVideoTrimBar_trimThumbLeftSrc)
            ?: ContextCompat.getDrawable(context, R.drawable.icon_video_handle_left))

        setThumbRight(typedArray.getDrawable(R.styleable.VCVideoTrimBar_trimThumbRightSrc)
            ?: ContextCompat.getDrawable(context, R.drawable.icon_video_handle_right))
    }

    private fun applyFrameStyle(typedArray: TypedArray) {
        // Default 10 matches FrameGeometry's initial count, which makes the setter a no-op.
        val frameMaxCount = typedArray.getInt(R.styleable.VCVideoTrimBar_trimFrameMaxCount, 10)
        geometry.setFrameMaxCount(frameMaxCount)

        val frameHeight = typedArray.getDimension(R.styleable.VCVideoTrimBar_trimFrameItemHeight, DEFAULT_FRAME_ITEM_HEIGHT.toFloat()).roundToInt()
        geometry.setFrameItemHeight(frameHeight)

        setFrameDimColor(typedArray.getColor(R.styleable.VCVideoTrimBar_trimFrameDimColor, frameDimPaint.color))
    }

    private fun applyGuideStyle(typedArray: TypedArray) {
        // The attributes are read as Int and widened, so XML values are limited to the Int range.
        val minMs = typedArray.getInt(R.styleable.VCVideoTrimBar_trimMinDurationMs, VideoTrimGuideDuration.defaultMinMillis.toInt())
        val maxMs = typedArray.getInt(R.styleable.VCVideoTrimBar_trimMaxDurationMs, VideoTrimGuideDuration.defaultMaxMillis.toInt())
        setGuideDuration(
            VideoTrimGuideDuration(
                minMs = minMs.toLong(),
                maxMs = maxMs.toLong()
            )
        )
    }

    init {
        // Inflation must come before findViewById, and frameList must be set before the style
        // methods, since setListHeight edits its layoutParams.
        View.inflate(context, R.layout.view_vc_video_trim_bar, this)

        // FrameLayout skips drawing itself by default. This enables the overridden draw for dim,
        // thumbs and cursor.
        setWillNotDraw(false)

        frameList = findViewById(R.id.vc_list_video_trim_frame)!!
        frameList.adapter = frameAdapter
        frameList.layoutManager = frameLayoutManager
        // No item animator, so the many resubmits as frames finish don't animate cell changes.
        frameList.itemAnimator = null
        frameList.setHasFixedSize(true)
        frameList.addOnScrollListener(scrollListener)

        val typedArray = context.obtainStyledAttributes(
            attributes,
            R.styleable.VCVideoTrimBar,
            0,
            0
        )

        // Frame and thumb styles run first so geometry has its sizes. The guide style runs last
        // and sets guideDuration.
        applyFrameStyle(typedArray)
        applyThumbStyle(typedArray)
        applyCursorStyle(typedArray)
        applyDurationStyle(typedArray)
        applyGuideStyle(typedArray)

        typedArray.recycle()
    }
}
