/*
 * Draws one frame of a sprite-sheet watermark, clipped into the view's bottom-right corner.
 * setWatermark chooses the style, scale and bitmap, onLayout places the bounds, and setDuration
 * chooses between a single still frame and an animation. The animation waits for the supplied
 * AnimationTimer and then redraws every 30 ms.
 */
package com.linecorp.sodacam.android.camera.record;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.linecorp.sodacam.android.camera.record.model.WatermarkStyle;

import unnamed.WatermarkBitmapLoader;

public class WatermarkAnimationView extends View {

    private Paint paint = new Paint();
    private AnimationTimer timer;
    private boolean singleFrame;
    private long loopDuration;
    private RectF bounds = new RectF();
    /**
     * Ratio of the target width to 720, applied both to sprite sizes and to the draw matrix.
     */
    private float scale = 1;

    private WatermarkStyle type = WatermarkStyle.NONE;
    private Matrix matrix;
    private Bitmap bitmap;

    public WatermarkAnimationView(Context context) {
        super(context);
        init();
    }

    public WatermarkAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WatermarkAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Layout-editor preview only: a translucent fill with a caption, after which drawing
        // continues as usual.
        if (isInEditMode()) {
            Paint tp = new Paint();
            tp.setTextSize(30);
            tp.setColor(Color.BLACK);

            canvas.drawColor(Color.parseColor("#80FFFFFF"));
            canvas.drawText("Watermark Animation View", 15, 45, tp);
        }

        if (type == WatermarkStyle.NONE) {
            return;
        }

        // Every path after save ends in restore, including the early return while waiting.
        canvas.save();
        if (singleFrame) {
            matrix = type.getEndMatrix(scale);
        } else {
            // Until the elapsed time passes loopDuration, nothing is drawn and another frame is
            // polled in 30 ms. With the -1 timer this wait never ends.
            long et = timer.getElapsedTime();
            long et2 = et - loopDuration;
            if (et2 < 0) {
                postInvalidateDelayed(30);
                canvas.restore();
                return;
            } else {
                matrix = type.getMatrixAt(et2, scale);
            }
        }
        // The sprite matrix places the frame at the origin, so it is moved onto the corner bounds.
        matrix.postTranslate(bounds.left, bounds.top);

        // Clipping hides the rest of the sheet, which leaves only the chosen frame visible.
        canvas.clipRect(bounds);
        canvas.drawBitmap(bitmap, matrix, paint);

        if (!singleFrame) {
            postInvalidateDelayed(30);
        }

        canvas.restore();
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (type == WatermarkStyle.NONE) {
            return;
        }

        // With TYPE1 at a scale of 1.5 (1080/720), the box is 195x135, anchored to the
        // bottom-right corner.
        float width = type.getWidth() * scale;
        float height = type.getHeight() * scale;

        float x = getWidth() - width;
        float y = getHeight() - height;

        bounds.set(x, y, x + width, y + height);
    }

    /**
     * The animation fills the final 2000 ms. A 5000 ms duration starts it at 3000 ms, while
     * anything under 2000 ms shows only the end frame.
     */
    public void setDuration(long duration) {
        WatermarkStyle type = this.type;
        long loop = duration - 2000L;
        if (loop < 0) {
            singleFrame = true;
        } else {
            singleFrame = false;
            this.loopDuration = loop;
        }
    }

    public void setOnAnimationTimer(AnimationTimer timer) {
        this.timer = timer;
    }

    public void setWatermark(WatermarkStyle type, float width) {

        this.type = type;
        // sprite sizes are defined for a 720px wide output
        scale = width / 720.0f;

        bitmap = WatermarkBitmapLoader.load(type);

        // The bounds depend on scale and type, so layout is requested again before redrawing.
        requestLayout();
        invalidate();
    }

    public interface AnimationTimer {
        AnimationTimer EMPTY = new NullAnimationTimer();
        long getElapsedTime();
    }
}
