/*
 * Turns a sticker chain's rendered frame into a GL texture and draws it into a sub-rectangle of
 * the screen. attachSticker records the surface size, captures the chain's snapshot, reshapes it
 * to the sticker's gallery aspect ratio when one is set (keeping a surface-bounded copy of the
 * unreshaped capture when the shape changed) and loads it as textureId. setViewport and the
 * transform setter recompute a flipped pixel rectangle and rewrite the shared quad in
 * vertexBuffer, which draw hands to the screen filter. release deletes the texture and the
 * snapshot's texture and forgets the sticker, so the next attachSticker captures again.
 */
package unnamed

import unnamed.BitmapUtils2
import unnamed.BitmapUtils2 as BitmapConverter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.opengl.GLES20
import com.linecorp.b612.android.filter.oasis.filter.FilterOasisScreenDisplayFilter
import com.linecorp.kale.android.camera.shooting.sticker.AspectRatio
import com.linecorp.kale.android.filter.oasis.filter.utils.Size
import com.linecorp.kale.android.filter.oasis.filter.utils.Vector4
import com.linecorp.kuru.KuruEngineEventListener
import com.linecorp.kuru.KuruRenderChain
import com.fendezo.sticker.model.BaobabMixedSticker
import com.fendezo.workbag.util.ImageUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt

class KuruStickerRenderer(
    private val engineEventListener: KuruEngineEventListener
) {
    /**
     * Zero means no texture is loaded; attachSticker only captures and uploads a new bitmap while
     * it is zero, and release resets it to zero.
     */
    var textureId = 0
        private set
    /**
     * Set by attachSticker and cleared by release; transform and viewport changes rebuild the
     * vertices only while it is true.
     */
    var active = false
        private set

    /**
     * Created only when the gallery aspect ratio changes the capture's shape; while it exists and
     * useSnapshot is set, width and height report its size.
     */
    private var snapshotHolder: BitmapTexture? = null

    var useSnapshot = false
        set(value) {
            if (field == value) {
                return
            }
            field = value
        }

    /**
     * These geometry objects are each created once and then changed in place with set, so every
     * method works on the same instances.
     */
    private val surfaceRect by lazy { newSurfaceRect() }
    private val viewportRect by lazy { newViewportRect() }
    private val normalizedRect by lazy { newNormalizedRect() }
    private val textureSize by lazy { newTextureSize() }
    /**
     * Interleaved x,y clip-space pairs for the four corners, ordered bottom-left, bottom-right,
     * top-left, top-right; updateVertices overwrites them in place.
     */
    private val vertexCoords = floatArrayOf(
        -1.0f, -1.0f,
        1.0f, -1.0f,
        -1.0f, 1.0f,
        1.0f, 1.0f
    )

    /**
     * Direct, native-order buffer of eight floats at four bytes each that mirrors vertexCoords;
     * its position is put back to 0 after each write so the reader starts at the first corner.
     */
    private val vertexBuffer =
        ByteBuffer.allocateDirect(vertexCoords.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
            .apply { put(vertexCoords); position(0) }

    /**
     * Assigning a new Matrix re-derives the quad at once while active; changing the current Matrix
     * in place does not, because the setter is not invoked.
     */
    var transform = Matrix()
        set(value) {
            field = value

            if (active) updateTransform()
        }

    /**
     * With centerCrop, returns the rectangle ImageUtils.centerCropRect yields for the current
     * texture size inside a width x height bound; otherwise the arguments are unused and the
     * texture size is divided by a scale taken from its ratio to the surface width.
     */
    fun calculateSize(centerCrop: Boolean, width: Int, height: Int): Size {
        if (centerCrop) {
            val boundq = Rect(
                0, 0, width, height
            )

            val cropped = ImageUtils.centerCropRect(this.width, this.height, boundq)
            return Size(cropped.width(), cropped.height())
        }

        val rect = surfaceRect

        var scale = this.width.toFloat() / rect.width()

        // A texture narrower than the surface: below 0.8 on a surface at most 640 wide the ratio
        // gains 0.2, capped at 0.8 (400 on 640 gives 0.625, then 0.8, so 500 wide); otherwise
        // scale becomes 1. Scales of 1 or more are used as computed (1280 on 640 gives 640). A
        // zero surface width makes the scale infinite, or NaN when the texture width is also zero,
        // which roundToInt rejects with an exception.
        if (scale < 1f) {
            scale = if (scale < 0.8 && rect.width() <= 640) {
                min(scale + 0.2f, 0.8f)
            } else {
                1.0f
            }
        }
        return Size((this.width / scale).roundToInt(), (this.height / scale).roundToInt())
    }

    /**
     * Uses the snapshot's size while useSnapshot is set and a snapshot exists, otherwise the size
     * of the captured texture; width follows the same rule.
     */
    val height: Int
        get() {
            val size = when {
                useSnapshot && (snapshotHolder != null) -> snapshotHolder!!.size
                else -> textureSize
            }
            return size.height
        }

    val width: Int
        get() {
            val size = when {
                useSnapshot && (snapshotHolder != null) -> snapshotHolder!!.size
                else -> textureSize
            }
            return size.width
        }

    /**
     * Clears the whole color buffer with bgColor's four components, then has the screen filter
     * draw the given texture over the quad in vertexBuffer inside the surface viewport, with
     * texture coordinates supplied by the caller. Must run with a current GL context.
     */
    fun draw(
        texture: Int,
        bgColor: Vector4,
        filterChainScreen: FilterOasisScreenDisplayFilter,
        glTextureBuffer: FloatBuffer
    ) {
        val (x, y, z, w) = bgColor.v

        GLES20.glClearColor(x, y, z, w)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        filterChainScreen.setViewportRect(surfaceRect)
        filterChainScreen.drawToScreen(texture, vertexBuffer, glTextureBuffer)
    }

    /**
     * A second call skips the texture deletion, because textureId is then zero.
     */
    fun release() {
        if (textureId != 0) {
            GlProgramFactory.deleteTexture(this, textureId)
            textureId = 0
        }

        snapshotHolder?.deleteTexture()
        snapshotHolder = null
        sticker = BaobabMixedSticker.NULL

        active = false
    }

    private var sticker: BaobabMixedSticker = BaobabMixedSticker.NULL

    fun attachSticker(sticker: BaobabMixedSticker, filterChainKuru: KuruRenderChain, surfaceSize: Size) {
        // A null sticker only releases and leaves the renderer inactive.
        if (sticker.isNull()) {
            release()
            return
        }

        // A different gallery aspect ratio forces a new capture; with the same ratio an existing
        // texture is reused, even for a different sticker.
        if (textureId != 0 && sticker.galleryAspectRatio != this.sticker.galleryAspectRatio) {
            release()
        }

        this.active = true
        this.sticker = sticker
        // The surface is set before capturing, because captureStickerBitmap bounds the snapshot
        // copy by its width.
        this.surfaceRect.set(0, 0, surfaceSize.width, surfaceSize.height)

        if (textureId == 0) {
            val bitmap = captureStickerBitmap(sticker, filterChainKuru)
            // Records the reshaped bitmap's dimensions, which width, height and calculateSize then
            // report.
            this.textureSize.set(bitmap.width, bitmap.height)
            textureId = GlProgramFactory.loadTexture(bitmap, 0)
        }
    }

    /**
     * Takes the chain's snapshot and converts it, falling back to BitmapUtils2.placeholder when
     * conversion returns null; for a fixed gallery ratio the result is fitted into that ratio's
     * size.
     */
    private fun captureStickerBitmap(sticker: BaobabMixedSticker, chain: KuruRenderChain): Bitmap {
        val targetBitmap = chain.chain.snapshotOriginalMode(false)
        val bitmap = BitmapConverter.convert(targetBitmap, false, true) ?: BitmapUtils2.placeholder

        if (sticker.galleryAspectRatio != AspectRatio.ANY) {
            val targetSize = fitToAspectRatio(sticker.galleryAspectRatio, bitmap.width, bitmap.height)
            // Compares ratios at three decimals: a 1080x1920 snapshot gives 563, while
            // FOUR_TO_THREE fits it to 2560x1920, giving 1333, so they differ and a copy of the
            // unreshaped capture is kept.
            if ((targetBitmap.width / targetBitmap.height.toFloat()).let { (it * 1000).roundToInt() } != (targetSize.width / targetSize.height.toFloat()).let {
                    (it * 1000).roundToInt()
                }
            ) {
                // keep a copy no wider than the surface for showing the snapshot itself
                val boundsRect = surfaceRect
                val bitmap2 = if (bitmap.width > boundsRect.width()) {
                    val width = boundsRect.width()
                    // Keeps the aspect ratio: 2160x3840 on a 1080-wide surface gives 3840 * 0.5 +
                    // 0.5 = 1920.5, rounded to 1921.
                    val height = (bitmap.height * (width / bitmap.width.toFloat()) + 0.5f).roundToInt()
                    Bitmap.createScaledBitmap(bitmap, width, height, true)
                } else {
                    bitmap
                }

                this.snapshotHolder = BitmapTexture(bitmap2)
            }

            // Returned fitted to the target size whether or not a snapshot copy was kept.
            return scaleBitmap(bitmap, targetSize.width, targetSize.height)
        }

        return bitmap
    }

    /**
     * Enlarges one side from whole ratio units: FOUR_TO_THREE on 1000x900 gives units 250 and 300,
     * so the width becomes 1200. The winning side keeps its exact length, so the ratio is
     * approximate when that side is not a multiple of its unit. On a tie the width is recomputed
     * and can shrink: 1003x750 becomes 1000x750.
     */
    private fun fitToAspectRatio(ratio: AspectRatio, inWidth: Int, inHeight: Int): Size {
        var widgetWidth = inWidth
        var widgetHeigt = inHeight

        when (ratio) {
            AspectRatio.FOUR_TO_THREE -> {
                val wUnit = inWidth / 4
                val hUnit = inHeight / 3

                if (wUnit > hUnit) {
                    widgetHeigt = wUnit * 3
                } else {
                    widgetWidth = hUnit * 4
                }
            }
            AspectRatio.THREE_TO_FOUR -> {
                val wUnit = widgetWidth / 3
                val hUnit = widgetHeigt / 4
                if (wUnit > hUnit) {
                    widgetHeigt = wUnit * 4
                } else {
                    widgetWidth = hUnit * 3
                }
            }
            AspectRatio.SIXTEEN_TO_NINE -> {
                val wUnit = widgetWidth / 16
                val hUnit = widgetHeigt / 9
                if (wUnit > hUnit) {
                    widgetHeigt = wUnit * 9
                } else {
                    widgetWidth = hUnit * 16
                }
            }
            AspectRatio.NINE_TO_SIXTEEN -> {
                val wUnit = widgetWidth / 9
                val hUnit = widgetHeigt / 16
                if (wUnit > hUnit) {
                    widgetHeigt = wUnit * 16
                } else {
                    widgetWidth = hUnit * 9
                }
            }
            AspectRatio.ONE_TO_ONE -> {
                // Square of the longer side; 720x1280 becomes 1280x1280.
                widgetWidth = Math.max(widgetWidth.toDouble(), widgetHeigt.toDouble()).toInt()
                widgetHeigt = widgetWidth
            }
            AspectRatio.ANY -> {
            }
        }

        return Size(widgetWidth, widgetHeigt)
    }

    /**
     * Shows the kept snapshot of the sticker's original instead of the sticker texture, while
     * enabled.
     */
    fun showOriginal(enable: Boolean) {
        useSnapshot = enable
    }

    /**
     * Same condition width and height use to pick the snapshot's size.
     */
    fun isCached(): Boolean = useSnapshot && snapshotHolder != null

    /**
     * Returns the snapshot's texture whenever a snapshot exists, regardless of useSnapshot, and
     * textureId otherwise.
     */
    fun cachedTexture(): Int = snapshotHolder?.textureId ?: textureId

    /**
     * A viewport set while inactive is stored but not applied; attachSticker does not rebuild the
     * quad, so it takes effect only at the next viewport or transform change.
     */
    fun setViewport(rect: Rect) {
        viewportRect.set(rect)

        if (active) {
            updateTransform()
        }
    }

    /**
     * Maps the viewport through transform, rounds outward to whole pixels, then flips the
     * rectangle vertically from the surface's top-down pixels into bottom-up ones.
     */
    private fun updateTransform() {
        val surface = surfaceRect

        val transformed = RectF()
        transform.mapRect(transformed, RectF(viewportRect))

        val rect = Rect()
        transformed.roundOut(rect)

        // Here width holds the mapped rect's height, and height holds the flipped top edge: on a
        // 1920-tall surface a rect spanning 100..500 vertically becomes 1420..1820.
        val width = rect.height()
        val height = surface.height() + rect.top * -1

        normalizedRect.set(
            rect.left,
            height - width,
            rect.right,
            height
        )

        // The listener receives the transformed rect before flipping, and only when it is an
        // EngineEventHandler.
        notifyRectChanged(rect)
        updateVertices(surface, normalizedRect)
    }

    private fun notifyRectChanged(rect: Rect) {
        if (engineEventListener is EngineEventHandler) {
            engineEventListener.setViewportRect(rect)
        }
    }

    /**
     * Converts pixel edges to clip space as edge / half-size - 1: on a 1080x1920 surface, left 0
     * and right 540 become -1 and 0. The corners are written in the same order as the initial
     * full-screen quad.
     */
    private fun updateVertices(surfaceRect: Rect, relativeRect: Rect) {
        val w = surfaceRect.width() * 0.5f
        val h = surfaceRect.height() * 0.5f

        val ratioRect = RectF(
            relativeRect.left / w - 1,
            relativeRect.top / h - 1,
            relativeRect.right / w - 1,
            relativeRect.bottom / h - 1
        )

        vertexCoords[0] = ratioRect.left
        vertexCoords[1] = ratioRect.top
        vertexCoords[2] = ratioRect.right
        vertexCoords[3] = ratioRect.top
        vertexCoords[4] = ratioRect.left
        vertexCoords[5] = ratioRect.bottom
        vertexCoords[6] = ratioRect.right
        vertexCoords[7] = ratioRect.bottom

        vertexBuffer.put(vertexCoords).position(0)
    }

    val activeTextureId: Int
        get() = if (snapshotHolder?.textureId != null) {
            snapshotHolder?.textureId ?: textureId
        } else {
            textureId
        }

    /**
     * Each of these returns a new, empty instance for the lazy geometry fields.
     */
    private fun newTextureSize(): Size {
        return Size()
    }

    private fun newViewportRect(): Rect {
        return Rect()
    }

    private fun newNormalizedRect(): Rect {
        return Rect()
    }

    private fun newSurfaceRect(): Rect {
        return Rect()
    }

    /**
     * Scales src by the smaller of the two axis ratios into a new dstWidth x dstHeight bitmap and
     * centers it. A src that already has the target size is returned as is, not copied. For
     * 1080x1920 into 2560x1920 the ratios are about 2.37 and 1.0, so the scale is 1 and dx = 740.
     */
    private fun scaleBitmap(src: Bitmap, dstWidth: Int, dstHeight: Int): Bitmap {
        if (src.width == dstWidth && src.height == dstHeight) {
            return src
        }

        var dst: Bitmap
        var scale: Float

        val widthScale = dstWidth / src.width.toFloat()
        val heightScale = dstHeight / src.height.toFloat()

        val minScale = min(widthScale, heightScale)

        // Takes src's config, or ARGB_8888 when src reports none.
        dst = Bitmap.createBitmap(dstWidth, dstHeight, src.config ?: Bitmap.Config.ARGB_8888)

        scale = minScale

        val matrix = Matrix()
        matrix.setScale(scale, scale)
        val dx = abs(dstWidth - src.width * scale) / 2
        val dy = abs(dstHeight - src.height * scale) / 2
        matrix.postTranslate(dx, dy)

        try {
            val canvas = Canvas(dst)
            val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
            canvas.drawBitmap(src, matrix, paint)
            canvas.setBitmap(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return dst
    }
}
