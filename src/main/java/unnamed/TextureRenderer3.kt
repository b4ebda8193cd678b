/*
 * Draws a GL texture onto a full-viewport quad, choosing texture coordinates so that a zoomed
 * window of the image follows a touch point, and records that window in normalized image units.
 * setViewSize and initProgram must be called before draw, the latter on a thread with a current GL
 * context. Each draw rewrites the shared texture-coordinate buffer and displayRect in place, so
 * getDisplayRect returns a live object that changes with the next frame.
 */
package unnamed

import android.graphics.RectF
import android.opengl.GLES20
import android.util.Log
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sqrt

class TextureRenderer3 {
    /**
     * Clip-space corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
     */
    private val vertexCoords = floatArrayOf(
        -1f, -1f, 1f, -1f,
        -1f, 1f, 1f, 1f
    )

    /**
     * Initial texture coordinates matching the vertex order. draw overwrites the buffer with a
     * sub-rectangle on every frame.
     */
    private val textureCoords = floatArrayOf(
        0f, 0f, 1f, 0f, 0f, 1f,
        1f, 1f
    )

    private val vertexBuffer: FloatBuffer

    private val textureBuffer: FloatBuffer

    private var program: Int = 0

    private var positionHandle = -1

    private var textureHandle = -1

    private var texCoordHandle = -1

    private var viewWidth = 0

    private var viewHeight = 0

    private val displayRect = RectF()

    /**
     * Scratch arrays reused on every call; computeRectCoords and computeTextureCoords return these
     * same arrays, so results are valid only until the next call.
     */
    private val mappedCoords = FloatArray(8)

    private val tempPoint = FloatArray(2)

    init {
        // Direct buffers in native byte order, four bytes per float, as glVertexAttribPointer
        // reads from client memory. The position is reset so GL reads from the first element.
        vertexBuffer = ByteBuffer.allocateDirect(vertexCoords.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .apply {
                put(vertexCoords)
                position(0)
            }

        textureBuffer = ByteBuffer.allocateDirect(textureCoords.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .apply {
                put(textureCoords)
                position(0)
            }
    }

    private fun checkGlError(op: String) {
        // glGetError returns one queued flag per call, so the loop drains and logs them all
        // without throwing.
        var error = GLES20.glGetError()
        while (error != GLES20.GL_NO_ERROR) {
            Log.w(TAG, "$op: glError $error")
            error = GLES20.glGetError()
        }
    }

    /**
     * The viewWidth and viewHeight parameters are the draw size and shadow the fields, which hold
     * the view size. Example: image rect (0,0,1000,1000), width and height 1000, view and draw
     * size 500x500, scale 1, touch (500,500). Then outX is 250, outY 750, maxX 500 and maxY 1000,
     * so offsetX is 250 and offsetY is 750, giving (0.25, 0.25).
     */
    private fun computeTextureCoords(displayRect: RectF, width: Int, height: Int, viewWidth: Float,
                                     viewHeight: Float, centerX: Float, centerY: Float, scale: Float): FloatArray {
        val heightDiff = max((this.viewHeight - viewHeight / scale) / 2, 0f)
        val outX = centerX - displayRect.left - this.viewWidth / 2 + heightDiff
        val widthDiff = max((this.viewWidth - viewWidth / scale) / 2, 0f)
        val outY = centerY - displayRect.top + this.viewHeight / 2 - widthDiff

        // Parts of the rect lying outside the image bounds, from a negative origin or from
        // extending past width or height, are excluded from the range the window may travel.
        val left = max(0f, -displayRect.left)
        val right = if (displayRect.right > width) {
            displayRect.width() - (displayRect.right - width)
        } else {
            displayRect.width()
        }
        val top = max(0f, -displayRect.top)
        val bottom = if (displayRect.bottom > height) {
            displayRect.height() - (displayRect.bottom - height)
        } else {
            displayRect.height()
        }

        val maxY = bottom
        val maxX = right - viewWidth / scale + max(this.viewHeight - viewHeight, 0f)

        val offsetY = min(max(top + viewHeight / scale - max(this.viewWidth - viewWidth, 0f), outY), maxY)
        val offsetX = min(max(left, outX), maxX)

        // Offsets become fractions of the rect. 1 minus the Y fraction flips screen-down offsets
        // so they are measured from the opposite texture edge.
        tempPoint[0] = offsetX / displayRect.width()
        tempPoint[1] = 1 - offsetY / displayRect.height()

        return tempPoint
    }

    /**
     * Writes the four window corners in the same strip order as vertexCoords, so each clip corner
     * samples the matching window corner.
     */
    private fun computeRectCoords(x: Float, y: Float, width: Float, height: Float): FloatArray {
        with(mappedCoords) {
            val right = x + width
            val bottom = y + height

            this[0] = x
            this[1] = y

            this[2] = right
            this[3] = y

            this[4] = x
            this[5] = bottom

            this[6] = right
            this[7] = bottom

            return this
        }
    }

    fun draw(textureId: Int, imageRect: RectF, width: Int, height: Int, touchX: Float, touchY: Float, scale: Float) {
        val displayWidth = imageRect.width()
        val displayHeight = imageRect.height()

        // The square root of scale is the per-axis zoom. Scale 4 magnifies each side 2x and halves
        // the sampled window's width and height.
        val sqrt = sqrt(scale.toDouble()).toFloat()

        // The drawn extent never exceeds the view. An image smaller than the view on an axis is
        // drawn at its own size on that axis.
        val drawWidth = min(this.viewWidth.toFloat(), displayWidth)
        val drawHeight = min(this.viewHeight.toFloat(), displayHeight)

        val (x, y) = computeTextureCoords(imageRect, width, height, drawWidth, drawHeight, touchX, touchY, sqrt)
        // Continuing the computeTextureCoords example, the window is 500/1000 = 0.5 on each side.
        // Texture coordinates then span 0.25 to 0.75, which is the centre quarter of the image.
        val coords = computeRectCoords(x, y, drawWidth / displayWidth / sqrt, drawHeight / displayHeight / sqrt)

        with(textureBuffer) {
            put(coords)
            position(0)
        }

        // Visible window size in normalized units, used for displayRect. In the example both
        // values are 0.5, so displayRect becomes (0.25, 0.25, 0.75, 0.75), with top and right
        // clamped to the unit square.
        val wDisplayWidth = (drawWidth - max(this.viewHeight - drawHeight, 0f)) / displayWidth / sqrt
        val wDisplayHeight = (drawHeight - max(this.viewWidth - drawWidth, 0f)) / displayHeight / sqrt

        displayRect.set(
            x, max(1 - y - wDisplayHeight, 0f),
            min(x + wDisplayWidth, 1f), 1 - y
        )

        // Enlarges the viewport when the image is shorter or narrower than the view. For example,
        // a 500x500 view with drawHeight 250 gives scaledWidth 500 * 2 = 1000.
        val scaledWidth = (this.viewWidth * (this.viewHeight / drawHeight)).roundToInt()
        val scaledHeight = (this.viewHeight * (this.viewWidth / drawWidth)).roundToInt()

        GLES20.glViewport(0, 0, scaledWidth, scaledHeight)

        //shader uses
        checkGlError("onDrawFrame start")
        GLES20.glUseProgram(program)
        checkGlError("glUseProgram")

        //draw background
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        //pass vertex info
        vertexBuffer.position(0)
        // Two floats are supplied per vertex; GL fills the missing z and w of the vec4 attribute
        // with 0 and 1.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer)
        checkGlError("glVertexAttribPointer mGLAttribPosition")
        GLES20.glEnableVertexAttribArray(positionHandle)
        checkGlError("glEnableVertexAttribArray mGLAttribPosition")

        //pass texture coordinate info
        textureBuffer.position(0)
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer)
        checkGlError("glVertexAttribPointer mGLAttribTextureCoordinate")
        GLES20.glEnableVertexAttribArray(texCoordHandle)
        checkGlError("glEnableVertexAttribArray mGLAttribTextureCoordinate")

        //pass texture information
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        // Points the sampler uniform at unit 0, matching the texture just bound on GL_TEXTURE0.
        GLES20.glUniform1i(textureHandle, 0)

        //draw
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        checkGlError("glDrawArrays")

        // Leaves the attribute arrays disabled and no texture bound for whatever draws next on
        // this context.
        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(texCoordHandle)

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    fun getDisplayRect(): RectF {
        return displayRect
    }

    fun setViewSize(viewWidth: Int, viewHeight: Int) {
        this.viewWidth = viewWidth
        this.viewHeight = viewHeight
    }

    /**
     * The handle names must match the shader source below; a name that is not found yields -1.
     */
    fun initProgram() {
        program = GlProgramFactory.createProgram(this, VERTEX_SHADER, FRAGMENT_SHADER)

        positionHandle = GLES20.glGetAttribLocation(program, "position")
        checkGlError("glGetAttribLocation position")

        textureHandle = GLES20.glGetUniformLocation(program, "inputImageTexture")
        checkGlError("glGetUniformLocation inputImageTexture")

        texCoordHandle = GLES20.glGetAttribLocation(program, "inputTextureCoordinate")
        checkGlError("glGetAttribLocation inputTextureCoordinate")
    }

    companion object {
        private const val TAG = "TextureRender"

        /**
         * A pass-through vertex shader. The fragment shader below samples the bound texture at the
         * interpolated coordinate.
         */
        private const val VERTEX_SHADER = "" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +

                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}"

        private const val FRAGMENT_SHADER = "" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                "uniform sampler2D inputImageTexture;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}"
    }
}
