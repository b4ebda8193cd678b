package unnamed

import android.graphics.Rect
import android.graphics.RectF
import android.opengl.GLES20
import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter
import com.linecorp.sodacam.android.camera.layoutpicture.LayoutPictureViewModel
import java.nio.FloatBuffer

/**
 * GL side of the layout (grid) picture: each shot is kept as a texture for its cell of the grid
 * the view model selects; the preview shows the live frame in the next free cell over the shots
 * taken, and drawLayout composites the finished cells into one picture. GL thread only.
 */
class LayoutPictureRenderHelper(private val viewModel: LayoutPictureViewModel) {
    private val cells = sortedMapOf<Int, GroupFrameBuffer>()
    private val result = ResultFrameBuffer()

    /** The last composited picture and its size. */
    class ResultFrameBuffer {
        internal val buffer = GroupFrameBuffer()
        private var lastWidth = 0
        private var lastHeight = 0

        internal fun record(width: Int, height: Int) {
            lastWidth = width
            lastHeight = height
        }

        fun lastTextureId(): Int = buffer.textureId()
        fun lastWidth(): Int = lastWidth
        fun lastHeight(): Int = lastHeight
    }

    private fun layoutList(): List<RectF> = viewModel.getGridOption().layoutList

    fun isActive(): Boolean = viewModel.isLayoutModeEnabled() && layoutList().isNotEmpty()

    fun isComplete(): Boolean = cells.size >= layoutList().size

    /** The cell the next shot goes to: the view model's pending cell, or the first free one. */
    private fun nextIndex(): Int {
        val pending = viewModel.getPendingIndex()
        if (pending >= 0) return pending
        return layoutList().indices.firstOrNull { it !in cells } ?: layoutList().lastIndex
    }

    /** Keeps the frame as the next cell's shot. */
    fun capture(bypassFilter: GPUImageFilter, textureId: Int, width: Int, height: Int, cubeBuffer: FloatBuffer, textureBuffer: FloatBuffer) {
        val index = nextIndex()
        if (index < 0) return
        val cell = cells.getOrPut(index) { GroupFrameBuffer() }
        cell.resize(width, height)
        cell.bind()
        GLES20.glViewport(0, 0, width, height)
        bypassFilter.onDraw(textureId, cubeBuffer, textureBuffer)
        cell.unbind()
    }

    private fun cellRect(index: Int, bounds: Rect): Rect {
        val r = layoutList()[index]
        return Rect(
            (bounds.left + r.left * bounds.width()).toInt(),
            (bounds.top + r.top * bounds.height()).toInt(),
            (bounds.left + r.right * bounds.width()).toInt(),
            (bounds.top + r.bottom * bounds.height()).toInt()
        )
    }

    /** Composites the shots into their cells at width × height; returns the picture's texture. */
    fun drawLayout(outputFilter: OutputFilter, width: Int, height: Int, cubeBuffer: FloatBuffer): Int {
        result.buffer.resize(width, height)
        result.buffer.bind()
        GLES20.glClearColor(1f, 1f, 1f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        val bounds = Rect(0, 0, width, height)
        for ((index, cell) in cells) {
            if (index > layoutList().lastIndex) continue
            outputFilter.setViewport(cellRect(index, bounds))
            outputFilter.onDraw(cell.textureId(), cubeBuffer, TEXTURE_BUFFER)
        }
        result.buffer.unbind()
        result.record(width, height)
        return result.lastTextureId()
    }

    /** The preview: the blurred live frame behind, the shots in their cells and the live frame in the next cell. */
    fun drawPreview(
        outputFilter: OutputFilter,
        bypassFilter: GPUImageFilter,
        blurFilter: GPUImageFilter,
        renderRect: Rect,
        textureId: Int,
        cubeBuffer: FloatBuffer,
        textureBuffer: FloatBuffer
    ) {
        GLES20.glViewport(renderRect.left, renderRect.top, renderRect.width(), renderRect.height())
        blurFilter.onDraw(textureId, cubeBuffer, textureBuffer)
        for ((index, cell) in cells) {
            if (index > layoutList().lastIndex) continue
            outputFilter.setViewport(cellRect(index, renderRect))
            outputFilter.onDraw(cell.textureId(), cubeBuffer, TEXTURE_BUFFER)
        }
        if (!isComplete()) {
            val rect = cellRect(nextIndex(), renderRect)
            GLES20.glViewport(rect.left, rect.top, rect.width(), rect.height())
            bypassFilter.onDraw(textureId, cubeBuffer, textureBuffer)
        }
    }

    /** The next cell in view coordinates, for the engine's layout-mode rect. */
    fun layoutRect(renderRect: Rect): Rect =
        if (layoutList().isEmpty()) Rect(renderRect) else cellRect(nextIndex().coerceAtLeast(0), renderRect)

    fun resultFrameBuffer(): ResultFrameBuffer? = if (result.lastWidth() > 0) result else null

    /** Drops shots whose cells the current grid no longer has. */
    fun refresh() {
        val count = layoutList().size
        cells.keys.filter { it >= count }.forEach { cells.remove(it)?.release() }
    }

    fun clear() {
        cells.values.forEach { it.release() }
        cells.clear()
    }

    fun release() {
        clear()
        result.buffer.release()
        result.record(0, 0)
    }

    companion object {
        private val TEXTURE_BUFFER: FloatBuffer = java.nio.ByteBuffer.allocateDirect(TextureRotation.NO_ROTATION.size * 4)
            .order(java.nio.ByteOrder.nativeOrder()).asFloatBuffer()
            .also { it.put(TextureRotation.NO_ROTATION).position(0) }
    }
}
