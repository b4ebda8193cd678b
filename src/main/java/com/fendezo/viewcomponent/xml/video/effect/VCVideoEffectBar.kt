/*
 * A horizontal video scrubber: a RecyclerView of thumbnail frames scrolls under a fixed centre
 * cursor, and the scroll offset and a position in milliseconds are mapped to each other in both
 * directions. Assigning mediaMetadata or frameDuration builds a list with a header, the frame
 * items one step apart, and a footer, then submits it. Each frame's bitmap is then pulled on the
 * IO dispatcher into a JPEG under tempDir, and the list is resubmitted as each file appears. Work
 * asked for before measurement, or while the coroutine scope is gone, is parked in needsUpdate and
 * rerun on measure or attach. A separate position-text view follows the bar's attach, invalidate
 * and requestLayout calls.
 */
package com.fendezo.viewcomponent.xml.video.effect

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.util.AttributeSet
import android.util.Base64
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fendezo.viewcomponent.common.model.resource.UIColor
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.xml.video.VCMediaMetadata
import com.fendezo.viewcomponent.xml.video.VCVideoUtils
import com.fendezo.viewcomponent.xml.video.frame.VCFrameExtractor
import com.fendezo.viewcomponent.xml.video.frame.VCVideoFrameAdapter
import com.fendezo.viewcomponent.xml.video.frame.VCVideoFrameLayoutManager
import com.fendezo.viewcomponent.xml.video.frame.VCVideoFrameViewHolder
import com.fendezo.viewcomponent.xml.video.frame.VideoFrameItem
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach
import unnamed.Casts
import unnamed.Logger3
import unnamed.dpToPxFloat as dp
import unnamed.dpToPxInt as dpInt

/**
 * The three-argument JvmOverloads constructor lets the bar be inflated from XML. The init block
 * reads its styled attributes.
 */
class VCVideoEffectBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val positionText = VCVideoEffectPositionText(context)
    /**
     * Runs on Main.immediate. onDetachedFromWindow cancels the scope and nulls it, and
     * onAttachedToWindow recreates it. That is why updateFrame checks isActive before launching.
     */
    private var scope: CoroutineScope? = CoroutineScope(Dispatchers.Main.immediate)

    /**
     * Set when an update could not run: the view was unmeasured, no scope was active, or a job was
     * still running at detach. onMeasure or onAttachedToWindow clears it and reruns updateFrame.
     */
    private val needsUpdate = AtomicBoolean(false)
    /**
     * Half the measured width, set from onMeasure, for example 1080 / 2 = 540. It is handed to the
     * adapter and the layout manager as edge space.
     */
    private var framePadding = 0

    /**
     * Item files are resolved through getFrameFile, so view holders read from the same tempDir
     * that extractFrameImage writes into.
     */
    private val frameAdapter = VCVideoFrameAdapter(
        requestManagerProducer = { Glide.with(this) },
        listener = object : VCVideoFrameViewHolder.FrameFileResolver {
            override fun resolveFile(item: VideoFrameItem.Item): File = getFrameFile(item.frameFileName)
        },
    )
    private val frameLayoutManager = VCVideoFrameLayoutManager(context)
    private val itemDecoration = BarItemDecoration()
    /**
     * Only scrolls reported while the list is not idle drive positionMs. Scrolls that happen while
     * the state is idle are ignored.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            val currentScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
            if (scrolling != currentScrolling) {
                val offset = recyclerView.computeHorizontalScrollOffset()
                // On a state change the position is sampled before the flag flips, so the offset
                // where a fling settles is captured too.
                positionMs = offsetToPosition(offset)
                scrolling = currentScrolling
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (scrolling) {
                val offset = recyclerView.computeHorizontalScrollOffset()
                positionMs = offsetToPosition(offset)
            }
        }
    }
    private var scrolling: Boolean = false

    private var sectionList: List<Any> = emptyList()
    /**
     * Always holds Header first and Footer last when non-empty. totalFrameWidth subtracts these
     * two entries.
     */
    private var frames: List<VideoFrameItem> = emptyList()
    /**
     * Frame file names encode the video path and the frame time, so files already in this
     * directory are reused by later lists.
     */
    private var tempDir: File = File(context.cacheDir, "effectFrameTemp")

    private var frameItemWidth = 0
    private var frameItemHeight = 0
    private var frameRotation = 0f

    private val recyclerView: RecyclerView

    /**
     * Equal values are ignored. The mediaMetadata setter has no such check, so reassigning the
     * same metadata rebuilds the frames.
     */
    var frameDuration: VCVideoEffectFrameDuration = VCVideoEffectFrameDuration.EMPTY
        set(value) {
            if (field == value) return

            field = value
            updateFrame(mediaMetadata, value)
        }

    var mediaMetadata: VCMediaMetadata = VCMediaMetadata.EMPTY
        set(value) {
            field = value

            updateFrame(value, frameDuration)
        }

    /**
     * The setter scrolls the list to the matching offset and redraws the text. An equal value
     * returns early, so a position derived from the current offset does not reissue a scroll.
     */
    var positionMs: Long = 0L
        set(value) {
            if (value == field) return

            field = value
            scrollToPositionMs(value)
            positionText.invalidate()
        }

    /**
     * Computed in parent coordinates from left and right. For example, left 0, right 1080 and
     * padding 16 on each side give (0 + 16 + 1080 - 16) / 2 = 540. onLayout subtracts left to get
     * local coordinates.
     */
    val centerX: Int
        get() = (left + paddingStart + right - paddingEnd) / 2

    /**
     * Counts only the real frames. For example, 12 entries with items 84 px wide give (12 - 2) *
     * 84 = 840.
     */
    private val totalFrameWidth: Int
        get() = if (frames.isEmpty()) 0 else (frames.size - 2) * frameItemWidth

    private var textFormatter: OnTextChangeListener? = null
    /**
     * Returns an empty string when the duration is zero. Minutes are not wrapped at 60: 3,725,000
     * ms gives 62 minutes and 5 seconds, shown as "62:05".
     */
    private val defaultFormatter = OnTextChangeListener { effectBar, positionMs ->
        if (frameDuration.durationMs == 0L) return@OnTextChangeListener ""
        val min = positionMs / 60000
        val sec = positionMs % 60000 / 1000

        val locale = Locale.getDefault()
        String.format(locale, "%02d:%02d", min, sec)
    }

    private val cursorRect = RectF()
    private val cursorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.common_white)
    }

    var cursorWidth: Float = DEFAULT_CURSOR_WIDTH
        set(value) {
            field = value
            invalidate()
        }

    /**
     * requestLayout is used because the cursor height feeds both the minimum height in onMeasure
     * and the rectangle built in onLayout.
     */
    var cursorHeight: Float = DEFAULT_CURSOR_HEIGHT
        set(value) {
            field = value
            requestLayout()
        }

    var cursorCorner: Float = DEFAULT_CURSOR_CORNER
        set(value) {
            field = value
            invalidate()
        }

    /**
     * When attached, the change applies at once. Otherwise each call adds a one-shot listener that
     * applies the value it captured on the next attach and then removes itself.
     */
    var showPositionText: Boolean = true
        set(value) {
            field = value

            if (isAttachedToWindow) {
                if (value) {
                    positionText.attachToBar(this)
                } else {
                    positionText.detachFromBar()
                }
            } else {
                val listener = object : OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        removeOnAttachStateChangeListener(this)

                        if (value) {
                            positionText.attachToBar(this@VCVideoEffectBar)
                        } else {
                            positionText.detachFromBar()
                        }
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                    }
                }

                addOnAttachStateChangeListener(listener)
            }
        }

    /**
     * Assigning a parent reattaches the text whatever showPositionText holds.
     */
    var positionTextParent: ViewGroup? = null
        set(parent) {
            field = parent
            positionText.attachToBar(this)
        }

    var positionTextMargin: Int = DEFAULT_POSITION_MARGIN
        set(value) {
            field = value
            Logger3.debug("vc_effect_bar", "margin : $value")
            positionText.requestLayout()
        }

    /**
     * For example, paddingTop 60 and margin 39 give a text top of 21.
     */
    val positionTextTop: Int
        get() = paddingTop - positionTextMargin

    private var isShadowShown: Boolean = true

    /**
     * Disabling sets a shadow radius of 0, which clears the layer. The flag is also pushed to the
     * position text.
     */
    var showShadow: Boolean
        get() = isShadowShown
        set(value) {
            isShadowShown = value
            if (value) {
                cursorPaint.setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
            } else {
                cursorPaint.setShadowLayer(0f, 0f, 0f, shadowColor)
            }
            positionText.showShadow = value
            requestLayout()
        }

    /**
     * Reassigning showShadow to itself reapplies the shadow layer with the new radius.
     */
    var shadowRadius: Float = DEFAULT_SHADOW_RADIUS
        set(value) {
            field = value
            positionText.shadowRadius = value
            showShadow = showShadow
        }

    /**
     * Same self-assignment as shadowRadius, so the paint picks up the new colour.
     */
    var shadowColor: Int = ContextCompat.getColor(context, R.color.common_black_50)
        set(value) {
            field = value
            positionText.shadowColor = value
            showShadow = showShadow
        }

    init {
        View.inflate(context, R.layout.view_vc_video_effect_bar, this)

        // FrameLayout does not draw itself by default. Without this line the overridden draw would
        // be skipped and no cursor painted.
        setWillNotDraw(false)

        recyclerView = findViewById(R.id.vc_list_video_effect_frame)!!
        recyclerView.adapter = frameAdapter
        recyclerView.layoutManager = frameLayoutManager
        // Each extracted frame triggers a resubmit, and with no animator those row updates are not
        // animated.
        recyclerView.itemAnimator = null
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.addOnScrollListener(scrollListener)

        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.VCVideoEffectBar,
            0,
            0
        )

        // Shadow styles are read after the cursor styles. readShadowStyle sets isShadowShown
        // directly, then the colour and radius setters apply the layer using that XML flag.
        readFrameStyle(array)
        readCursorStyle(array)
        readShadowStyle(array)
        readPositionTextStyle(array)

        array.recycle()
    }

    fun setCursorColor(@ColorInt color: Int) {
        cursorPaint.color = color
        invalidate()
    }

    fun setCursorColor(uiColor: UIColor) {
        setCursorColor(uiColor.asColor(context))
    }

    fun setShadowColor(uiColor: UIColor) {
        shadowColor = uiColor.asColor(context)
    }

    fun setTempDir(dir: File) {
        tempDir = dir
    }

    fun setTempDir(dir: String) {
        setTempDir(File(dir))
    }

    fun setCursorColorRes(@ColorRes res: Int) {
        setCursorColor(ContextCompat.getColor(context, res))
    }

    fun setShadowColorRes(@ColorRes res: Int) {
        shadowColor = ContextCompat.getColor(context, res)
    }

    /**
     * Dimensions are rounded to whole pixels. The setters skip unchanged values.
     */
    private fun readFrameStyle(array: TypedArray) {
        setFrameItemWidth(
            array.getDimension(R.styleable.VCVideoEffectBar_effectFrameItemWidth, DEFAULT_FRAME_WIDTH).roundToInt()
        )
        setFrameItemHeight(
            array.getDimension(R.styleable.VCVideoEffectBar_effectFrameItemHeight, DEFAULT_FRAME_HEIGHT).roundToInt()
        )
    }

    private fun readCursorStyle(array: TypedArray) {
        cursorWidth = array.getDimension(R.styleable.VCVideoEffectBar_effectCursorWidth, DEFAULT_CURSOR_WIDTH)
        cursorHeight = array.getDimension(R.styleable.VCVideoEffectBar_effectCursorHeight, DEFAULT_CURSOR_HEIGHT)
        cursorCorner = array.getDimension(R.styleable.VCVideoEffectBar_effectCursorCorner, DEFAULT_CURSOR_CORNER)

        setCursorColor(array.getColor(R.styleable.VCVideoEffectBar_effectCursorColor, cursorPaint.color))
    }

    private fun readPositionTextStyle(array: TypedArray) {
        showPositionText = array.getBoolean(R.styleable.VCVideoEffectBar_effectPositionTextShow, true)
        positionTextMargin = array.getDimension(
            R.styleable.VCVideoEffectBar_effectPositionMargin,
            DEFAULT_POSITION_MARGIN.toFloat()
        ).roundToInt()

        positionText.applyAttributes(array)
    }

    private fun readShadowStyle(array: TypedArray) {
        isShadowShown = array.getBoolean(R.styleable.VCVideoEffectBar_effectShadowShow, true)
        shadowColor = array.getColor(R.styleable.VCVideoEffectBar_effectShadowColor, shadowColor)
        shadowRadius = array.getDimension(R.styleable.VCVideoEffectBar_effectShadowRadius, shadowRadius)
    }

    /**
     * The offset becomes a fraction of totalFrameWidth, clamped to 0..1. For example, offset 420
     * of 840 gives fractionToTime(0.5).
     */
    private fun offsetToPosition(offset: Int): Long {
        val fraction = offset / totalFrameWidth.toFloat()
        return frameDuration.fractionToTime(fraction.coerceIn(0f, 1f))
    }

    /**
     * This is the inverse of offsetToPosition. For example, a progress of 0.25 over 840 px rounds
     * to an offset of 210.
     */
    private fun positionToOffset(positionMs: Long): Int {
        val progress = frameDuration.getProgress(positionMs)
        return (totalFrameWidth * progress.coerceIn(0f, 1f)).roundToInt()
    }

    private fun scrollToPositionMs(positionMs: Long) {
        val offset = positionToOffset(positionMs)
        frameLayoutManager.scrollToOffset(offset)
    }

    private var updateJob: Job? = null

    /**
     * Returns silently on empty metadata or an ended duration, and defers the work while
     * unmeasured or without an active scope. Any earlier job is cancelled, so only the latest
     * request extracts frames.
     */
    private fun updateFrame(metadata: VCMediaMetadata, frameDuration: VCVideoEffectFrameDuration) {
        if (metadata.isEmpty || frameDuration.isEnded) return

        if (measuredWidth == 0 || measuredHeight == 0) {
            needsUpdate.set(true)
            return
        }

        if (scope?.isActive != true) {
            needsUpdate.set(true)
            return
        }
        updateJob?.cancel()
        updateJob = scope?.launch {
            var extractor: VCFrameExtractor? = null
            try {
                extractor = VCFrameExtractor()
                extractor.apply {
                    setDataSource(context, metadata.path)
                    setDurationUs(metadata.durationUs)
                }

                // The bitmap size is computed once per run and shared by every frame.
                val size = computeFrameSize(metadata)

                // The whole list is shown first with any missing images. flatMapConcat then feeds
                // items one at a time, so extraction and each row update happen sequentially in
                // list order.
                flowOf(buildFrameList(metadata, frameDuration))
                    .onEach { frames ->
                        // 프레임 목록 표시
                        submitFrames(frames)
                    }
                    .flatMapConcat { frames ->
                        // 프레임 목록 표시 -> 이미지 조회 -> 실제 프레임에 이미지 표시
                        frames.asFlow()
                    }
                    .onEach { f ->
                        extractFrameImage(extractor, f, size)
                    }
                    .collect { f ->
                        // 이미지가 추출된 프레임 아이템 표시
                        updateFrameItem(f)
                    }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The extractor is closed on success, on failure and on cancellation alike.
                extractor?.close()
            }
        }
    }

    /**
     * The list is stored before submission so that totalFrameWidth matches it. After the diff
     * commits, the view scrolls back to positionMs, since the content width may have changed.
     */
    private fun submitFrames(frames: List<VideoFrameItem>) {
        this.frames = frames
        frameAdapter.submitList(frames) {
            scrollToPositionMs(positionMs)
        }
    }

    /**
     * Times start at startMs and advance by steppedDuration while they stay below endMs. For
     * example, 0 to 10000 with a 1000 ms step gives 0 through 9000, which is 10 items, plus the
     * header and footer.
     */
    private fun buildFrameList(
        metadata: VCMediaMetadata,
        frameDuration: VCVideoEffectFrameDuration,
    ): List<VideoFrameItem> {
        val stepDuration = frameDuration.steppedDuration

        // Using URL-safe Base64 without wrapping keeps the path usable as part of a file name.
        val encodedPath = Base64.encodeToString(metadata.path.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)
        val items = generateSequence(frameDuration.startMs) { it + stepDuration }
            .takeWhile { it < frameDuration.endMs }
            .map { framePositionMs ->
                val fileName = "${encodedPath}_${framePositionMs}.jpg"
                VideoFrameItem.Item(
                    frameTimeMs = framePositionMs,
                    durationMs = stepDuration,
                    frameFileName = fileName,
                    extracted = getFrameFile(fileName).exists(),
                )
            }
            .toList()

        return listOf(VideoFrameItem.Header) + items + listOf(VideoFrameItem.Footer)
    }

    /**
     * Scales so the bitmap covers the cell on both axes. For example, an 84x84 cell (ratio 1) and
     * a 1920x1080 video (ratio about 1.778) take the else branch, giving 149x84.
     */
    private fun computeFrameSize(metadata: VCMediaMetadata): Size {
        val frameWidth = frameItemWidth
        val frameHeight = frameItemHeight
        val targetWidth: Int
        val targetHeight: Int

        val frameRatio = frameWidth.toFloat() / frameHeight.toFloat()
        val ratio = metadata.displayWidth.toFloat() / metadata.displayHeight.toFloat()
        if (frameRatio > ratio) {
            targetWidth = frameWidth
            targetHeight = (frameWidth / ratio).roundToInt()
        } else {
            targetWidth = (frameHeight * ratio).roundToInt()
            targetHeight = frameHeight
        }
        return Size(targetWidth, targetHeight)
    }

    /**
     * Creates tempDir on demand. It is called both on the main thread (list building and the
     * adapter) and on the IO dispatcher.
     */
    private fun getFrameFile(fileName: String): File {
        if (!tempDir.exists()) {
            tempDir.mkdirs()
        }
        return File(tempDir, fileName)
    }

    /**
     * Creates an empty file when none exists and may throw IOException.
     */
    @Throws(IOException::class)
    private fun ensureFile(fileName: String): File = getFrameFile(fileName).apply {
        if (!exists()) createNewFile()
    }

    /**
     * Runs on the IO dispatcher. It skips the header and footer, empty names and files that
     * already exist, so a frame extracted once is never redone.
     */
    private suspend fun extractFrameImage(
        extractor: VCFrameExtractor,
        item: VideoFrameItem,
        requestSize: Size,
    ) {
        withContext(Dispatchers.IO) {
            if (item !is VideoFrameItem.Item) return@withContext
            if (item.frameFileName.isEmpty()) {
                Logger3.log("vc_effect_bar", "empty fileName")
                return@withContext
            }

            val frameFile = getFrameFile(item.frameFileName)
            if (frameFile.exists()) {
                Logger3.log("vc_effect_bar", "exist frame image")
                return@withContext
            }

            val originFrame = extractor.getFrameAtTime(item.frameTimeMicros, item.midTimeMicros)
            if (originFrame == null) {
                Logger3.log("vc_effect_bar", "not found frame!")
                return@withContext
            }

            val scaledFrame = Bitmap.createScaledBitmap(
                originFrame,
                requestSize.width,
                requestSize.height,
                false
            )

            // The JPEG is written to a "temp_" file and renamed only after a successful compress.
            // A check on frameFile.exists() therefore never sees a half-written image.
            val tempFile = ensureFile("temp_${item.frameFileName}")
            val os = FileOutputStream(tempFile)

            try {
                if (scaledFrame.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
                    tempFile.renameTo(frameFile)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Both bitmaps are recycled whether or not the write succeeded.
                os.close()
                originFrame.recycle()
                scaledFrame.recycle()
            }
        }
    }

    /**
     * Skips non-items, items already marked extracted, and items whose file is still missing after
     * extraction. The row is matched with MODEL_DIFF.areItemsTheSame, and a new list carrying a
     * copy with extracted = true is submitted so the diff rebinds that row.
     */
    private fun updateFrameItem(frame: VideoFrameItem) {
        if (frame !is VideoFrameItem.Item) return
        if (frame.extracted) return
        if (!getFrameFile(frame.frameFileName).exists()) return
        val idx = frames.indexOfFirst { VideoFrameItem.MODEL_DIFF.areItemsTheSame(it, frame) }
        if (idx == -1) return

        val newFrame = frames.toMutableList()
        newFrame[idx] = frame.copy(extracted = true)
        submitFrames(newFrame)
    }

    /**
     * The cursor is drawn after super, so it paints on top of the frame list.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (!cursorRect.isEmpty) {
            canvas.drawRoundRect(cursorRect, cursorCorner, cursorCorner, cursorPaint)
        }
    }

    /**
     * A custom formatter wins over the default one. Either receives
     * frameDuration.toScaledOffset(positionMs), not the raw position.
     */
    fun getPositionText(): String {
        val formatter = textFormatter ?: defaultFormatter
        return formatter.onChange(this, frameDuration.toScaledOffset(positionMs))
    }

    override fun invalidate() {
        super.invalidate()

        if (showPositionText) {
            positionText.invalidate()
        }
    }

    /**
     * Recreates a cancelled scope before rerunning any deferred update, because updateFrame needs
     * an active scope.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (scope == null || scope?.isActive == false) {
            scope = CoroutineScope(Dispatchers.Main.immediate)
        }
        if (needsUpdate.getAndSet(false)) {
            updateFrame(mediaMetadata, frameDuration)
        }

        if (showPositionText) {
            positionText.attachToBar(this)
        }
    }

    /**
     * A job still running at detach is marked for rerun, since cancelling the scope stops it
     * part-way.
     */
    override fun onDetachedFromWindow() {
        positionText.detachFromBar()
        super.onDetachedFromWindow()

        if (updateJob?.isActive == true) needsUpdate.set(true)
        scope?.cancel()
        scope = null
    }

    /**
     * The cursor is centred horizontally on centerX, converted to local coordinates, and centred
     * vertically. For example, width 1080 with left 0 and cursor width 7 gives a left edge of
     * 536.5; height 150 and cursor height 126 give a top of 12.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val cursorLeft = centerX - left - cursorWidth / 2f
        val cursorTop = (bottom - top - cursorHeight) / 2f
        cursorRect.set(
            cursorLeft,
            cursorTop,
            cursorLeft + cursorWidth,
            cursorTop + cursorHeight
        )
    }

    /**
     * The height is raised so the padding, the cursor and a shadow on both sides all fit. For
     * example, a cursor of 126 with a shadow radius of 7.5 needs 141 plus padding.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val measuredHeight = max(
            this.measuredHeight,
            paddingTop + paddingBottom + (cursorHeight + shadowRadius * 2).roundToInt()
        )
        setMeasuredDimension(this.measuredWidth, measuredHeight)

        // The deferred update runs only once measured dimensions exist, which is updateFrame's
        // precondition.
        if (needsUpdate.get()) {
            needsUpdate.set(false)
            updateFrame(mediaMetadata, frameDuration)
        }
        setFramePadding(measuredWidth / 2)
    }

    /**
     * Keeps the separate text view's visibility in step with the bar's aggregated visibility.
     */
    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        positionText.visibility = if (isVisible) VISIBLE else GONE
    }

    override fun requestLayout() {
        super.requestLayout()
        if (showPositionText) {
            positionText.requestLayout()
        }
    }

    /**
     * Changes the RecyclerView's height. computeFrameSize also reads this value on the next
     * extraction.
     */
    fun setFrameItemHeight(height: Int) {
        if (frameItemHeight == height) return

        frameItemHeight = height
        recyclerView.updateLayoutParams {
            this.height = height
        }
    }

    /**
     * The adapter and the layout manager get the same width, so their offsets agree with
     * totalFrameWidth.
     */
    fun setFrameItemWidth(width: Int) {
        if (frameItemWidth == width) return

        frameItemWidth = width
        frameAdapter.setFrameWidth(width)
        frameLayoutManager.setItemWidth(width)
    }

    fun setFrameRotation(rotation: Float) {
        frameRotation = rotation
        frameAdapter.setRotation(frameRotation)
    }

    /**
     * When no metadata is found, the current value is kept and nothing is rebuilt.
     */
    fun setMediaPath(path: String) {
        mediaMetadata = VCVideoUtils.getMetadataFromPath(path) ?: return
    }

    fun setMediaUri(uri: Uri) {
        mediaMetadata = VCVideoUtils.getMetadata(context, uri) ?: return
    }

    /**
     * The adapter and the layout manager receive the same value. Unchanged values return early,
     * since onMeasure calls this on every pass.
     */
    private fun setFramePadding(padding: Int) {
        if (framePadding == padding) return

        framePadding = padding
        frameAdapter.setSpaceWidth(padding)
        frameLayoutManager.setEdgeSpace(padding)
    }

    fun setOnChangedListener(listener: OnChangedListener) {
    }

    fun setOnTextListener(listener: OnTextChangeListener) {
        textFormatter = listener
    }

    /**
     * Invalidating the decorations makes BarItemDecoration redraw with the new list.
     */
    fun setSectionList(list: List<Any>) {
        sectionList = list
        recyclerView.invalidateItemDecorations()
    }

    private inner class BarItemDecoration : RecyclerView.ItemDecoration() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        /**
         * For example, framePadding 540 and scrollOffset 200 give paddingStart + 340. Any offset
         * of 540 or more gives paddingStart alone.
         */
        private fun getStartBound(scrollOffset: Int): Int {
            return paddingStart + max(framePadding - scrollOffset, 0)
        }

        /**
         * For example, totalFrameWidth 840 and scrollOffset 600 give min(240, 540) = 240, so the
         * bound is centerX + 240 - paddingEnd.
         */
        private fun getEndBound(scrollOffset: Int): Int {
            val bound = min(totalFrameWidth - scrollOffset, framePadding)
            return centerX + bound - paddingEnd
        }

        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val fullWidth = totalFrameWidth
            val scrollOffset = parent.computeHorizontalScrollOffset()
            val startBound = getStartBound(scrollOffset)
            val endBound = getEndBound(scrollOffset)

            // Any section entry ends drawing with an exception.
            for (section in sectionList) {
                Casts.check(section)
                throw NullPointerException()
            }
        }
    }

    /**
     * Receives the scaled offset passed by getPositionText, and its return value is shown as the
     * position text.
     */
    fun interface OnTextChangeListener {
        fun onChange(view: VCVideoEffectBar, positionMs: Long): String
    }

    interface OnChangedListener

    companion object {
        private val EFFECT_COLORS = intArrayOf(
            Color.parseColor("#BF0bd4d2"),
            Color.parseColor("#BF8758ff"),
            Color.parseColor("#BF0bcfff"),
            Color.parseColor("#BFff588d"),
        )
        /**
         * These defaults in dp are converted to pixels once and used when an XML attribute is
         * absent.
         */
        private val DEFAULT_FRAME_WIDTH = 28f.dp
        private val DEFAULT_FRAME_HEIGHT = 28f.dp
        private val DEFAULT_SHADOW_RADIUS = 2.5f.dp
        private val DEFAULT_CURSOR_WIDTH = 2.5f.dp
        private val DEFAULT_CURSOR_HEIGHT = 42f.dp
        private val DEFAULT_CURSOR_CORNER = 1.25f.dp
        private val DEFAULT_POSITION_MARGIN = 13.dpInt
    }
}
