/*
 * Draws the input texture onto a full-screen quad that has been scaled, rotated and translated by
 * the shared PreviewDrawInfo. onInit compiles a pass-through shader and allocates the vertex
 * buffers. Each onDraw refreshes the draw info from the current sticker item, rebuilds the quad
 * vertices and issues one triangle-strip draw. onDraw does nothing and returns -1 until onInit has
 * run.
 */
package com.linecorp.kale.android.filter.oasis.filter.sticker;

import android.opengl.GLES20;

import com.linecorp.kale.android.camera.shooting.sticker.PreviewDrawInfo;
import com.linecorp.kale.android.camera.shooting.sticker.StickerItem;
import com.linecorp.kale.android.filter.oasis.filter.utils.AbleToFilter;
import com.linecorp.kale.android.filter.oasis.filter.utils.GLES20Ex;
import com.linecorp.kale.android.filter.oasis.filter.utils.GLMatrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import unnamed.GlErrorChecker;
import unnamed.GlProgramFactory;

public class PreviewFilter extends AbleToFilter.SafeFilter {
    /**
     * Samples the texture at the interpolated coordinate unchanged.
     */
    public static final String FILTER_TRANSFORM_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + " \n"
            + "uniform sampler2D inputImageTexture;\n"
            + " \n"
            + "void main()\n"
            + "{\n"
            + "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";
    /**
     * Uses vertex positions as-is; all transformation is done on the CPU in updateTransformMatrix.
     */
    public static final String FILTER_TRANSFORM_VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";

    private boolean isInitialized = false;
    private int progId;
    private int positionAttribute, textureCoordsAttribute;
    private int textureUniform;
    private FloatBuffer mGLCubeBuffer;
    /**
     * Scratch copy of tempVertexBuffer that is transformed each frame and then uploaded into
     * mGLCubeBuffer.
     */
    private float[] adjustVertexBuffer;
    private final StickerFilterChain owner;

    /**
     * Full-screen quad in triangle-strip order, with four vertices as x, y, z, w.
     */
    float[] tempVertexBuffer = new float[]{
            -1f, -1f, 0f, 1f,
            1f, -1f, 0f, 1f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 0f, 1f
    };

    public PreviewFilter(StickerFilterChain owner) {
        this.owner = owner;
    }

    /**
     * Divides only the x component of each of the four vertices, undoing the earlier multiply by
     * the aspect ratio.
     */
    private void adjustVertexBufferCUBE16(float[] argAdjustMe, float argRatio) {
        for (int i = 0; i < 4; ++i) {
            argAdjustMe[(i * 4) + 0] /= argRatio;
        }
    }

    /**
     * Replaced in onInit by the object from getPreviewDrawInfo; the NULL default keeps the field
     * non-null before then.
     */
    PreviewDrawInfo drawInfo = PreviewDrawInfo.NULL;

    private void updateTransformMatrix(StickerItem item) {
        // Refreshes the shared draw info from the item before its scale, rotation and translation
        // are read below.
        owner.getOasisParam().getPreviewDrawInfo().update(item);

        // This is width over height. For example, a 1080x1920 output gives 0.5625.
        final float previewRatio = (float) getOutputWidth() / (float) getOutputHeight();

        GLMatrix m = new GLMatrix();

        // Copies 16 floats, so GlProgramFactory.CUBE must hold at least 16 for adjustVertexBuffer
        // to fit.
        System.arraycopy(tempVertexBuffer, 0, adjustVertexBuffer, 0, 16);

        m.reset();
        // Moves x into a square-pixel space so the rotation below does not shear on non-square
        // outputs. For example, x=1 becomes 0.5625.
        m.postScale(previewRatio, 1, 1);
        m.mapPoints(adjustVertexBuffer);

        m.reset();
        final float s = drawInfo.scale;
        m.postScale(s, s, 1);
        m.postRotate(drawInfo.rotateZ, 0, 0, 1);
        // transX is multiplied by the ratio because it is applied in the stretched space; the
        // final divide brings it back to normalized units.
        m.postTranslate(drawInfo.transX * previewRatio, drawInfo.transY, 0);
        m.mapPoints(adjustVertexBuffer);

        // With scale 1 and no rotation or translation, x=0.5625 divided by 0.5625 returns to 1, so
        // the quad stays full-screen.
        adjustVertexBufferCUBE16(adjustVertexBuffer, previewRatio);


        ((Buffer) mGLCubeBuffer.put(adjustVertexBuffer)).position(0);

        m.reset();
    }

    @Override
    public boolean needToDraw() {
        return true;
    }

    @Override
    protected void onDestroy() {
        GLES20Ex.glDeleteProgram(this, progId);
    }

    @Override
    public int onDraw(int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {

        if (!isInitialized) {
            return -1;
        }

        // Reads the item currently shown by the owner's render filter on every draw.
        final StickerItem item = owner.renderFilter.currentItem.item;

        GLES20.glUseProgram(progId);
        updateTransformMatrix(item);

        ((Buffer) mGLCubeBuffer).position(0);

        // The target is cleared even when textureId is 0, so a missing texture produces an empty
        // frame.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Four floats per vertex with a 16-byte stride, matching the layout of tempVertexBuffer.
        GLES20.glVertexAttribPointer(positionAttribute, 4, GLES20.GL_FLOAT, false, 4 * 4, mGLCubeBuffer);
        GLES20.glEnableVertexAttribArray(positionAttribute);

        ((Buffer) textureBuffer).position(0);
        GLES20.glVertexAttribPointer(textureCoordsAttribute, 2, GLES20.GL_FLOAT, false, 4 * 2,
                textureBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordsAttribute);
        if (textureId != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(textureUniform, 0);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }


        GLES20.glDisableVertexAttribArray(positionAttribute);
        GLES20.glDisableVertexAttribArray(textureCoordsAttribute);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // The shared draw info is marked as drawn whether or not a texture was bound.
        owner.getOasisParam().getPreviewDrawInfo().isDrawn = true;

        return 0;
    }

    @Override
    protected void onInit() {
        progId = GlProgramFactory.createProgram(this, FILTER_TRANSFORM_VERTEX_SHADER, FILTER_TRANSFORM_FRAGMENT_SHADER);
        textureCoordsAttribute = GLES20.glGetAttribLocation(progId, "inputTextureCoordinate");
        positionAttribute = GLES20.glGetAttribLocation(progId, "position");
        textureUniform = GLES20.glGetUniformLocation(progId, "inputImageTexture");

        // Passes this line's own number so that a GL error reported by the checker points back
        // here.
        GlErrorChecker.check("transform filter", new Throwable().getStackTrace()[0].getLineNumber());

        // A direct buffer in native byte order is needed for glVertexAttribPointer to read client
        // memory.
        mGLCubeBuffer = ByteBuffer.allocateDirect(GlProgramFactory.CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) mGLCubeBuffer.put(GlProgramFactory.CUBE)).position(0);

        adjustVertexBuffer = new float[GlProgramFactory.CUBE.length];

        drawInfo = owner.getOasisParam().getPreviewDrawInfo();

        isInitialized = true;
    }
}
