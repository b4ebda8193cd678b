/*
 * Draws a progress bar as a translucent white fill, covered from the left by a red rectangle whose
 * width follows progress over max. onSizeChanged stores the view height in bounds, and
 * drawProgress uses that height as the rectangle's bottom, so the bar has zero height until a size
 * pass has run.
 */
package com.linecorp.sodacam.android.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class VideoProgress extends ProgressBar {

    Paint paint = new Paint();
    Rect bounds = new Rect();
    Rect progressRect = new Rect();

    public VideoProgress(Context context) {
        super(context);
        initPaint();
    }

    public VideoProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public VideoProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void drawOverlay(Canvas canvas) {
        canvas.drawColor(0xaaffffff);
    }

    private void drawProgress(Canvas canvas) {
        int max = getMax();
        int cur = getProgress();
        int w = getWidth();
        // Multiplying before dividing keeps integer math from truncating to zero; width 1000,
        // progress 25 and max 100 give 250 pixels.
        int dx = w * cur / max;
        progressRect.set(0, 0, dx, bounds.bottom);
        canvas.drawRect(progressRect, paint);
    }

    private void initPaint() {
        paint.setColor(0xffff0000);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The default drawing is replaced entirely, and the overlay goes first so the red bar
        // lands on top of it.
        drawOverlay(canvas);
        drawProgress(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int bw = w * 3 / 1000 / 10 / 60;
        bounds.set(0, 0, bw, h);
    }
}
