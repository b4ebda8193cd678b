/*
 * Builds a GPUImage filter group whose only filter draws an Android external OES texture onto the
 * current render target. Callers pass a 4x4 texture transform matrix and a crop scale through the
 * group, which forwards both to that filter. The vertex shader multiplies each texture coordinate
 * by the matrix, and applyScale trims the coordinate rectangle evenly from both sides. The
 * filter's buffer and uniform location exist only after onInit, and a matrix set earlier is
 * replaced there.
 */
package unnamed;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import androidx.core.util.Pair;

import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class TextureFilterGroup extends FilterGroup{

    ExternalTextureFilter filter;

    public TextureFilterGroup() {
        super(createFilters());

        // Relies on createFilters putting the external-texture filter first; the cast fails if
        // that order changes.
        filter = (ExternalTextureFilter) filters.get(0);
    }

    public void setScale(Pair<Float, Float> scale){
        // Both Pair values are unboxed, so a null value throws.
        filter.applyScale(scale.first, scale.second);
    }

    public void setTextureTransformMatrix(float[] transformMatrix){
        filter.setTextureTransformMatrix(transformMatrix);
    }

    public static ArrayList<GPUImageFilter> createFilters(){
        ArrayList<GPUImageFilter> filters = new ArrayList<>();

        filters.add(new ExternalTextureFilter());

        return filters;
    }

    public static class ExternalTextureFilter extends GPUImageFilter {
        /**
         * Four (s, t) corners in triangle-strip order, covering the whole texture.
         */
        private static final float[] DEFAULT_TEXTURE_COORDS = {
                0.0f, 0.0f,
                1.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 1.0f
        };

        private float[] transformMatrix;
        private int transformLocation;

        private FloatBuffer textureBuffer;
        private boolean clearFrame = false;

        /**
         * Public and rewritten in place by applyScale; copied into textureBuffer on every draw.
         */
        public float[] textureCoords = new float[DEFAULT_TEXTURE_COORDS.length];

        public ExternalTextureFilter(){
            super("" +
                    "attribute vec4 position;\n" +
                    "attribute vec4 inputTextureCoordinate;\n" +
                    " \n" +
                    "uniform mat4 textureTransform;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    " \n" +
                    "void main()\n" +
                    "{\n" +
                    "    textureCoordinate = (textureTransform * inputTextureCoordinate).xy;\n" +
                    "    gl_Position = position;\n" +
                    "}",
                    "#extension GL_OES_EGL_image_external : require\n" +
                            "varying highp vec2 textureCoordinate;\n" +
                            " \n" +
                            "uniform samplerExternalOES inputImageTexture;\n" +
                            " \n" +
                            "void main()\n" +
                            "{\n" +
                            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                            "}"
            );
        }

        public void applyScale(float scaleX, float scaleY){
            // An exact scale of 1, 1 restores the full-texture coordinates.
            if(scaleX == 1f && scaleY == 1f){
                for (int i = 0; i < DEFAULT_TEXTURE_COORDS.length; i++) {
                    textureCoords[i] = DEFAULT_TEXTURE_COORDS[i];
                }
                return;
            }

            // margin_top goes to the s values at even indexes and margin_bottom to the t values at
            // odd indexes; example: scaleX 0.8 gives s from 0.1 to 0.9, and scaleY 0.5 gives t
            // from 0.25 to 0.75.
            float margin_top = (1f - scaleX) / 2f;
            float margin_bottom = (1f - scaleY) / 2f;

            textureCoords[0] = margin_top;
            textureCoords[4] = margin_top;

            textureCoords[6] = 1-margin_top;
            textureCoords[2] = 1-margin_top;

            textureCoords[1] = margin_bottom;
            textureCoords[3] = margin_bottom;

            textureCoords[5] = 1-margin_bottom;
            textureCoords[7] = 1-margin_bottom;
        }



        @Override
        public int onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
            if(clearFrame){
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
            GLES20.glUseProgram(mGLProgId);
            // Pending tasks run while this program is bound, so uniform values they set apply to
            // it.
            runPendingOnDrawTasks();
            // Before init this returns -1 with the program bound but no attribute or texture
            // touched.
            if (!isInitialized()) {
                return -1;
            }

            cubeBuffer.position(0);
            // Two floats per vertex, because the cube buffer holds 2D positions.
            GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
            GLES20.glEnableVertexAttribArray(mGLAttribPosition);

            // The member buffer, not the textureBuffer parameter, supplies the coordinates, so the
            // cropped coordinates are used and the caller's are ignored.
            this.textureBuffer.put(this.textureCoords).position(0);
            GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, this.textureBuffer);
            GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

            // Uses the array last set; the one created in onInit holds zeros until
            // setTextureTransformMatrix replaces it, so set the matrix after initialization.
            GLES20.glUniformMatrix4fv(transformLocation, 1, false, transformMatrix, 0);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // External textures must be bound to GL_TEXTURE_EXTERNAL_OES rather than GL_TEXTURE_2D
            // to match the samplerExternalOES in the fragment shader.
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);

            // The sampler reads texture unit 0, the unit made active above.
            GLES20.glUniform1i(mGLUniformTexture, 0);

            if(clearFrame){
                clearFrame = false; //only clears first frame
            } else{
                //Actual draw
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            }

            GLES20.glDisableVertexAttribArray(mGLAttribPosition);
            GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
            // Unbinding leaves the external target empty for later drawing.
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
            return 0;
        }

        @Override
        public void onInit() {
            super.onInit();

            // Four bytes per float in native order, so the eight coordinates take 32 bytes.
            textureBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            textureBuffer.put(textureCoords).position(0);

            transformMatrix = new float[16];
            // The uniform is looked up after super.onInit has set up the program.
            transformLocation = GLES20.glGetUniformLocation(getProgram(), "textureTransform");
        }

        public void setTextureTransformMatrix(float[] transform){
            // Keeps a reference to the caller's array, so later edits to it show up in the next
            // draw.
            transformMatrix = transform;
        }
    }
}
