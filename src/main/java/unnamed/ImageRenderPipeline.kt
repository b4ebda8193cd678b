/*
 * Draws a texture to the screen. When a crop factor other than 1 is requested, it first draws the
 * texture into an offscreen framebuffer, then passes the framebuffer's texture to the image
 * renderer with the destination rectangle, content size and blur factor. Call resize before render
 * so the framebuffer and both renderers have their sizes.
 */
package unnamed

import android.graphics.RectF
import android.opengl.GLES20

class ImageRenderPipeline {

    private val imageRenderer = TextureRender2()
    private val blurRenderer = TextureRenderer2()
    private val framebuffer = Framebuffer()

    fun clearScreen() {
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
    }


    fun releaseFramebuffer() {
        framebuffer.release()
    }

    fun render(
        textureId: Int,
        imageRect: RectF,
        cropX: Float,
        cropY: Float,
        contentWidth: Float,
        contentHeight: Float,
        blurRadiusFactor: Float
    ) {
        var currentTextureId = textureId

        // The offscreen pass runs if either factor differs from 1. For example, cropX 1 with cropY
        // 0.5 takes it, and the framebuffer's texture then replaces the source. With both factors
        // at 1, the source texture goes straight to the final draw.
        if (cropX != 1f || cropY != 1f) {
            framebuffer.bind()
            blurRenderer.drawFrame(textureId, cropX, cropY)
            framebuffer.unbind()
            currentTextureId = framebuffer.textureId
        }

        imageRenderer.draw(currentTextureId, imageRect, contentWidth, contentHeight, blurRadiusFactor)
    }

    fun getBounds(): RectF {
        return imageRenderer.cropRect
    }

    fun resize(width: Int, height: Int, viewWidth: Int, viewHeight: Int) {
        framebuffer.setSize(width, height)
        blurRenderer.setViewportSize(width, height)
        imageRenderer.setViewSize(viewWidth, viewHeight)
    }

    fun release() {
        blurRenderer.initProgram()
        imageRenderer.setupProgram()
    }
}
