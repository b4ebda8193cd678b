/*
 * Builds a one-filter GPU group that mixes a sharp input image with a background texture according
 * to a focus shape chosen by GalleryBlurEffectType: a circle, a straight band, or the union of
 * per-face face and body mask quads. initFilter picks the single MaskFilter subclass and mFilter
 * caches it. The update methods forward shape parameters only when the cached filter is the
 * matching subclass, and otherwise do nothing. The circle and band filters do the mix in a
 * fragment shader that samples the background on texture unit 3, while the face/body filter uses
 * four blended draws that first build a mask in destination alpha. Changing the type through
 * updateOutFocusType destroys the current filter and builds a fresh one, so the background texture
 * and focus parameters must be sent again afterwards.
 */
package com.linecorp.sodacam.android.filter.engine.oasis.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.opengl.GLES20;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter;
import com.linecorp.sodacam.android.filter.engine.gpuimage.OpenGlUtils;
import com.linecorp.sodacam.android.filter.engine.oasis.FilterOasisParam;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryBlurEffectType;
import com.fendezo.soda.android.R;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import unnamed.SodaUtils;

public class FilterOasisOutFocusMaskFilter extends FilterOasisGroup {
    /**
     * Type the current filter was built for; updateOutFocusType compares against it to skip
     * rebuilding when the type is unchanged.
     */
    GalleryBlurEffectType galleryBlurEffectType;
    /**
     * Field initializers run after the superclass constructor, so this reads the first entry of
     * the list built by initFilter. The cast holds because initFilter only adds MaskFilter
     * subclasses, and updateOutFocusType reassigns this whenever the list is rebuilt.
     */
    MaskFilter mFilter = (MaskFilter) mFilters.get(0);

    /**
     * Common base that lets the group hold any of the three filters as one type and hand each a
     * background texture id.
     */
    static class MaskFilter extends GPUImageFilter {
        /**
         * -1 means no background texture has been set; OutFocusMaskFilter.onDraw falls back to a
         * plain copy of the input while it is -1.
         */
        public int mBackgroundTextureId = -1;

        public MaskFilter(String vertexShader, String fragmentShader) {
            super(vertexShader, fragmentShader);
        }

        public void setBackgroundTextureId(int backgroundTextureId) {
            if (mBackgroundTextureId != backgroundTextureId) {
                mBackgroundTextureId = backgroundTextureId;
            }
        }
    }


    /**
     * Draws the input over the background wherever a face or body mask quad covers the frame,
     * using a pass-through shader and blend modes rather than shader math.
     */
    static class OutFocusMaskFilter extends MaskFilter {
        private static final String TAG = "FilterOasisOutFocusMaskFilter";
        /**
         * Alpha-only 128×128 mask textures, loaded by tasks that onInit queues for the GL thread;
         * -1 means not yet loaded or already deleted.
         */
        private int mFaceMaskTextureId = -1;
        private int mBodyMaskTextureId = -1;
        /**
         * Room for five per-face quads each, filled by updateFocusRegion; only the first mFaceNum
         * entries are read.
         */
        private FloatBuffer[] mFaceMaskVertexBuffer = new FloatBuffer[5];
        private FloatBuffer[] mBodyMaskVertexBuffer = new FloatBuffer[5];
        private FloatBuffer mTextureCoordinateBuffer;
        /**
         * Corner coordinates for a four-vertex triangle strip, with t=1 on the first two vertices
         * and t=0 on the last two; onInit copies them into mTextureCoordinateBuffer, which
         * updateFocusRegion may later replace.
         */
        public float[] mTextureCoordinates = new float[]{0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};
        /**
         * Number of valid quads; zero or less makes onDraw copy the input straight through.
         */
        public int mFaceNum = 0;

        public OutFocusMaskFilter() {
            super("attribute vec4 position;\n" +
                            "attribute vec4 inputTextureCoordinate;\n" +
                            " \n" +
                            "varying vec2 textureCoordinate;\n" +
                            " \n" +
                            "void main()\n" +
                            "{\n" +
                            "    gl_Position = position;\n" +
                            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                            "}",
                    "varying highp vec2 textureCoordinate;\n" +
                            " \n" +
                            "uniform sampler2D inputImageTexture;\n" +
                            " \n" +
                            "void main()\n" +
                            "{\n" +
                            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                            "}");
        }


        /**
         * Stores references to the caller's buffers, not copies, so their contents must stay valid
         * until drawn. faceNum must not exceed 5, the length of the stored arrays, nor the length
         * of either input array, or the loop throws ArrayIndexOutOfBoundsException. Slots past
         * faceNum keep earlier references, but onDraw never reads them.
         */
        public void updateFocusRegion(int faceNum, FloatBuffer[] faceMaskVertexBuffer, FloatBuffer[] bodyMaskVertexBuffer, FloatBuffer textureCoordinateBuffer) {

            mFaceNum = faceNum;
            for (int i = 0; i < faceNum; i++) {

                mFaceMaskVertexBuffer[i] = faceMaskVertexBuffer[i];
                mBodyMaskVertexBuffer[i] = bodyMaskVertexBuffer[i];

            }

            // Replaces the strip coordinates built in onInit, so every mask quad is then textured
            // with the caller's coordinates.
            mTextureCoordinateBuffer = textureCoordinateBuffer;
        }


        @Override
        public void onDestroy() {
            // Deleting both mask textures and resetting the ids to -1 lets a later onInit queue
            // fresh loads.
            GLES20.glDeleteTextures(1, new int[]{this.mFaceMaskTextureId}, 0);
            this.mFaceMaskTextureId = -1;

            GLES20.glDeleteTextures(1, new int[]{this.mBodyMaskTextureId}, 0);
            this.mBodyMaskTextureId = -1;
        }

        @Override
        public int onDraw(int textureId, FloatBuffer cubeBuffer,
                          FloatBuffer textureBuffer) {

            // Queued tasks run before the init check, so the mask textures queued by onInit are
            // uploaded on the GL thread before the first masked draw.
            GLES20.glUseProgram(this.mGLProgId);
            runPendingOnDrawTasks();
            if (!isInitialized()) {
                return -1;
            }

            // With no face or no background texture there is nothing to mix, so the input is drawn
            // once as a full-screen strip and the pass ends.
            if (mFaceNum <= 0 || mBackgroundTextureId == -1) {

                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                    GLES20.glUniform1i(this.mGLUniformTexture, 0);
                    cubeBuffer.position(0);
                    GLES20.glVertexAttribPointer(this.mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
                    GLES20.glEnableVertexAttribArray(this.mGLAttribPosition);
                    GLES20.glVertexAttribPointer(this.mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
                    GLES20.glEnableVertexAttribArray(this.mGLAttribTextureCoordinate);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                    GLES20.glDisableVertexAttribArray(this.mGLAttribPosition);
                    GLES20.glDisableVertexAttribArray(this.mGLAttribTextureCoordinate);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                return 0;
            }

            // Clearing to transparent black zeroes destination alpha, which the following additive
            // draws turn into the focus mask.
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            // draw face mask
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // The mask textures are GL_ALPHA, so the pass-through shader outputs (0,0,0,mask) and
            // only destination alpha gains coverage.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mFaceMaskTextureId);

            GLES20.glEnable(GLES20.GL_BLEND);
            // ONE,ONE adds each quad onto what is already there, so overlapping faces and bodies
            // sum, and a fixed-point framebuffer clamps the total at 1.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);

            // Each quad reuses the same strip texture coordinates; both buffers are rewound to 0
            // because GL reads from the buffer's current position.
            for (int i = 0; i < mFaceNum; i++) {
                mFaceMaskVertexBuffer[i].position(0);
                GLES20.glVertexAttribPointer(this.mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, mFaceMaskVertexBuffer[i]);
                GLES20.glEnableVertexAttribArray(this.mGLAttribPosition);
                mTextureCoordinateBuffer.position(0);
                GLES20.glVertexAttribPointer(this.mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, mTextureCoordinateBuffer);
                GLES20.glEnableVertexAttribArray(this.mGLAttribTextureCoordinate);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            }

            // draw body mask
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mBodyMaskTextureId);

            for (int i = 0; i < mFaceNum; i++) {
                mBodyMaskVertexBuffer[i].position(0);
                GLES20.glVertexAttribPointer(this.mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, mBodyMaskVertexBuffer[i]);
                GLES20.glEnableVertexAttribArray(this.mGLAttribPosition);
                mTextureCoordinateBuffer.position(0);
                GLES20.glVertexAttribPointer(this.mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, mTextureCoordinateBuffer);
                GLES20.glEnableVertexAttribArray(this.mGLAttribTextureCoordinate);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            }

            GLES20.glDisable(GLES20.GL_BLEND);

            // draw background image
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mBackgroundTextureId);

            GLES20.glUniform1i(this.mGLUniformTexture, 0);
            cubeBuffer.position(0);
            GLES20.glVertexAttribPointer(this.mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
            GLES20.glEnableVertexAttribArray(this.mGLAttribPosition);
            GLES20.glVertexAttribPointer(this.mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
            GLES20.glEnableVertexAttribArray(this.mGLAttribTextureCoordinate);

            // Destination alpha now holds the mask m. Normally color becomes background rgb ×
            // background alpha, and alpha becomes background alpha × m. With the debug flag color
            // is zero, so after the final pass the out-of-focus area shows black.
            GLES20.glEnable(GLES20.GL_BLEND);
            // 지워질부분 적용 : GL_ZERO(0), GL_DST_ALPHA(772)
            // 살아 있는 부분 : GL_SRC_ALPHA(770) , GL_ZERO
            if (FilterOasisParam.debug.drawOutfocusMask) {

                GLES20.glBlendFuncSeparate(GLES20.GL_ZERO, GLES20.GL_ZERO, GLES20.GL_DST_ALPHA, GLES20.GL_ZERO);

            } else {
                GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ZERO, GLES20.GL_DST_ALPHA, GLES20.GL_ZERO);

            }
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            GLES20.glDisable(GLES20.GL_BLEND);

            // draw original face+body image on safe area
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(this.mGLUniformTexture, 0);
            cubeBuffer.position(0);
            GLES20.glVertexAttribPointer(this.mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
            GLES20.glEnableVertexAttribArray(this.mGLAttribPosition);
            GLES20.glVertexAttribPointer(this.mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
            GLES20.glEnableVertexAttribArray(this.mGLAttribTextureCoordinate);

            // Final pass with destination alpha m: color = original × m + previous color × (1−m),
            // alpha = original alpha + m. Example: m=0.5, opaque background 0.2, original 0.8
            // gives 0.8×0.5 + 0.2×0.5 = 0.5.
            GLES20.glEnable(GLES20.GL_BLEND);
            // 지워질부분 적용 : GL_DST_ALPHA(772)
            // 살아 있는 부분 : GL_ONE_MINUS_DST_ALPHA(773) ,
            GLES20.glBlendFuncSeparate(GLES20.GL_DST_ALPHA, GLES20.GL_ONE_MINUS_DST_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            GLES20.glDisable(GLES20.GL_BLEND);

            // Sets the clear color back to opaque black after the transparent clear at the start
            // of the masked path.
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glDisableVertexAttribArray(this.mGLAttribPosition);
            GLES20.glDisableVertexAttribArray(this.mGLAttribTextureCoordinate);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            return 0;
        }


        @Override
        public void onInit() {
            super.onInit();

            // Loads only when no texture exists yet. The work is queued with runOnDraw, so
            // decoding and upload happen on the GL thread during the next onDraw.
            if (this.mFaceMaskTextureId == -1) {
                runOnDraw(new Runnable() {
                    @Override
                    public void run() {

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inDither = true;
                        // inScaled false keeps the resource at its stored pixel size instead of
                        // density-scaling it; ARGB_8888 gives getPixel full 8-bit channels.
                        options.inScaled = false;
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        options.inPurgeable = true;
                        Bitmap faceMaskBitmap = BitmapFactory.decodeResource(SodaApplication.getContext().getResources(), R.drawable.ff_focus_mask_face, options);

                        // Forced to 128×128 without filtering, so the buffer below is always 16384
                        // bytes.
                        faceMaskBitmap = CreateScaledBitmap(faceMaskBitmap, 128, 128, false);

                        // One byte per texel: the green channel of each pixel, written row by row
                        // from the top, becomes the alpha value of the GL_ALPHA texture.
                        ByteBuffer combinedBuffer = ByteBuffer.allocate(faceMaskBitmap.getHeight() * faceMaskBitmap.getWidth());
                        for (int i = 0; i < faceMaskBitmap.getHeight(); i++) {
                            for (int j = 0; j < faceMaskBitmap.getWidth(); j++) {
                                int color = faceMaskBitmap.getPixel(j, i);
                                combinedBuffer.put((byte) Color.green(color));
                            }
                        }

                        // Rewinds the buffer so the upload reads from the first texel.
                        combinedBuffer.position(0);
                        mFaceMaskTextureId = OpenGlUtils.loadTexture(combinedBuffer, faceMaskBitmap.getWidth(),
                                faceMaskBitmap.getHeight(), GLES20.GL_ALPHA, mFaceMaskTextureId);
                    }
                });

            }

            // Same load as the face mask, from the body mask drawable.
            if (this.mBodyMaskTextureId == -1) {
                runOnDraw(new Runnable() {
                    @Override
                    public void run() {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inDither = true;
                        options.inScaled = false;
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        options.inPurgeable = true;
                        Bitmap bodyMaskBitmap = BitmapFactory.decodeResource(SodaApplication.getContext().getResources(), R.drawable.ff_focus_mask_body, options);

                        bodyMaskBitmap = CreateScaledBitmap(bodyMaskBitmap, 128, 128, false);

                        ByteBuffer combinedBuffer = ByteBuffer.allocate(bodyMaskBitmap.getHeight() * bodyMaskBitmap.getWidth());
                        for (int i = 0; i < bodyMaskBitmap.getHeight(); i++) {
                            for (int j = 0; j < bodyMaskBitmap.getWidth(); j++) {
                                int color = bodyMaskBitmap.getPixel(j, i);
                                combinedBuffer.put((byte) Color.green(color));
                            }
                        }

                        combinedBuffer.position(0);
                        mBodyMaskTextureId = OpenGlUtils.loadTexture(combinedBuffer, bodyMaskBitmap.getWidth(),
                                bodyMaskBitmap.getHeight(), GLES20.GL_ALPHA, mBodyMaskTextureId);

                    }
                });

            }

            // 8 floats × 4 bytes gives a 32-byte direct buffer; position is reset after put so GL
            // reads from the first coordinate.
            mTextureCoordinateBuffer = SodaUtils.uploadToBuffer(ByteBuffer.allocateDirect(mTextureCoordinates.length * 4));
            mTextureCoordinateBuffer.put(mTextureCoordinates).position(0);
        }


        /**
         * Scales src to exactly dstWidth×dstHeight by drawing it through a scale matrix onto a new
         * bitmap with src's config, so the aspect ratio is not kept. Example: a 512×256 source
         * scaled to 128×128 uses scale 0.25 by 0.5. filter turns bilinear sampling on, and src
         * itself is left as is.
         */
        public static Bitmap CreateScaledBitmap(Bitmap src, int dstWidth, int dstHeight, boolean filter) {
            Matrix m = new Matrix();
            m.setScale(dstWidth / (float) src.getWidth(), dstHeight / (float) src.getHeight());
            Bitmap result = Bitmap.createBitmap(dstWidth, dstHeight, src.getConfig());

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setFilterBitmap(filter);
            canvas.drawBitmap(src, m, paint);

            return result;
        }

    }

    /**
     * Mixes the input with the background by distance from a circle centre, entirely in the
     * fragment shader; the draw itself comes from GPUImageFilter.
     */
    static class OutFocusCircleMaskFilter extends MaskFilter {
        private static final String TAG = "OutFocusCircleMask";

        private int mInputImageTexture2Location;
        /**
         * Centre, radius and feather width are in texture coordinates; onInit sets defaults and
         * updateFocusRegionForCircle replaces them.
         */
        private PointF mCirclePoint;
        private int mExcludeCirclePointLocation;
        private float mCircleRadius;
        private int mExcludeCircleRadiusLocation;
        private float mExcludeBlurSize;
        private int mExcludeBlurSizeLocation;
        /**
         * Scales vertical offsets from the centre in the shader. onInit does not set it, so it
         * keeps Java's default 0 until setAspectRatio is called, which only
         * updateFocusRegionForCircle does.
         */
        private float mAspectRatio;
        private int mAspectRatioLocation;
        private int mDebugLocation;

        public OutFocusCircleMaskFilter() {

            super("attribute vec4 position;\n" +
                            "attribute vec4 inputTextureCoordinate;\n" +
                            " \n" +
                            "varying vec2 textureCoordinate;\n" +
                            " \n" +
                            "void main()\n" +
                            "{\n" +
                            "    gl_Position = position;\n" +
                            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                            "}",
                    SELECTIVE_BLUR_FRAGMENT_SHADER);

        }


        public void setExcludeCirclePoint(PointF point) {
            mCirclePoint = point;
        }

        public void setExcludeCircleRadius(float radius) {
            mCircleRadius = radius;
        }


        public void setExcludeBlurSize(float size) {
            mExcludeBlurSize = size;
        }

        public void setAspectRatio(float ratio) {
            mAspectRatio = ratio;
        }



        /**
         * Unbinds the background from unit 3 and makes unit 0 active again, so later texture binds
         * land on unit 0.
         */
        @Override
        protected void onDrawArraysAfter() {

            if (mBackgroundTextureId != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            }

        }

        /**
         * Binds the background on texture unit 3, leaving unit 0 for the input, then uploads the
         * circle uniforms. mCirclePoint is dereferenced, so a null point passed to
         * setExcludeCirclePoint throws here.
         */
        @Override
        protected void onDrawArraysPre() {

            if (mBackgroundTextureId != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBackgroundTextureId);

                GLES20.glUniform1i(mInputImageTexture2Location, 3);
            }

            GLES20.glUniform2fv(mExcludeCirclePointLocation, 1, new float[]{mCirclePoint.x, mCirclePoint.y}, 0);

            GLES20.glUniform1f(mExcludeCircleRadiusLocation, mCircleRadius);
            GLES20.glUniform1f(mExcludeBlurSizeLocation, mExcludeBlurSize);
            GLES20.glUniform1f(mAspectRatioLocation, mAspectRatio);

            // When the model's debug value is 1 the shader uses white instead of the background,
            // so the blurred region shows as white.
            GLES20.glUniform1i(mDebugLocation, FilterOasisParam.galleryBlurEffectModel.debug);
        }

        @Override
        public void onInit() {
            super.onInit();
            // Locations are looked up once here and reused on every draw.
            mInputImageTexture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");

            mExcludeCirclePointLocation = GLES20.glGetUniformLocation(getProgram(), "excludeCirclePoint");

            mExcludeCircleRadiusLocation = GLES20.glGetUniformLocation(getProgram(), "excludeCircleRadius");
            mExcludeBlurSizeLocation = GLES20.glGetUniformLocation(getProgram(), "excludeBlurSize");
            mAspectRatioLocation = GLES20.glGetUniformLocation(getProgram(), "aspectRatio");

            mDebugLocation = GLES20.glGetUniformLocation(getProgram(), "debug");

            // With these defaults the image stays fully sharp within 0.09375 of the centre (0.5,
            // 0.5), ramps between 0.09375 and 0.1875, and takes the background fully beyond
            // 0.1875.
            setExcludeCircleRadius(0.1875f);
            setExcludeCirclePoint(new PointF(0.5f, 0.5f));
            setExcludeBlurSize(0.09375f);
        }


        /**
         * The shader computes y' = cy + (y − cy) × aspectRatio before measuring distance; for
         * example, cy=0.5, y=0.6 and aspect 2 give y'=0.7. smoothstep(r − blur, r, d) is 0 inside
         * the inner radius, 1 past r and a smooth ramp between, and mix takes the sharp color at 0
         * and the background at 1.
         */
        public static final String SELECTIVE_BLUR_FRAGMENT_SHADER =
                "  varying highp vec2 textureCoordinate; \n" +
                "    \n" +
                "   uniform sampler2D inputImageTexture; \n" +
                "   uniform sampler2D inputImageTexture2; \n" +
                "    \n" +
                "   uniform lowp float excludeCircleRadius; \n" +
                "   uniform lowp vec2 excludeCirclePoint; \n" +
                "   uniform lowp float excludeBlurSize; \n" +
                "   uniform highp float aspectRatio; \n" +
                "   uniform lowp int debug; \n" +
                "    \n" +
                "   void main() \n" +
                "   { \n" +
                "       lowp vec4 sharpImageColor = texture2D(inputImageTexture, textureCoordinate); \n" +
                "       lowp vec4 blurredImageColor = texture2D(inputImageTexture2, textureCoordinate); \n" +
                "       if (debug == 1) {" +
                "       blurredImageColor = vec4(1.0, 1.0, 1.0, 1.0); \n" +
                "       } \n" +
                "       highp vec2 textureCoordinateToUse = vec2(textureCoordinate.x, (textureCoordinate.y * aspectRatio + excludeCirclePoint.y - excludeCirclePoint.y * aspectRatio)); \n" +
                "       highp float distanceFromCenter = distance(excludeCirclePoint, textureCoordinateToUse); \n" +
                "        \n" +
                "       gl_FragColor = mix(sharpImageColor, blurredImageColor, smoothstep(excludeCircleRadius - excludeBlurSize, excludeCircleRadius, distanceFromCenter)); \n" +
                "   } ";

        /**
         * Hides MaskFilter.mBackgroundTextureId; the override below and the draw hooks use this
         * field, so the base field stays -1 for this class.
         */
        public int mBackgroundTextureId = -1;

        @Override
        public void setBackgroundTextureId(int backgroundTextureId) {
            if (mBackgroundTextureId != backgroundTextureId) {
                mBackgroundTextureId = backgroundTextureId;
            }
        }


        /**
         * Creates no textures of its own, so there is nothing to release.
         */
        @Override
        public void onDestroy() {

        }
    }

    /**
     * Mixes sharp and background by perpendicular distance from the line through pointA and
     * pointB, which gives a sharp straight band.
     */
    static class OutFocusRectMaskFilter extends MaskFilter {
        private static final String TAG = "OutFocusRectMask";

        private int mInputImageTexture2Location;
        private PointF mPointA;
        private int mPointALocation;
        private PointF mPointB;
        private int mPointBLocation;
        /**
         * pointC is the raw point given to setPointB; its distance from pointA sets the band width
         * in the shader.
         */
        private PointF mPointC;
        private int mPointCLocation;
        /**
         * Used only while deriving pointB; the shader gets no aspect ratio.
         */
        private float mAspectRatio;
        private int mDebugLocation;

        public OutFocusRectMaskFilter() {
            super("attribute vec4 position;\n" +
                            "attribute vec4 inputTextureCoordinate;\n" +
                            " \n" +
                            "varying vec2 textureCoordinate;\n" +
                            " \n" +
                            "void main()\n" +
                            "{\n" +
                            "    gl_Position = position;\n" +
                            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                            "}",
                    RECT_BLUR_FRAGMENT_SHADER);

        }


        /**
         * Must be called before setPointB, which reads mPointA; updateFocusRegionForLinear keeps
         * that order.
         */
        public void setPointA(PointF pointA) {
            mPointA = pointA;
        }

        // pointB is derived by rotating the given point 90 degrees around pointA in aspect-corrected space
        public void setPointB(PointF pointB) {

            // Requires mPointA and a non-zero mAspectRatio to be set first; y is multiplied by the
            // aspect ratio before rotating and divided by it after. Example: A=(0.5,0.5), given
            // point (0.5,0.7), aspect 1. Android's Matrix maps the offset (0,0.2) to (−0.2,0), so
            // pointB=(0.3,0.5) and line AB is horizontal.
            mPointC = pointB;

            PointF pointA = new PointF(mPointA.x, mPointA.y * mAspectRatio);
            PointF pointC = new PointF(mPointC.x, mPointC.y * mAspectRatio);

            float[] skewPoint = new float[2];
            float[] src = new float[2];
            src[0] = pointC.x;
            src[1] = pointC.y;

            Matrix m = new Matrix();
            m.setRotate(90, pointA.x, pointA.y);
            m.mapPoints(skewPoint, src);

            PointF rotatedPoint = new PointF(skewPoint[0], skewPoint[1] / mAspectRatio);
            mPointB = rotatedPoint;
        }


        public void setAspectRatio(float ratio) {
            mAspectRatio = ratio;
        }




        /**
         * Restores unit 0 as the active unit after unbinding the background from unit 3.
         */
        @Override
        protected void onDrawArraysAfter() {

            if (mBackgroundTextureId != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            }

        }

        /**
         * Binds the background on unit 3 and sends the three points.
         */
        @Override
        protected void onDrawArraysPre() {

            if (mBackgroundTextureId != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBackgroundTextureId);

                GLES20.glUniform1i(mInputImageTexture2Location, 3);
            }

            // All three points are dereferenced and onInit sets no defaults, so
            // updateFocusRegionForLinear must run before the first draw.
            GLES20.glUniform2fv(mPointALocation, 1, new float[]{mPointA.x, mPointA.y}, 0);
            GLES20.glUniform2fv(mPointBLocation, 1, new float[]{mPointB.x, mPointB.y}, 0);
            GLES20.glUniform2fv(mPointCLocation, 1, new float[]{mPointC.x, mPointC.y}, 0);

            GLES20.glUniform1i(mDebugLocation, FilterOasisParam.galleryBlurEffectModel.debug);
        }

        @Override
        public void onInit() {
            super.onInit();
            mInputImageTexture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");

            mPointALocation = GLES20.glGetUniformLocation(getProgram(), "pointA");
            mPointBLocation = GLES20.glGetUniformLocation(getProgram(), "pointB");
            mPointCLocation = GLES20.glGetUniformLocation(getProgram(), "pointC");

            mDebugLocation = GLES20.glGetUniformLocation(getProgram(), "debug");


        }


        /**
         * dist = |cross(A,B,P)| / |AB| is P's perpendicular distance to line AB. With e = |AC|,
         * smoothstep(e/2, e, dist) keeps pixels within e/2 of the line sharp and takes the
         * background beyond e. With the example above, e=0.2: sharp for |y−0.5| ≤ 0.1, background
         * from 0.2.
         */
        public static final String RECT_BLUR_FRAGMENT_SHADER =
                "  precision highp float; \n" +
                "   varying highp vec2 textureCoordinate; \n" +
                "    \n" +
                "   uniform sampler2D inputImageTexture; \n" +
                "   uniform sampler2D inputImageTexture2; \n" +
                "    \n" +
                "   uniform vec2 pointA; \n" +
                "   uniform vec2 pointB; \n" +
                "   uniform vec2 pointC; \n" +
                "   uniform lowp int debug; \n" +
                "    \n" +
                "   float cross(vec2 A, vec2 B, vec2 C) \n" +
                "  { \n" +
                "      vec2 AB; \n" +
                "      vec2 AC; \n" +
                "      AB.x = B.x - A.x; \n" +
                "      AB.y = B.y - A.y; \n" +
                "      AC.x = C.x - A.x; \n" +
                "      AC.y = C.y - A.y; \n" +
                "       \n" +
                "      float cross = AB.x * AC.y - AB.y * AC.x; \n" +
                "       \n" +
                "      return cross; \n" +
                "  } \n" +
                "    \n" +
                "   void main() \n" +
                "   { \n" +
                "       vec4 sharpImageColor = texture2D(inputImageTexture, textureCoordinate); \n" +
                "       vec4 blurredImageColor = texture2D(inputImageTexture2, textureCoordinate); \n" +
                "       if (debug == 1) {" +
                "       blurredImageColor = vec4(1.0, 1.0, 1.0, 1.0); \n" +
                "       } \n" +
                "       float distanceAB = distance(pointA, pointB); \n" +
                "       float dist = abs(cross(pointA, pointB, textureCoordinate) / distanceAB); \n" +
                "       float excludeDistance = distance(pointA, pointC); \n" +
                "       float excludeLength = excludeDistance / 2.0; \n" +
                "        \n" +
                "       dist = smoothstep(excludeDistance - excludeLength, excludeDistance, dist); \n" +
                "       gl_FragColor = mix(sharpImageColor, blurredImageColor, dist); \n" +
                "   } ";


        /**
         * Hides MaskFilter.mBackgroundTextureId in the same way as the circle filter; the base
         * field stays -1 here.
         */
        public int mBackgroundTextureId = -1;


        @Override
        public void setBackgroundTextureId(int backgroundTextureId) {
            if (mBackgroundTextureId != backgroundTextureId) {
                mBackgroundTextureId = backgroundTextureId;
            }
        }


        /**
         * No textures are created by this class, so nothing is released.
         */
        @Override
        public void onDestroy() {

        }
    }


    /**
     * initFilter is called before the instance exists, which is why it is static.
     */
    public FilterOasisOutFocusMaskFilter(GalleryBlurEffectType type) {
        super(initFilter(type));
        galleryBlurEffectType = type;
    }

    /**
     * Each list holds exactly one filter: CIRCLE gives the circle filter, LINE gives the band
     * filter, and any other value, null included, gives the face/body mask filter.
     */
    public static ArrayList<GPUImageFilter> initFilter(GalleryBlurEffectType type) {

        ArrayList<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();

        if (type == GalleryBlurEffectType.CIRCLE) {
            filters.add(new OutFocusCircleMaskFilter());
        } else if (type == GalleryBlurEffectType.LINE) {
            filters.add(new OutFocusRectMaskFilter());
        } else {
            filters.add(new OutFocusMaskFilter());
        }

        return filters;
    }


    /**
     * Goes to whichever filter is current; the circle and band filters store it through their own
     * override. It must be sent again after updateOutFocusType replaces the filter.
     */
    public void setBackgroundTextureId(int backgroundTexId) {
        mFilter.setBackgroundTextureId(backgroundTexId);
    }

    /**
     * Forwarded only when the current filter is the face/body one; for other types the call does
     * nothing.
     */
    public void updateFocusRegion(int faceNum, FloatBuffer[] faceMaskVertexBuffer, FloatBuffer[] bodyMaskVertexBuffer, FloatBuffer textureCoordinateBuffer) {


        if(mFilter instanceof OutFocusMaskFilter){
            ((OutFocusMaskFilter)mFilter).updateFocusRegion(faceNum,faceMaskVertexBuffer,bodyMaskVertexBuffer, textureCoordinateBuffer);
        }


    }

    /**
     * Only the circle filter takes these, and this is the only place its aspect ratio is set.
     */
    public void updateFocusRegionForCircle(PointF point, float radius, float exculeBlur, float aspectRatio) {

        if(mFilter instanceof OutFocusCircleMaskFilter){
            ((OutFocusCircleMaskFilter)mFilter).setExcludeCirclePoint(point);
            ((OutFocusCircleMaskFilter)mFilter).setExcludeCircleRadius(radius);
            ((OutFocusCircleMaskFilter)mFilter).setExcludeBlurSize(exculeBlur);
            ((OutFocusCircleMaskFilter)mFilter).setAspectRatio(aspectRatio);

        }
    }

    /**
     * Aspect ratio and pointA are set before pointB because setPointB reads both.
     */
    public void updateFocusRegionForLinear(PointF pointA, PointF pointB, float aspectRatio) {

        if(mFilter instanceof OutFocusRectMaskFilter){

            ((OutFocusRectMaskFilter)mFilter).setAspectRatio(aspectRatio);
            ((OutFocusRectMaskFilter)mFilter).setPointA(pointA);
            ((OutFocusRectMaskFilter)mFilter).setPointB(pointB);

        }
    }


    /**
     * Rebuilds only when the type changes. The old filter is destroyed and the list emptied before
     * the new one is made and initialized. The new filter starts from its defaults: background id
     * -1 and, for the band filter, no points.
     */
    public void updateOutFocusType(GalleryBlurEffectType type) {
        if (galleryBlurEffectType == type)
            return;
        galleryBlurEffectType = type;

        mFilter.destroy();
        mFilters.clear();
        mFilters = initFilter(type);
        mFilter = (MaskFilter) mFilters.get(0);
        mFilter.init();
    }



}
