/*
 * Describes sprite-sheet watermarks by drawable, frame count and frame size, and maps a time to
 * the matrix that shows one frame.
 */
package com.linecorp.sodacam.android.camera.record.model;

import android.graphics.Matrix;

import com.fendezo.soda.android.R;

public enum WatermarkStyle {
    NONE(0, 0, 0, 0),
    TYPE1(
          R.drawable.video_watermark,
          /* count */ 30,
          /* width */ 130,
          /* height */ 90);

    private final int count;
    private final int width;
    private final int height;

    private final int resourceId;

    WatermarkStyle(int resourceId, int count, int width, int height) {
        this.resourceId = resourceId;
        this.count = count;
        this.width = width;
        this.height = height;
    }

    public Matrix getMatrixAt(long elapsedTime, float scale) {

        int degree = 30;
        float timeLength = 1000.0f;

        // Runs at 30 frames per 1000 ms and stops at the last frame. For TYPE1, 500 ms gives frame
        // 15 and 2000 ms gives min(29, 60) = 29.
        int index = (int) Math.min(count - 1, (elapsedTime * degree / timeLength));
        return buildMatrix(index, scale);
    }

    // frames are laid out in rows of five on the sprite sheet
    private Matrix buildMatrix(int i, float scale) {
        // Frame 12 sits in row 2, column 2, so TYPE1 shifts the sheet by (-260, -180) before
        // scaling.
        int row = i / 5;
        int col = i % 5;

        Matrix m = new Matrix();
        m.postTranslate(-col * width, -row * height);
        m.postScale(scale, scale);
        return m;
    }

    public Matrix getEndMatrix(float scale) {
        return buildMatrix(count - 1, scale);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getResourceId() {
        return resourceId;
    }


}
