/*
 * Renders a multi-shot layout preview with OpenGL: each captured shot is kept in an offscreen
 * framebuffer per layout slot, and every frame draws a blurred background, the captured slots, and
 * the live texture in the selected slot. layoutCache is the shared state: cacheLayerFrame fills
 * it, draw and drawLayoutsToFramebuffer read it, reset clears its flags and keeps the buffers, and
 * release frees them. updateFullScreenState decides whether all slot rects are pushed down by an
 * animated top offset, which computeAnimationProgress supplies to draw. The drawing methods issue
 * GLES20 calls, so they need a current GL context.
 */
package unnamed

import com.linecorp.b612.android.filter.oasis.filter.FilterOasisScreenDisplayFilter as ScreenDisplay
import android.graphics.Rect
import android.graphics.RectF
import android.opengl.GLES20
import com.linecorp.kale.android.filter.oasis.filter.sticker.effect.FilterOasisBigBlurFilter
import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter
import com.linecorp.sodacam.android.camera.layoutpicture.LayoutPictureViewModel
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.util.HashMap
import kotlin.math.roundToInt

class LayoutPictureRenderer(private val viewModel: LayoutPictureViewModel) {

    /**
     * Keyed by layout slot index. The Boolean marks that the slot holds a captured frame for the
     * current session; reset sets it to false but keeps the framebuffer for reuse.
     */
    private val layoutCache: MutableMap<Int, Pair<Boolean, FrameBufferGroup>> = HashMap()
    /**
     * Target of drawLayoutsToFramebuffer, created on first use.
     */
    var layoutFramebuffer: FrameBufferGroup? = null
        private set

    private var blurFramebuffer: FrameBufferGroup? = null
    private var startTimeMillis = 0L
    /**
     * Set after the blurred background is rendered once, so later frames reuse that same blurred
     * image until reset.
     */
    private var blurDrawn = false
    private var fullScreenOverlay = false

    /**
     * 32 bytes holds 8 floats, i.e. four (s, t) corner pairs; updateTextureCoords rewrites them
     * before each cropped slot draw.
     */
    private val textureCoordBuffer: FloatBuffer =
        ByteBuffer.allocateDirect(32)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()

    /**
     * Returns the downward pixel offset: 0 when the overlay is off, otherwise a linear ramp from 0
     * to topMargin plus 33dp over 100 ms, timed from the first call after startTimeMillis was
     * zeroed. Example: topMargin 200 px, 33dp = 99 px, 50 ms elapsed gives 299 * 0.5 = 149.5.
     */
    private fun computeAnimationProgress(): Float {
        val now = System.currentTimeMillis()
        if (!fullScreenOverlay) return 0f
        if (startTimeMillis == 0L) startTimeMillis = now
        val base = viewModel.getSettings().getTopMargin(viewModel.getAspectRatio())
        val progress = ((now - startTimeMillis) / 100f).coerceAtMost(1f)
        return (base + DensityUtils.dpToPx(33f)) * progress
    }

    /**
     * Maps a fractional slot rect into pixels within the viewport, shifted down by top. For
     * ONE_TO_ONE the fractions apply to a centered band: viewport 1080x1920 gives pad 420 and band
     * 420..1500, so fractions top 0.5, bottom 1 become 960..1500.
     */
    private fun computeLayoutRect(
        viewport: Rect,
        layoutPercent: RectF,
        top: Float
    ): Rect {
        val rect = if (viewModel.getAspectRatio() == AspectRatioType.ONE_TO_ONE) {
            val pad = (viewport.height() - viewport.width()) / 2
            Rect(viewport.left, viewport.top + pad, viewport.right, viewport.bottom - pad)
        } else {
            viewport
        }
        return Rect(
            (rect.left + rect.width()  * layoutPercent.left).roundToInt(),
            (rect.height() * layoutPercent.top + rect.top + top).roundToInt(),
            (rect.left + rect.width()  * layoutPercent.right).roundToInt(),
            (rect.height() * layoutPercent.bottom + rect.top + top).roundToInt()
        )
    }

    // Crops the texture coordinates so the placed rect keeps the viewport's aspect ratio.
    private fun updateTextureCoords(viewport: Rect, placed: Rect, invert: Boolean) {
        // Example: viewport 1080x1920 (ratio 1.778) and placed 540x540 (ratio 1.0) takes the first
        // branch, verticalInset 1 - 1/1.778 = 0.4375, so t = 0.21875, b = 0.78125 and the full
        // width is kept. Equal ratios use the whole 0..1 texture.
        val screenRatio = viewport.height().toFloat() / viewport.width().toFloat()
        val layoutRatio = placed.height().toFloat()  / placed.width().toFloat()
        var horizontalInset = 0f
        val verticalInset: Float
        when {
            screenRatio > layoutRatio -> verticalInset = 1 - layoutRatio / screenRatio
            screenRatio < layoutRatio -> {
                horizontalInset = 1 - screenRatio / layoutRatio
                verticalInset = 0f
            }
            else                      -> verticalInset = 0f
        }
        val l = horizontalInset / 2
        val r = 1 - l
        val t = verticalInset / 2
        val b = 1 - t
        val coords = floatArrayOf(l, t, r, t, l, b, r, b)
        // The position is rewound after put so the consumer reads the four pairs from the start.
        textureCoordBuffer.run { position(0); put(coords); position(0) }
    }

    /**
     * Frees every cached slot buffer plus the blur and layout buffers, then asks the view model to
     * reset unless it is retaking.
     */
    fun release() {
        layoutCache.values.forEach { it.second.release() }
        layoutCache.clear()
        blurFramebuffer?.release()
        layoutFramebuffer?.release()
        viewModel.resetIfNotRetaking()
    }

    /**
     * True only when the shot count equals the slot count exactly.
     */
    fun isAllLayoutsShown(): Boolean =
        viewModel.getShotCount() == viewModel.getGridOption().layoutList.size

    /**
     * Empty Rect when layout mode is off or the selected slot rect is empty. Otherwise the
     * selected slot in pixels, using the full overlay offset rather than the animated one.
     */
    fun getVisibleRect(viewport: Rect): Rect =
        when {
            !isLayoutEnabled() -> Rect()
            else -> {
                val layoutPercent = viewModel.getLayoutRect(viewModel.getSelectedIndex())
                if (layoutPercent.isEmpty) Rect()
                else {
                    val topMargin = viewModel.getSettings().getTopMargin(viewModel.getAspectRatio())
                    computeLayoutRect(
                        viewport,
                        layoutPercent,
                        if (fullScreenOverlay)
                            topMargin + DensityUtils.dpToPx(33f)
                        else
                            0f
                    )
                }
            }
        }

    fun isLayoutEnabled(): Boolean =
        viewModel.isLayoutModeEnabled()

    /**
     * Composes every captured slot into one width x height texture with no top offset and returns
     * its id. Slots without a cache entry or with the flag false are skipped.
     */
    fun drawLayoutsToFramebuffer(
        mScreenDisplay: ScreenDisplay,
        width: Int,
        height: Int,
        vertexBuffer: FloatBuffer
    ): Int {
        val group = layoutFramebuffer ?: run {
            FrameBufferGroup(1).also { layoutFramebuffer = it }
        }
        val viewport = Rect(0, 0, width, height)
        group.setSize(width, height)
        group.drawNext()
        viewModel.getGridOption().layoutList.forEachIndexed { index, rectF ->
            val (capturing, frameBufferGroup) = layoutCache[index] ?: return@forEachIndexed
            if (capturing) {
                val rect = computeLayoutRect(viewport, rectF, 0f)
                updateTextureCoords(viewport, rect, false)
                mScreenDisplay.setViewportRect(rect)
                mScreenDisplay.onDraw(frameBufferGroup.currentTexture, vertexBuffer, textureCoordBuffer)
            }
        }
        group.finish()
        return group.currentTexture
    }

    /**
     * Draw order puts the blurred background first, captured slots next, and the live texture
     * last, so the live preview lies on top. When the selected index is past the last slot, only
     * the live texture is drawn over the whole viewport.
     */
    fun draw(
        mScreenDisplay: ScreenDisplay,
        bypass: GPUImageFilter,
        blurFilter: FilterOasisBigBlurFilter,
        viewportRect: Rect,
        textureId: Int,
        vertexBuffer: FloatBuffer,
        textureBuffer: FloatBuffer
    ) {
        val marginTop = computeAnimationProgress()
        // Pushes this frame's animated offset to the view model each frame.
        viewModel.setMargin(marginTop)

        if (viewModel.getSelectedIndex() >= viewModel.getGridOption().layoutList.size) {
            mScreenDisplay.setViewportRect(viewportRect)
            mScreenDisplay.onDraw(textureId, vertexBuffer, textureBuffer)
            return
        }

        val group = blurFramebuffer ?: run {
            FrameBufferGroup(1).also { blurFramebuffer = it }
        }

        // The blur runs only on the first draw after a reset. Its output is copied through bypass
        // into blurFramebuffer, and later frames draw that stored texture.
        if (!blurDrawn) {
            blurFilter.onOutputSizeChanged(viewportRect.width(), viewportRect.height())
            val blurredId = blurFilter.onDraw(textureId, textureId, vertexBuffer, textureBuffer, false)
            group.setSize(viewportRect.width(), viewportRect.height())
            group.drawNext()
            GLES20.glViewport(0, 0, viewportRect.width(), viewportRect.height())
            bypass.onDraw(blurredId, vertexBuffer, textureBuffer)
            group.finish()

            blurDrawn = true
        }

        if (blurDrawn) {
            mScreenDisplay.setViewportRect(viewportRect)
            mScreenDisplay.onDraw(group.currentTexture, vertexBuffer, textureBuffer)
        }

        val selectedRect = viewModel.getLayoutRect(viewModel.getSelectedIndex())
        // Counts drawn captured slots so at most getShotCount of them appear. Example: shot count
        // 2 with three flagged entries draws only the first two in index order.
        var cachedIndex = 0

        viewModel.getGridOption().layoutList.forEachIndexed { index, rectF ->
            val (capturing, frameBufferGroup) = layoutCache[index] ?: return@forEachIndexed
            if (capturing && cachedIndex < viewModel.getShotCount()) {
                cachedIndex++
                val rect = computeLayoutRect(viewportRect, rectF, marginTop)
                updateTextureCoords(viewportRect, rect, false)
                mScreenDisplay.setViewportRect(rect)
                mScreenDisplay.onDraw(frameBufferGroup.currentTexture, vertexBuffer, textureCoordBuffer)
            }
        }

        if (viewModel.getSelectedIndex() < viewModel.getGridOption().layoutList.size) {
            val rect = computeLayoutRect(viewportRect, selectedRect, marginTop)
            updateTextureCoords(viewportRect, rect, false)
            mScreenDisplay.setViewportRect(rect)
            mScreenDisplay.onDraw(textureId, vertexBuffer, textureCoordBuffer)
        }
    }

    /**
     * Keeps the framebuffers but marks all slots uncaptured and restarts the blur and the
     * animation.
     */
    fun reset() {
        layoutCache.entries.forEach { entry ->
            layoutCache[entry.key] = Pair(false, entry.value.second)
        }
        blurDrawn = false
        fullScreenOverlay = false
        startTimeMillis = 0L
    }

    /**
     * Uses the pending index when it is not -1. The overlay turns on only for NINE_TO_SIXTEEN or
     * FULL ratios when the slot starts at the top edge and is shorter than the full height. A
     * change of state zeroes startTimeMillis so the ramp restarts.
     */
    fun updateFullScreenState() {
        val index = if (viewModel.getPendingIndex() == -1)
            viewModel.getSelectedIndex()
        else
            viewModel.getPendingIndex()

        val layoutPercent = viewModel.getLayoutRect(index)
        val wantFull = viewModel.getAspectRatio() == AspectRatioType.NINE_TO_SIXTEEN ||
                       viewModel.getAspectRatio() == AspectRatioType.FULL

        val isOnePixelTop = layoutPercent.top == 0f && layoutPercent.height() < 1f
        val toggled = wantFull && isOnePixelTop

        if (fullScreenOverlay != toggled) startTimeMillis = 0L
        fullScreenOverlay = toggled
    }

    /**
     * Copies the texture into the selected slot's framebuffer, marks the slot captured, and
     * increments the shot count. A repeated call for the same slot overwrites its frame and still
     * increments the count.
     */
    fun cacheLayerFrame(
        bypass: GPUImageFilter,
        textureId: Int,
        width: Int,
        height: Int,
        vertexBuffer: FloatBuffer,
        textureBuffer: FloatBuffer
    ) {
        // A new entry starts flagged true, so the re-flag step below leaves it untouched.
        val pair = layoutCache[viewModel.getSelectedIndex()] ?: run {
            val newPair = Pair(true, FrameBufferGroup(1))
            layoutCache[viewModel.getSelectedIndex()] = newPair
            newPair
        }

        if (!pair.first) {
            layoutCache[viewModel.getSelectedIndex()] = Pair(true, pair.second)
        }

        val group = pair.second
        group.setSize(width, height)
        group.drawNext()
        GLES20.glViewport(0, 0, width, height)
        bypass.onDraw(textureId, vertexBuffer, textureBuffer)
        group.finish()

        viewModel.addShot()
    }

    companion object

}
