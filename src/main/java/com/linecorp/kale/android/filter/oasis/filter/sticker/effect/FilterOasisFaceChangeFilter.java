/*
 * A face-swap effect over a camera frame or still image. Each frame is first blurred into a buffer
 * a fifth of the output size. The inner filter then draws the original frame and, over it, a mesh
 * for every detected face textured with the pixels of the next face. Those donor pixels are relit
 * by the ratio of the two blurred colours and blended in through a mask texture. The outer class
 * owns both frame buffers and calls the blur pass before the face pass on each frame. buildFace
 * turns human-model landmarks into mesh positions and texture coordinates just before the meshes
 * are drawn.
 */
package com.linecorp.kale.android.filter.oasis.filter.sticker.effect;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.opengl.GLES20;

import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter;
import com.linecorp.kuru.impl.FaceData;
import com.linecorp.kuru.impl.GroupFrameBuffer;
import com.linecorp.kale.android.camera.shooting.sticker.HumanModel;
import com.linecorp.kale.android.filter.oasis.filter.utils.FaceConst;
import com.linecorp.kale.android.filter.oasis.filter.utils.GLES20Ex;
import com.linecorp.kale.android.filter.oasis.filter.utils.GLMatrix;
import com.linecorp.kale.android.filter.oasis.filter.utils.Size;
import com.linecorp.kale.android.filter.oasis.filter.utils.Vector3;
import com.fendezo.renderkit.R;
import com.fendezo.renderkit.RenderKitConfig;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import unnamed.GaussianBlurFilter;
import unnamed.GlProgramFactory;

public class FilterOasisFaceChangeFilter extends FilterOasisEffectFilter {
    private FaceChangeFilter faceChangeFilter;
    /**
     * Read and cleared by the inner filter: the first video frame that has several faces builds
     * the mesh but returns before drawing it.
     */
    private boolean isFirstRender = true;
    private GaussianBlurFilter gaussianBlurFilter = new GaussianBlurFilter();
    /**
     * Created in onInit, sized in onOutputSizeChanged and released at the end of each onDraw once
     * the face pass has sampled it.
     */
    private GroupFrameBuffer blurFrameBuffer;

    /**
     * Both filters go into the inherited list, but onDraw drives them itself, blur first and then
     * the face pass.
     */
    public FilterOasisFaceChangeFilter() {
        super(new ArrayList<>());
        filters.add(gaussianBlurFilter);

        faceChangeFilter = new FaceChangeFilter();
        filters.add(faceChangeFilter);
    }

    /**
     * Attaches the blur buffer to the engine only while the engine wrapper exists and is alive;
     * otherwise it is left unattached.
     */
    private void setupGroupFrameBuffer() {
        if (param.getKuruEngineWrapper() != null && param.getKuruEngineWrapper().isAlive()) {
            GroupFrameBuffer.setEngine(param.getKuruEngineWrapper(), blurFrameBuffer);
        }
    }

    @SuppressLint("WrongCall")
    @Override public int onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        // Returns -1 and draws nothing when the filter is not initialized or its group frame
        // buffer is not ready.
        if (!isInitialized() || !groupFrameBuffer.isReady()) {
            return -1;
        }

        // The blur renders into the small buffer, and the texture it returns becomes the second
        // sampler of the face pass.
        gaussianBlurFilter.setGroupFrameBuffer(blurFrameBuffer);
        int blurTexture = gaussianBlurFilter.onDraw(textureId, cubeBuffer, textureBuffer);
        // Restores the full output viewport, because the blur pass targets a buffer a fifth the
        // size.
        GLES20.glViewport(0, 0, groupFrameBuffer.getWidth(), groupFrameBuffer.getHeight());
        groupFrameBuffer.bind();

        // Must be set before the face pass draws; that pass samples the unblurred textureId on
        // unit 0 and this blurred copy on unit 1.
        faceChangeFilter.filterSourceTexture2 = blurTexture;
        faceChangeFilter.onDraw(textureId, cubeBuffer, textureBuffer);

        int outTexture = groupFrameBuffer.unbindAndGetTexture();
        // Released only after the face pass, since the face pass still reads blurTexture.
        blurFrameBuffer.releaseAllUsage();

        return outTexture;
    }

    @Override public void onInit() {
        super.onInit();
        // Must run before onOutputSizeChanged, which dereferences this buffer.
        blurFrameBuffer = new GroupFrameBuffer(param.getKuruEngineWrapper());
    }

    @Override public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);

        // the blur pass runs at a fifth of the output size
        blurFrameBuffer.onOutputSizeChanged(Math.round(width / 5.f), Math.round(height / 5.f));
        gaussianBlurFilter.onOutputSizeChanged(Math.round(width / 5.f), Math.round(height / 5.f));

        // The shorter side divided by 100, capped at 8. For example 1080×1920 gives 10.8 and is
        // capped to 8, while 480×640 gives 4.8. The same output gets a 216×384 blur buffer.
        float blurSize = Math.min((Math.min(width, height) / 100.f), 8.0f);

        // On GPUs reported with a floating-point issue the radius is capped further, at 3.3.
        if (RenderKitConfig.renderKitInterface.hasGPUFloatingIssue()) {
            blurSize = Math.min(blurSize, 3.3f);
        }
        gaussianBlurFilter.setBlurSize(blurSize);
        setupGroupFrameBuffer();
    }

    class FaceChangeFilter extends GPUImageFilter {
        /**
         * Passes three independent coordinate sets through to the fragment stage: the face's own
         * location, the donor location and the mask coordinates.
         */
        public static final String FACE_CHANGE_VERTEX_SHADER = " "
            + " attribute vec4 position;\n"
            + "   attribute vec4 inputTextureCoordinate;\n"
            + "   attribute vec4 inputTextureCoordinate2;\n"
            + "   attribute vec4 inputTextureCoordinate3;\n"
            + "   \n"
            + "   \n"
            + "   \n"
            + "   varying vec2 textureCoordinate;\n"
            + "   varying vec2 textureCoordinate2;\n"
            + "   varying vec2 textureCoordinate3;\n"
            + "   \n"
            + "   void main()\n"
            + "   {\n"
            + "       gl_Position = position;\n"
            + "       textureCoordinate = inputTextureCoordinate.xy;\n"
            + "       textureCoordinate2 = inputTextureCoordinate2.xy;\n"
            + "       textureCoordinate3 = inputTextureCoordinate3.xy;\n"
            + "       \n"
            + "   } ";
        /**
         * base is the pixel under the mesh and color is the donor pixel. The donor is multiplied
         * by blurBase/blurColor, the ratio of the blurred surroundings at the two places, so it
         * takes on the local lighting. Where the donor alpha is 0 the original is kept. The mask
         * alpha then mixes result and base, and the output alpha is forced to 1.
         */
        public static final String FACE_CHANGE_FRAGMENT_SHADER = ""
                + "  precision highp float;\n"
                + "   \n"
                + "   varying highp vec2 textureCoordinate;\n"
                + "   varying highp vec2 textureCoordinate2;\n"
                + "   varying highp vec2 textureCoordinate3;\n"
                + "   \n"
                + "   uniform sampler2D inputImageTexture;\n"
                + "   uniform sampler2D inputImageTexture2;\n"
                + "   uniform sampler2D inputImageTexture3;\n"
                + "   \n"
                + "   \n"
                + "   void main()\n"
                + "   {\n"
                + "       lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
                + "       \n"
                + "       \n"
                + "       \n"
                + "           \n"
                + "           lowp vec2 pos2 = vec2(textureCoordinate2.x, textureCoordinate2.y);\n"
                + "          highp vec4 color = texture2D(inputImageTexture, pos2);\n"
                + "           lowp vec2 blurCoordinate = vec2(textureCoordinate.x,textureCoordinate.y);\n"
                + "           highp vec4 blurBase = texture2D(inputImageTexture2, blurCoordinate);\n"
                + "           lowp vec2 blurCoordinate2 = vec2( textureCoordinate2.x,textureCoordinate2.y);\n"
                + "           highp vec4 blurColor =   texture2D(inputImageTexture2, blurCoordinate2);\n"
                + "           highp vec4 mask = texture2D(inputImageTexture3, textureCoordinate3);\n"
                + "           \n"
                + "           highp vec4 result;\n"
                + "           \n"
                + "           if(color.a == 0.0)\n"
                + "           {\n"
                + "               result = base;\n"
                + "               \n"
                + "           }\n"
                + "           else\n"
                + "           {\n"
                + "               result =   color* (((blurBase/blurColor - 1.0)*1.0) + 1.0);\n"
                + "               \n"
                + "           }\n"
                + "           gl_FragColor =  vec4( (result.rgb*mask.a + base.rgb*(1.0 - mask.a))*1.0 , 1.0);\n"
                + "   }";

        private static final String TAG = "FaceChangeFilter";
        /**
         * One row per possible face: 66 landmarks as xyz clip positions, and as uv texture
         * coordinates in the next array.
         */
        private final float[][] facePoints = new float[HumanModel.getMaxFace()][66 * 3];
        private final float[][] cameraTexturePoints = new float[HumanModel.getMaxFace()][66 * 2];

        /**
         * Shader locations filled by bindLocation after the program is built in onInit.
         */
        private int gluInputImageTexture2;
        private int glaInputTextureCoordinate2;
        private int glaInputTextureCoordinate3;
        private int gluInputImageTexture3 = -1;

        /**
         * Set by the outer filter each frame; while it is 0, unit 1 is left unbound.
         */
        public int filterSourceTexture2 = 0;
        /**
         * 0 until the queued mask upload runs on the first draw after onInit.
         */
        private int mFaceMaskTextureId = 0;

        /**
         * One face at a time: positions, donor texture coordinates and own-location texture
         * coordinates, each overwritten for every face drawn.
         */
        private FloatBuffer faceVertexBuffer;
        private FloatBuffer faceVertexBuffer2;
        private FloatBuffer faceVertexBuffer3;

        private ShortBuffer drawListBuffer;
        private FloatBuffer maskTextureBuffer;

        private final int positionComponentCount = 3;
        private final int textureComponentCount = 2;

        /**
         * Filled in onDraw just before buildFace reads it; buildFace uses it as the width and
         * height of the landmark coordinates.
         */
        Size size = Size.NULL;

        public FaceChangeFilter() {
            super(FACE_CHANGE_VERTEX_SHADER, FACE_CHANGE_FRAGMENT_SHADER, new GPUImageFilter());
        }

        private void bindLocation() {
            glaInputTextureCoordinate2 = GLES20.glGetAttribLocation(mGLProgId, "inputTextureCoordinate2");
            glaInputTextureCoordinate3 = GLES20.glGetAttribLocation(mGLProgId, "inputTextureCoordinate3");
            gluInputImageTexture2 = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture2");
            gluInputImageTexture3 = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture3");
        }

        /**
         * Each buffer is sized for one face. The mask coordinates and triangle indices are
         * constant, written once here, and rewound so GL reads them from the start.
         */
        private void loadBuffer() {
            faceVertexBuffer = ByteBuffer.allocateDirect(4 * facePoints[0].length).order(ByteOrder.nativeOrder()).asFloatBuffer();
            faceVertexBuffer2 = ByteBuffer.allocateDirect(4 * cameraTexturePoints[0].length).order(ByteOrder.nativeOrder()).asFloatBuffer();
            faceVertexBuffer3 = ByteBuffer.allocateDirect(4 * cameraTexturePoints[0].length).order(ByteOrder.nativeOrder()).asFloatBuffer();
            maskTextureBuffer = ByteBuffer.allocateDirect(4 * cameraTexturePoints[0].length).order(ByteOrder.nativeOrder()).asFloatBuffer();
            maskTextureBuffer.put(FaceConst.faceChangeTextureVertex);
            maskTextureBuffer.position(0);
            drawListBuffer = ByteBuffer.allocateDirect(FaceConst.faceChangeTriangles.length * 4).order(ByteOrder.nativeOrder()).asShortBuffer();
            drawListBuffer.put(FaceConst.faceChangeTriangles);
            drawListBuffer.position(0);
        }

        Matrix matrix = new Matrix();

        /**
         * Rotates projected points by 270° and then divides by the crop ratio. Android's
         * postRotate(270) maps (x, y) to (y, -x), so (0.2, 0.5) becomes (0.5, -0.2) before
         * scaling.
         */
        private void buildMatrix(){
            matrix.reset();
            matrix.postRotate(270);
            matrix.postScale(1 / getHumanModel().cropRatio.x, 1 / getHumanModel().cropRatio.y);
        }

        /**
         * Pairs each face with the next one, wrapping around. With two faces, face 0 takes face
         * 1's shape and face 1 takes face 0's. Needs faceNum above 0 for the modulo; onDraw calls
         * it only when there are at least two faces.
         */
        void buildFace() {
            buildMatrix();
            int width = size.width;
            int height = size.height;

            int faceNum = (Integer) getHumanModel().faceNum.getValue();
            for (int index = 0; index < faceNum; index++) {
                FaceData face = getHumanModel().fds.get(index);
                float[] deformationTextureCoord = face.ulseeShapePortrait;
                FaceData faceNext = getHumanModel().fds.get((index + 1) % faceNum);
                float[] imageShapePoints = faceNext.ulseeShapePortrait;
                float[] modelShapePoints = faceNext.ulseeShape3d;

                float heightHalf = (float) height / 2;
                float widthHalf = (float) width / 2;
                GLMatrix rotateMat = new GLMatrix();
                rotateMat.postRotate(face.compensatedPitch, 1, 0, 0);
                rotateMat.postRotate(face.compensatedYaw, 0, 1, 0);
                rotateMat.postRotate(face.legacyRoll, 0, 0, 1);
                GLMatrix perspective = new GLMatrix();
                // Entries 0 and 5 of the matrix scale x and y by 15500 over half the size. The
                // same constant over faceScale gives the depth scale_2_Z below.
                perspective.getM()[0] = 15500.0f / widthHalf;
                perspective.getM()[5] = 15500.0f / heightHalf;
                rotateMat.postConcat(perspective);
                float scale_2_Z = 15500.0f / face.faceScale;
                PointF faceCenter = face.faceCenter;
                // The face centre's offset from the image centre, normalised by half the size and
                // multiplied by the depth. Dividing by the depth later puts the model origin back
                // at that normalised centre. For example, width 720 and centre x 540 give 0.5·z,
                // which becomes 0.5 after the divide.
                float baseX = (faceCenter.x - widthHalf) * scale_2_Z / widthHalf;
                float baseY = (faceCenter.y - heightHalf) * scale_2_Z / heightHalf;
                float[] baseValue = new float[]{baseX, baseY, scale_2_Z};

                // Walks the landmarks from 65 down to 0; indices below 27 are outline points and
                // the rest are inner points.
                for (int j = 66; j-- > 0;) {
                    if (j < 27) {
                        // outline points come straight from the 2D shape
                        float ox = deformationTextureCoord[j * 2];
                        float oy = deformationTextureCoord[j * 2 + 1];
                        // The x axis is mirrored: ox 0 maps to 1 and ox equal to width maps to -1,
                        // while y runs from -1 at the top edge to 1.
                        facePoints[index][j * 3] = 1.0f - (ox * 2.f / width);
                        facePoints[index][j * 3 + 1] = (-1.0f + (oy * 2.f / height));
                        facePoints[index][j * 3 + 2] = 1.0f;
                    } else {
                        // inner points are projected from the next face's 3D shape with this face's pose
                        float x = modelShapePoints[j * 3] * getHumanModel().cropRatio.x;
                        float y = modelShapePoints[j * 3 + 1];
                        float z = modelShapePoints[j * 3 + 2];
                        Vector3 point = new Vector3(x, y, z);
                        // The depth is computed first and overwrites the model z, because both 2D
                        // coordinates below divide by it.
                        z = point.dotProduct(rotateMat.getRowVector3(2)) + baseValue[2];
                        float x_2d = (point.dotProduct(rotateMat.getRowVector3(0)) + baseValue[0]) / z;
                        float y_2d = (point.dotProduct(rotateMat.getRowVector3(1)) + baseValue[1]) / z;
                        float[] p = new float[] {x_2d, y_2d};
                        this.matrix.mapPoints(p);

                        facePoints[index][j * 3] = p[0];
                        facePoints[index][j * 3 + 1] = p[1];
                        facePoints[index][j * 3 + 2] = 1.0f;
                    }
                    // Texture coordinates come from the next face's 2D shape, with u mirrored. For
                    // example, x 180 with width 720 gives u 0.75.
                    cameraTexturePoints[index][j * 2] = 1.0f - imageShapePoints[j * 2] / width;
                    cameraTexturePoints[index][j * 2 + 1] = imageShapePoints[j * 2 + 1] / height;
                }
            }

        }

        /**
         * Draws the source through a scale matrix into a new bitmap of the same config; filter
         * turns bitmap filtering on or off.
         */
        public Bitmap createScaledBitmap(Bitmap source, int width, int height, boolean filter) {
            Matrix m = new Matrix();
            m.setScale((float) width / source.getWidth(), (float) height / source.getHeight());
            Bitmap converted = Bitmap.createBitmap(width, height, source.getConfig());
            Canvas canvas = new Canvas(converted);

            Paint paint = new Paint();
            paint.setFilterBitmap(filter);
            canvas.drawBitmap(source, m, paint);
            return converted;
        }

        @Override public void onDestroy() {
            super.onDestroy();
            // Resetting the id to 0 lets a later onInit queue the mask upload again.
            GLES20Ex.glDeleteTextures(this, 1, new int[]{mFaceMaskTextureId}, 0);
            mFaceMaskTextureId = 0;
        }

        @Override public int onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
            // The pre-filter draws the whole original frame first, so only the face meshes are
            // drawn over it with this program.
            preFilter.onDraw(textureId, cubeBuffer, textureBuffer);
            GLES20.glUseProgram(mGLProgId);
            // Runs after glUseProgram, so the queued mask upload happens while this program is
            // current.
            runPendingOnDrawTasks();
            if (!isInitialized()) {
                return -1;
            }

            GLES20.glEnableVertexAttribArray(mGLAttribPosition);
            GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

            // Units 0, 1 and 2 match the three samplers; a texture whose id is 0 is left unbound.
            if (textureId != 0) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                GLES20.glUniform1i(mGLUniformTexture, 0);
            }

            if (filterSourceTexture2 != 0) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture2);
                GLES20.glUniform1i(gluInputImageTexture2, 1);
            }

            if (mFaceMaskTextureId != 0) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFaceMaskTextureId);
                GLES20.glUniform1i(gluInputImageTexture3, 2);
            }

            onDrawArraysPre();
            GLES20.glEnable(GLES20.GL_BLEND);
            // The fragment alpha is always 1, so this blend replaces the pixels under each mesh.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            int faceCount = (Integer) getHumanModel().faceNum.getValue();
            Size previewSize = getHumanModel().previewSize;
            // Image mode uses the edit detection size with width and height swapped. Video without
            // PBO sync derives the width from the preview aspect ratio: a 1280×720 preview and
            // base width 720 give (1280, 720). Otherwise the preview size is used swapped.
            if (param.getMode().isImage()) {
                Size imageSize = param.getKuruEngineEventListener().getEditDetectionSize(previewSize.width, previewSize.height);
                size.set(imageSize.height, imageSize.width);
            } else if (param.getKuruEngineEventListener().usesPBOSync() == false) {
                float imageRatio = (float)previewSize.width / previewSize.height;
                int baseImageWidth = param.getKuruEngineEventListener().getBaseImageWidth();
                size.set((int)(imageRatio * baseImageWidth), baseImageWidth);
            } else {
                size.set(previewSize.height, previewSize.width);
            }

            // With fewer than two faces there is no partner to swap with, so only the pre-filter's
            // frame stays in the output.
            if (faceCount > 1) {
                buildFace();
                // Returns before any mesh is drawn and before the disables at the end of this
                // method.
                if (isFirstRender && param.getMode().isVideo())  {
                    isFirstRender = false;
                    return 0;
                }

                for (int i = 0; i < faceCount; i++) {
                    // The mesh for face i samples its own location from cameraTexturePoints of the
                    // previous index, because buildFace stored face i+1's location at index i.
                    // With three faces, i = 0 gives 2.
                    int imagePreIndex = (i + faceCount - 1) % faceCount;
                    // Rewinding after each put makes every face overwrite the same one-face buffer
                    // from the start.
                    faceVertexBuffer.put(facePoints[i]);
                    faceVertexBuffer.position(0);
                    // A stride of 12 is three 4-byte floats per vertex; the texture attributes
                    // below use 8, which is two floats.
                    GLES20.glVertexAttribPointer(mGLAttribPosition, positionComponentCount, GLES20.GL_FLOAT, false, 12, faceVertexBuffer);
                    faceVertexBuffer2.put(cameraTexturePoints[imagePreIndex]);
                    faceVertexBuffer2.position(0);
                    GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, textureComponentCount, GLES20.GL_FLOAT, false, 8, faceVertexBuffer2);
                    GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
                    faceVertexBuffer3.put(cameraTexturePoints[i]);
                    faceVertexBuffer3.position(0);
                    GLES20.glVertexAttribPointer(glaInputTextureCoordinate2, textureComponentCount, GLES20.GL_FLOAT, false, 8, faceVertexBuffer3);
                    GLES20.glEnableVertexAttribArray(glaInputTextureCoordinate2);
                    GLES20.glVertexAttribPointer(glaInputTextureCoordinate3, textureComponentCount, GLES20.GL_FLOAT, false, 8, maskTextureBuffer);
                    GLES20.glEnableVertexAttribArray(glaInputTextureCoordinate3);
                    // The index list from FaceConst is drawn as a single triangle strip for each
                    // face.
                    GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, FaceConst.faceChangeTriangles.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
                }
            }

            // Turns off the extra attributes and blending so later filters start from the usual
            // state.
            GLES20.glDisableVertexAttribArray(glaInputTextureCoordinate3);
            GLES20.glDisableVertexAttribArray(glaInputTextureCoordinate2);
            GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
            GLES20.glDisableVertexAttribArray(mGLAttribPosition);
            GLES20.glDisable(GLES20.GL_BLEND);

            return 0;
        }

        @Override public void onInit() {
            super.onInit();
            // The program from super.onInit must exist before the attribute and uniform locations
            // are looked up.
            bindLocation();
            loadBuffer();
            if (mFaceMaskTextureId == 0) {
                // The mask is decoded inside runOnDraw, so the work and the texture upload happen
                // at the next onDraw on the GL thread.
                runOnDraw(new Runnable() {
                    @Override public void run() {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inDither = true;
                        options.inScaled = false;
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        options.inPurgeable = true;
                        Bitmap bitmap = BitmapFactory.decodeResource(RenderKitConfig.getInstance().getAppContext().getResources(), R.drawable.mask_face_change, options);
                        // Resized to 320×427 without filtering before the mask is built.
                        bitmap = createScaledBitmap(bitmap, 320, 427, false);

                        // the green channel of the mask becomes a single-channel alpha texture
                        ByteBuffer alphaBuffer = ByteBuffer.allocate(bitmap.getHeight() * bitmap.getWidth());
                        // Pixels are read row by row, which matches the width × height layout of
                        // the uploaded texture.
                        for (int y = 0; y < bitmap.getHeight(); y++) {
                            for (int x = 0; x < bitmap.getWidth(); x++) {
                                byte alpha = (byte) Color.green(bitmap.getPixel(x, y));
                                alphaBuffer.put(alpha);
                            }
                        }
                        alphaBuffer.position(0);
                        // Uploaded as a GL_ALPHA texture, so the fragment shader reads the mask's
                        // green values through mask.a.
                        mFaceMaskTextureId = GlProgramFactory.loadTexture(this, alphaBuffer, bitmap.getWidth(), bitmap.getHeight(), GLES20.GL_ALPHA, mFaceMaskTextureId);
                    }
                });
            }
        }
    }

}
