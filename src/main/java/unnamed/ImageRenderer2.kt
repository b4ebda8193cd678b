/*
 * Draws a texture into a view in up to two passes. When either scale factor differs from 1, the
 * texture is first rendered through the scale filter, with the offsets, into an offscreen
 * framebuffer. The framebuffer's texture, or the original one, is then drawn into the image rect
 * with rotation about the pivot. Call setSize before drawing, because it sizes the framebuffer and
 * filter to the frame and the drawer to the view.
 */
package unnamed

import android.graphics.RectF
import android.opengl.GLES20

class ImageRenderer2 {
    private val imageDrawer = TextureRenderer3()
    private val scaleFilter = TextureRender()
    private val frameBuffer = Framebuffer2()

    fun clearScreen() {
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
    }

    fun unbindFrame() {
        frameBuffer.unbind()
    }

    fun drawScaled(
        textureId: Int,
        imageRect: RectF,
        viewWidth: Int,
        viewHeight: Int,
        offsetX: Float,
        offsetY: Float,
        scaleX: Float,
        scaleY: Float,
        rotation: Float,
        pivotX: Float,
        pivotY: Float
    ) {
        var texureId = textureId
        // At exactly 1 on both axes the offscreen pass is skipped, and offsetX and offsetY then
        // have no effect.
        if (scaleX != 1f || scaleY != 1f) {
            frameBuffer.bind()

            scaleFilter.drawFrame(texureId, offsetX, offsetY, scaleX, scaleY)

            frameBuffer.unbind()
            // The final draw now reads the scaled result instead of the input texture.
            texureId = frameBuffer.textureId
        }

        imageDrawer.draw(texureId, imageRect, viewWidth, viewHeight, rotation, pivotX, pivotY)
    }

    fun getImageBounds() = imageDrawer.displayRect

    fun setSize(frameWidth: Int, frameHeight: Int, viewWidth: Int, viewHeight: Int) {
        frameBuffer.setSize(frameWidth, frameHeight)
        scaleFilter.setSize(frameWidth, frameHeight)
        imageDrawer.setViewSize(viewWidth, viewHeight)
    }

    fun releaseResources() {
        scaleFilter.initProgram()

        imageDrawer.initProgram()
    }
}
