package unnamed

import android.opengl.GLES20
import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter
import java.nio.FloatBuffer

/**
 * Runs its filters in list order through the renderer's group frame buffer (the render chain of
 * RenderViewController): each one draws into the buffer, whose texture the next one reads. With
 * no filters, or before a buffer is set, the input texture comes back unchanged.
 */
open class OasisFilterGroup(
    protected val filters: MutableList<GPUImageFilter> = ArrayList()
) : GPUImageFilter() {

    private var groupFrameBuffer: GroupFrameBuffer? = null

    fun setGroupFrameBuffer(groupFrameBuffer: GroupFrameBuffer?) {
        this.groupFrameBuffer = groupFrameBuffer
    }

    fun addFilter(filter: GPUImageFilter) {
        filters.add(filter)
    }

    override fun onInit() {
        super.onInit()
        filters.forEach { it.init() }
    }

    override fun onDestroy() {
        filters.forEach { it.destroy() }
        super.onDestroy()
    }

    override fun onOutputSizeChanged(width: Int, height: Int) {
        super.onOutputSizeChanged(width, height)
        filters.forEach { it.onOutputSizeChanged(width, height) }
    }

    override fun onDraw(textureId: Int, cubeBuffer: FloatBuffer?, textureBuffer: FloatBuffer?): Int {
        runPendingOnDrawTasks()
        val buffer = groupFrameBuffer ?: return textureId
        var previousTexture = textureId
        for (filter in filters) {
            buffer.bind()
            GLES20.glViewport(0, 0, filter.outputWidth, filter.outputHeight)
            filter.onDraw(previousTexture, cubeBuffer, textureBuffer)
            previousTexture = buffer.unbindAndGetTextureId()
        }
        return previousTexture
    }
}
