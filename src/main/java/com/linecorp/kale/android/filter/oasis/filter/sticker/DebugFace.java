/*
 * Draws a debug overlay of face-tracking data over the current frame with a small GL program that
 * plots colored points and lines in clip coordinates. onInit must run first to build the shader,
 * the client-side float and short buffers and one vertex/index GL buffer pair. Each onDraw binds
 * that pair with an interleaved 7-float layout (x, y, z, r, g, b, a). For every valid face it then
 * fills the shared faceFeature array and calls drawFace, which draws the parts switched on by the
 * static config subject.
 */
package com.linecorp.kale.android.filter.oasis.filter.sticker;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.linecorp.kuru.impl.FaceData;
import com.linecorp.kale.android.camera.shooting.sticker.StickerItem;
import com.linecorp.kale.android.config.DebugProperty;
import com.linecorp.kale.android.filter.oasis.filter.utils.AbleToFilter;
import com.linecorp.sodacam.android.filter.engine.oasis.utils.GLHelper;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import org.apache.commons.lang3.ArrayUtils;

import unnamed.GlProgramFactory;
import io.reactivex.subjects.BehaviorSubject;

import static android.opengl.GLES20.*;
import static com.linecorp.kale.android.filter.oasis.filter.utils.GLES20Ex.glDeleteProgram;

public class DebugFace extends AbleToFilter.SafeFilter {
    private final StickerFilterChain owner;
    /**
     * Shared by every instance; drawFace reads its value once per face, so pushing a new Config
     * applies from the next drawn face.
     */
    public static BehaviorSubject config = BehaviorSubject.createDefault(Config.DEFAULT);

    /**
     * Colors for the 108 feature points: indices below 66 use ORIGINAL (white points, green lines)
     * and the rest use EXTENDED (white points, red lines).
     */
    enum Type {
        ORIGINAL(new float[]{1, 1, 1}, new float[]{0, 1, 0}),
        EXTENDED(new float[]{1, 1, 1}, new float[]{1, 0, 0});

        final float[] pointColor;
        final float[] lineColor;

        Type(float[] pointColor, float[] lineColor) {
            this.pointColor = pointColor;
            this.lineColor = lineColor;
        }

        boolean isScale() {
            return this == EXTENDED;
        }
    }

    public enum Config {
        DEFAULT(new Builder()),
        /**
         * ALL keeps the defaults and adds triangles and 3D points, so it enables everything except
         * extra-only sensetime drawing.
         */
        ALL(new Builder().threeDim(true).triangle(true)),
        POINT_ONLY(new Builder().off().point(true)),
        LINE_ONLY(new Builder().off().line(true)),
        TRIANGLE_ONLY(new Builder().off().triangle(true)),
        SENSETIME_ONLY(new Builder().off().sensetime(true)),
        SENSETIME_EXTRA_ONLY(new Builder().off().sensetimeExtraOnly(true)),
        THREE_DIM(new Builder().off().threeDim(true));

        /**
         * Defaults are points, lines and sensetime points on, with triangles, 3D points and
         * extra-only off.
         */
        public static final class Builder {
            private boolean point = true;
            private boolean line = true;
            private boolean triangle = false;
            private boolean sensetime = true;
            private boolean threeDim = false;
            private boolean sensetimeExtraOnly = false;

            /**
             * Clears point, line, triangle and sensetime but leaves threeDim and
             * sensetimeExtraOnly, so THREE_DIM ends up drawing only the 3D points.
             */
            public Builder off() {
                sensetime = false;
                line = false;
                point = false;
                triangle = false;
                return this;
            }

            public Builder point(boolean onoff) {
                point = onoff;
                return this;
            }

            public Builder line(boolean onoff) {
                line = onoff;
                return this;
            }

            public Builder triangle(boolean onoff) {
                triangle = onoff;
                return this;
            }

            public Builder sensetime(boolean onoff) {
                sensetime = onoff;
                return this;
            }

            /**
             * Also sets sensetime, because extra-only drawing happens inside drawFace's sensetime
             * branch; passing false turns the whole sensetime overlay off.
             */
            public Builder sensetimeExtraOnly(boolean onoff) {
                sensetime = onoff;
                sensetimeExtraOnly = onoff;
                return this;
            }

            public Builder threeDim(boolean onoff) {
                threeDim = onoff;
                return this;
            }
        }

        Config(Builder builder) {
            point = builder.point;
            line = builder.line;
            triangle = builder.triangle;
            sensetime = builder.sensetime;
            sensetimeExtraOnly = builder.sensetimeExtraOnly;
            threeDim = builder.threeDim;
        }

        public boolean point;
        public boolean line;
        public boolean triangle;
        public boolean sensetime;
        public boolean threeDim;
        public boolean sensetimeExtraOnly;
    }

    public DebugFace(StickerFilterChain owner) {
        this.owner = owner;
    }

    @Override
    public boolean needToDraw() {
        // Skips the pass entirely when no face is detected, so onDraw never runs with an empty
        // face list.
        return owner.getHumanModel().faceDetected();
    }

    private int progId;
    private int vbo;
    private int ibo;
    private int positionAttribute;
    private int colorAttribute;

    @Override
    protected void onDestroy() {
        // Frees the vertex and index buffers created together in onInit, then the shader program.
        int[] buffer = {vbo, ibo};
        glDeleteBuffers(2, buffer, 0);
        glDeleteProgram(this, progId);
    }

    /**
     * Holds 108 vertices of 7 floats each (756 floats), rewritten by each populate call before it
     * is uploaded.
     */
    FloatBuffer points;
    FloatBuffer pointsST;
    FloatBuffer pointsPortrait;

    /**
     * Writes sz vertices from x,y pairs in ptList, so ptList must hold at least 2*sz floats. When
     * lineColor is set it takes each point's line color, otherwise its point color, with alpha a.
     * The position is rewound to 0 so the upload starts at the first vertex.
     */
    private void populate(float[] ptList, int sz, float a, boolean lineColor) {
        points.position(0);
        for (int i = 0, j = 0; i < sz; ++i) {
            float x = ptList[j++];
            float y = ptList[j++];
            points.put(x);
            points.put(y);
            points.put(1);
            // For example, i = 70 with lineColor true writes color (1, 0, 0, a), while i = 10
            // writes (0, 1, 0, a).
            Type type = (i < 66) ? Type.ORIGINAL : Type.EXTENDED;
            points.put(lineColor ? type.lineColor[0] : type.pointColor[0]);
            points.put(lineColor ? type.lineColor[1] : type.pointColor[1]);
            points.put(lineColor ? type.lineColor[2] : type.pointColor[2]);
            points.put(a);
        }
        points.position(0);
    }

    /**
     * Same layout as the four-argument populate, but it always uses the point colors.
     */
    private void populate(float[] ptList, int sz, float a) {
        points.position(0);
        for (int i = 0, j = 0; i < sz; ++i) {
            float x = ptList[j++];
            float y = ptList[j++];
            points.put(x);
            points.put(y);
            points.put(1);
            Type type = (i < 66) ? Type.ORIGINAL : Type.EXTENDED;
            points.put(type.pointColor[0]);
            points.put(type.pointColor[1]);
            points.put(type.pointColor[2]);
            points.put(a);
        }
        points.position(0);
    }

    ShortBuffer lineElements;

    FloatBuffer points3D;

    @Override
    public int onDraw(int oes, FloatBuffer squareVertex, FloatBuffer textureVertex) {

        glUseProgram(progId);
        glBindBuffer(GL_ARRAY_BUFFER, vbo);
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, ibo);

        glEnableVertexAttribArray(positionAttribute);
        glEnableVertexAttribArray(colorAttribute);

        // Stride is 7 floats (28 bytes); color starts after the 3 position floats at byte 12.
        glVertexAttribPointer(positionAttribute, 3, GL_FLOAT, false, 7 * 4, 0);
        glVertexAttribPointer(colorAttribute, 4, GL_FLOAT, false, 7 * 4, 3 * 4);

        // Lines are drawn 2 pixels wide during this pass and reset to 1 afterwards.
        glLineWidth(2f);
        // Blending uses whatever blend function is currently in effect; it matters for the
        // 0.1-alpha triangle lines.
        glEnable(GL_BLEND);

        for (FaceData fd : owner.getHumanModel().fds) {
            if (!fd.isValid)
                continue;
            // Passes the shared faceFeature array, which drawFace reads right after, so the build
            // and the draw stay paired for each face.
            FaceFeature.INSTANCE.buildFaceFeature(StickerItem.SkinEx.NULL, fd, aspectRatio, faceFeature);
            drawFace(fd);
        }

        glLineWidth(1f);
        glDisableVertexAttribArray(positionAttribute);
        glDisableVertexAttribArray(colorAttribute);
        glBindBuffer(GL_ARRAY_BUFFER, 0);
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);

        glDisable(GL_BLEND);

        // Draws directly into the bound target and ignores the input texture.
        return 0;
    }

    /**
     * Shared feature-point storage, overwritten for each face in onDraw.
     */
    float[] faceFeature = new float[FaceFeature.VEC2 * 108];

    @Override
    protected void onInit() {
        // Points are 10 pixels wide. Only 3 position components are supplied, so w defaults to 1
        // and x,y are used as clip coordinates directly.
        progId = GlProgramFactory.glCreateProgram(this, "#ifdef GL_FRAGMENT_PRECISION_HIGH\n"
                + "precision highp float;\n"
                + "#else\n"
                + "precision mediump float;\n"
                + "#endif\n"
                + "attribute vec4 position;\n"
                + "attribute mediump vec4 vertex_color;\n"
                + "varying mediump vec4 color;\n"
                + "void main() {\n"
                + "  color = vertex_color;\n"
                + "  gl_PointSize = 10.0;\n"
                + "  gl_Position = position;\n"
                + "}", "varying mediump vec4 color;\n"
                + "void main() {\n"
                + "  gl_FragColor = color;\n"
                + "}");

        positionAttribute = glGetAttribLocation(progId, "position");
        colorAttribute = glGetAttribLocation(progId, "vertex_color");

        lineElements = GLHelper.INSTANCE.createShortBuffer(FaceFeature.lines);
        // Each capacity is a vertex count times 7 floats: 108 feature points, 278 sensetime
        // points, 198 3D points, 132 portrait points, 1 center point and 4 rectangle corners.
        points = GLHelper.INSTANCE.createFloatBuffer(756);

        pointsST = GLHelper.INSTANCE.createFloatBuffer(1946);
        points3D = GLHelper.INSTANCE.createFloatBuffer(1386);
        pointsPortrait = GLHelper.INSTANCE.createFloatBuffer(924);
        centerPointST = GLHelper.INSTANCE.createFloatBuffer(7);
        boundarypPoints = GLHelper.INSTANCE.createFloatBuffer(28);
        boundaryRectElements = GLHelper.INSTANCE.createShortBuffer(boundaryLines);

        int[] vboArray = new int[2];
        // One GL buffer pair serves every pass, so each pass uploads its own vertex and index data
        // just before drawing.
        glGenBuffers(2, vboArray, 0);
        vbo = vboArray[0];
        ibo = vboArray[1];

        triangleElements = GLHelper.INSTANCE.createShortBuffer(FaceFeature.trianglesToLines);
    }

    ShortBuffer triangleElements;

    /**
     * Used until the first output size arrives.
     */
    private float aspectRatio = (float) 4 / (float) 3;

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Height over width, e.g. 1080x1440 gives 1440/1080 ≈ 1.333.
        aspectRatio = (float) height / (float) width;
    }

    private void drawFace(FaceData faceData){
        float[] faceFeature = this.faceFeature;
        // Read once here, so all passes for one face use the same settings.
        Config config = (Config) DebugFace.config.getValue();
        if (config.point) {
            populate(faceFeature, 108, 1f);
            glBufferData(GL_ARRAY_BUFFER, points.capacity() * 4, points, GL_STREAM_DRAW);
            glDrawArrays(GL_POINTS, 0, 108);
        }
        if (config.line) {
            populate(faceFeature, 108, 1f, true);
            glBufferData(GL_ARRAY_BUFFER, points.capacity() * 4, points, GL_STREAM_DRAW);
            // The index buffer is re-uploaded because the triangle and rectangle passes overwrite
            // the same ibo.
            glBufferData(GL_ELEMENT_ARRAY_BUFFER, lineElements.capacity() * 2,
                    lineElements,  GL_STATIC_DRAW);
            glDrawElements(GL_LINES, FaceFeature.lines.length, GL_UNSIGNED_SHORT, 0);
        }
        if (config.triangle) {
            // Triangle edges reuse the feature points at alpha 0.1 and are drawn as line pairs
            // from trianglesToLines.
            populate(faceFeature, 108, 0.1f, true);
            glBufferData(GL_ARRAY_BUFFER, points.capacity() * 4, points, GL_STREAM_DRAW);
            glBufferData(GL_ELEMENT_ARRAY_BUFFER, triangleElements.capacity() * 2,
                    triangleElements, GL_STATIC_DRAW);
            glDrawElements(GL_LINES, FaceFeature.trianglesToLines.length, GL_UNSIGNED_SHORT, 0);
        }
        if (config.sensetime) {
            // Concatenates the extra and eyeball-contour shapes and puts the main sensetime shape
            // in front unless extra-only is set. The highlight index below therefore counts from
            // whichever shape comes first.
            float[] ulseeShape = ArrayUtils.addAll(faceData.sensetimeExtraVertexShape, faceData.sensetimeEyeballContourVertexShape);
            if (!config.sensetimeExtraOnly) {
                ulseeShape = ArrayUtils.addAll(faceData.sensetimeVertexShape, ulseeShape);
            }
            pointsST.position(0);
            // pointsST holds at most 278 vertices, so a longer combined shape makes put throw
            // BufferOverflowException.
            int numPoint = ulseeShape.length / 2;
            for (int i = 0; i < numPoint; ++i) {
                float x = ulseeShape[i * 2 + 0];
                float y = ulseeShape[i * 2 + 1];
                pointsST.put(x);
                pointsST.put(y);
                pointsST.put(1);
                // The point whose index equals debugFacePoint is drawn red and all others blue;
                // e.g. with debugFacePoint 5 the sixth point is red.
                pointsST.put((i == DebugProperty.INSTANCE.debugFacePoint) ? 1 : 0);
                pointsST.put(0);
                pointsST.put((i == DebugProperty.INSTANCE.debugFacePoint) ? 0 : 1);
                pointsST.put(1);
            }
            pointsST.position(0);
            // The whole capacity is uploaded, but only numPoint vertices are drawn, so stale data
            // past them is never shown.
            glBufferData(GL_ARRAY_BUFFER, pointsST.capacity() * 4, pointsST, GL_STREAM_DRAW);
            glDrawArrays(GL_POINTS, 0, numPoint);

            boundarypPoints.position(0);

            // Corners go clockwise from left-top; boundaryLines joins 0-1, 1-2, 2-3, 3-0 into a
            // closed outline.
            RectF rect = faceData.vertexFaceRect;
            boundaryPointsArray[0] = rect.left;
            boundaryPointsArray[1] = rect.top;
            boundaryPointsArray[2] = rect.right;
            boundaryPointsArray[3] = rect.top;
            boundaryPointsArray[4] = rect.right;
            boundaryPointsArray[5] = rect.bottom;
            boundaryPointsArray[6] = rect.left;
            boundaryPointsArray[7] = rect.bottom;

            for(int i=0; i < 4; i++){
                float x = boundaryPointsArray[i * 2 + 0];
                float y = boundaryPointsArray[i * 2 + 1];
                boundarypPoints.put(x);
                boundarypPoints.put(y);
                boundarypPoints.put(1);
                // The left-top corner is red and the other corners blue, so edges touching it
                // shade from red to blue.
                boundarypPoints.put((i == 0) ? 1 : 0);
                boundarypPoints.put(0);
                boundarypPoints.put((i == 0) ? 0 : 1);
                boundarypPoints.put(1);
            }

            boundarypPoints.position(0);

            glBufferData(GL_ARRAY_BUFFER, boundarypPoints.capacity() * 4, boundarypPoints, GL_STREAM_DRAW);
            glBufferData(GL_ELEMENT_ARRAY_BUFFER, boundaryRectElements.capacity() * 2,
                    boundaryRectElements, GL_STATIC_DRAW);
            glDrawElements(GL_LINES, boundaryLines.length, GL_UNSIGNED_SHORT, 0);

            // postConcat applies the detection shape matrix first and the vertex matrix second
            // when the pose center is mapped.
            normalizeMat.reset();
            normalizeMat.set(owner.getOasisParam().getKuruEngineEventListener().getDetectionShapeMatrix());
            normalizeMat.postConcat(owner.getOasisParam().getKuruEngineEventListener().getDetectionVertexMatrix());

            centerPointST.position(0);
            // Pose entries 3 and 4 are taken as the face center's x and y before mapping.
            centerPointArray[0] = faceData.ulseePose[3];
            centerPointArray[1] = faceData.ulseePose[4];

            normalizeMat.mapPoints(centerPointArray);

            centerPointST.put(centerPointArray[0]);
            centerPointST.put(centerPointArray[1]);
            centerPointST.put(1);
            // The center point is drawn magenta (1, 0, 1, 1).
            centerPointST.put(1);
            centerPointST.put(1);
            centerPointST.put(0);
            centerPointST.put(1);

            centerPointST.position(0);
            glBufferData(GL_ARRAY_BUFFER, centerPointST.capacity() * 4, centerPointST, GL_STREAM_DRAW);
            // the buffer holds a single center point
            glDrawArrays(GL_POINTS, 0, 1);
        }
        if (config.threeDim) {
            float[] ulseeShape3d = faceData.ulseeShape3d;
            points3D.position(0);
            // Reads x,y,z triples and drops z. points3D holds at most 198 vertices.
            int numPoint = ulseeShape3d.length / 3;
            for (int i = 0; i < numPoint; ++i) {
                // Coordinates are divided by 45, e.g. x = 22.5 maps to 0.5; values beyond ±45 fall
                // outside clip space and are not drawn.
                float x = ulseeShape3d[i * 3 + 0] / 45f;
                float y = ulseeShape3d[i * 3 + 1] / 45f;
                points3D.put(x);
                points3D.put(y);
                points3D.put(1);
                points3D.put(1);
                points3D.put(0);
                points3D.put(0);
                points3D.put(1);
            }
            points3D.position(0);
            glBufferData(GL_ARRAY_BUFFER, points3D.capacity() * 4, points3D, GL_STREAM_DRAW);
            glDrawArrays(GL_POINTS, 0, numPoint);
        }
    }

    Matrix normalizeMat = new Matrix();

    FloatBuffer centerPointST;
    float[] boundaryPointsArray = new float[2 * 4];
    float[] centerPointArray = new float[2];
    FloatBuffer boundarypPoints;
    ShortBuffer boundaryRectElements;
    /**
     * Index pairs for GL_LINES that close the four-corner rectangle.
     */
    public static final short[] boundaryLines = new short[]{0, 1, 1, 2, 2, 3, 3, 0};
}
