/*
 * Draws a rule-of-thirds guide: two horizontal and two vertical white lines that split the view
 * into nine cells. Positions are recomputed from the current width and height on every draw, so
 * the grid follows size changes.
 */
package com.linecorp.sodacam.android.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/*
 * 사진 찍을때의 격자 가이드 라인을 처리하는 커스텀 뷰
 */
public class TakeGridGuideView extends View {
    private Paint gridPaint;

    public TakeGridGuideView(Context context) {
        super(context);
        init();
    }

    public TakeGridGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TakeGridGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The paint keeps its default stroke width of 0, which Android draws as a one-pixel hairline
     * at any scale.
     */
    private void init() {
        gridPaint = new Paint();
        gridPaint.setColor(Color.WHITE);
    }

    @Override protected void onDraw(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();

        // Integer division places the lines, so a height of 1000 puts them at rows 333 and 666.
        canvas.drawLine(0, 1 * height / 3, width, 1 * height / 3, gridPaint);
        canvas.drawLine(0, 2 * height / 3, width, 2 * height / 3, gridPaint);
        canvas.drawLine(1 * width / 3, 0, 1 * width / 3, height, gridPaint);
        canvas.drawLine(2 * width / 3, 0, 2 * width / 3, height, gridPaint);
    }
}
