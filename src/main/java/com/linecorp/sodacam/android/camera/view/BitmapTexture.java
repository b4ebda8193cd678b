/*
 * Uploads a Bitmap into a new GLES 2.0 texture and keeps the bitmap size, a transform Matrix and a
 * display size derived from that matrix's rotation. loadBitmap first calls release, so an instance
 * holds at most one texture name, and getTextureId returns -1 when none is held.
 * getTransformedCoords maps the corners of a unit square through the stored matrix. Every GLES
 * call here needs a GL context current on the calling thread.
 */
package com.linecorp.sodacam.android.camera.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.linecorp.sodacam.android.camera.model.AspectRatioType;

import javax.microedition.khronos.opengles.GL10;

import unnamed.TaggedLogger;
import unnamed.LoggerFactory;

public class BitmapTexture {
    private static final TaggedLogger LOG = LoggerFactory.logger;

    /**
     * A one-element array holding the texture name while loaded; null before the first load and
     * after release.
     */
    private int[] textureIds = null;
    private int width = 1;
    private int height = 1;
    private int displayWidth = 1;
    private int displayHeight = 1;

    private Matrix matrix = new Matrix();

    public void loadBitmap(Bitmap bitmap, Matrix matrix, AspectRatioType aspectRatio) {
        if (null != textureIds) {
            release();
        }

        textureIds = new int[1];
        GLES20.glGenTextures(1, this.textureIds, 0);

        GLES20.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[0]);

        GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

        GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();

        // The caller's Matrix is kept by reference, and getTransformedCoords reads this same
        // object.
        this.matrix = matrix;

        // Rotation angle of the matrix decides whether width and height are swapped.
        float[] matrixValues = new float[9];
        this.matrix.getValues(matrixValues);
        double matrixValueA = matrixValues[0];
        double matrixValueB = matrixValues[1];
        // For a pure rotation by θ, values[0] is cos θ and values[1] is −sin θ, so atan2 gives −θ
        // in radians; a 90° rotation yields −90 after rounding to whole degrees.
        double xScale2 = Math.atan2(matrixValueB, matrixValueA);
        xScale2 = Math.round(xScale2 * (180 / Math.PI));

        // Angles of 0 or ±180 keep the bitmap's width and height, and any other angle, such as
        // −90, swaps them.
        if (xScale2 % 180 == 0) {
            this.displayWidth = this.width;
            this.displayHeight = this.height;
        } else {
            this.displayWidth = this.height;
            this.displayHeight = this.width;
        }

        GLES20.glBindTexture(GL10.GL_TEXTURE_2D, 0);
    }

    public int getTextureId() {
        return null == textureIds ? -1 : this.textureIds[0];
    }

    public int getWidth() {
        return width;
    }

    public void release() {
        if (null == textureIds) {
            return;
        }
        try {
            GLES20.glBindTexture(GL10.GL_TEXTURE_2D, 0);
            GLES20.glDeleteTextures(1, this.textureIds, 0);
            textureIds = null;
            this.width = 1;
            this.height = 1;
        } catch (Exception e) {
        }
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public float[] getTransformedCoords() {
        // These are the corners of a unit square centred on the origin, in the order top-left,
        // top-right, bottom-left, bottom-right. With an identity matrix, the shift below returns
        // (0,1), (1,1), (0,0), (1,0).
        float[] coords = new float[]{-0.5f, 0.5f, 0.5f, 0.5f, -0.5f, -0.5f, 0.5f, -0.5f};
        if (null == matrix) {
            matrix = new Matrix();
        }
        float[] dst = new float[8];
        // Works on a copy, so postTranslate leaves the stored matrix unchanged.
        Matrix translated = new Matrix(matrix);
        translated.postTranslate(0.5f, 0.5f);
        translated.mapPoints(dst, coords);
        return dst;
    }
}
