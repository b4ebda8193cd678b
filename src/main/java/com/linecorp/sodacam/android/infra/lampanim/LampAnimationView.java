/*
 * Draws a bitmap warped by a LampMesh grid, which squeezes the image along curves toward a lamp
 * point, inside bounds set by the caller. setBitmap stores the bitmap, creates a 40 by 40 mesh,
 * and computes a fit matrix and its inverse. setLampPoint converts a view point into bitmap
 * coordinates and rebuilds the mesh. onDraw applies the matrix and draws the mesh. setBitmap must
 * come before setDirection or setLampPoint, because those calls use the mesh that setBitmap
 * creates.
 */
package com.linecorp.sodacam.android.infra.lampanim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import unnamed.DensityUtils;

public class LampAnimationView extends View {
    private Bitmap bitmap;

    private LampMesh lampMesh = null;
    private Rect bitmapBounds = new Rect();
    private Point lampPoint = new Point();
    private final Matrix imageMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();

    private boolean debugMode = false;

    private Paint paint = new Paint();


    public LampAnimationView(Context context) {
        super(context);
    }

    public LampAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LampAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (debugMode) {
            canvas.drawColor(Color.LTGRAY);
        }


        if (bitmap == null)
            return;

        // Mesh vertices are in bitmap pixels, so concatenating the fit matrix maps them into the
        // bounds on screen.
        canvas.concat(imageMatrix);

        canvas.drawBitmapMesh(bitmap, lampMesh.columns, lampMesh.rows, lampMesh.vertices, 0, null, 0,
                paint);


        if (debugMode) {
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(lampPoint.x, lampPoint.y, 5, paint);
            canvas.drawPoints(lampMesh.vertices, paint);

            paint.setColor(Color.BLUE);
            paint.setStyle(Paint.Style.STROKE);
            for (Path curve : lampMesh.getPaths()) {
                canvas.drawPath(curve, paint);
            }
        }
    }

    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            Log.e("hanburn", "LampAnimationView : bitmap is null or recycled");
            return;
        }
        this.bitmap = bitmap;

        // Each bitmap gets a fresh mesh with the DOWN direction; its vertices are only computed
        // once updateLampPath runs.
        lampMesh = new LampMesh(40, 40);
        lampMesh.setBitmapSize(bitmap.getWidth(), bitmap.getHeight());
        lampMesh.setDirection(LampMesh.Direction.DOWN);

        DensityUtils.calculateFitMatrix(imageMatrix, bitmap, bitmapBounds);
        imageMatrix.invert(inverseMatrix);

        invalidate();
    }

    public void setBitmapBound(Rect rect) {
        bitmapBounds.set(rect);

        DensityUtils.calculateFitMatrix(imageMatrix, bitmap, bitmapBounds);
        imageMatrix.invert(inverseMatrix);

        invalidate();
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setDuration(long duration) {

    }

    public void setDirection(LampMesh.Direction direction) {
        lampMesh.setDirection(direction);
        lampMesh.updateLampPath(lampPoint.x, lampPoint.y); // 램프 포인트 업데이트
        invalidate();
    }

    public void setLampPoint(int x, int y) {
        float[] points = new float[]{x, y};
        // The inverse fit matrix maps view points into bitmap space, the space the mesh paths use.
        // If the fit matrix scales by 2 and shifts x by 10, view point (110, 50) becomes (50, 25).
        // The result is then truncated to int.
        inverseMatrix.mapPoints(points);
        lampPoint.set((int) (points[0]), (int) (points[1]));
        lampMesh.updateLampPath(lampPoint.x, lampPoint.y);
    }
}
