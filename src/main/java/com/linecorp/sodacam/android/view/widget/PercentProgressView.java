/*
 * Circular progress view: a full background ring, a progress arc running clockwise from the top,
 * and the value as percent text in the center. Colors, stroke width and text size come from the
 * PercentProgressView styled attributes, with defaults. onLayout sizes the arc rectangle that
 * onDraw uses, so nothing is drawn in place until the first layout with a change.
 */
package com.linecorp.sodacam.android.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.fendezo.soda.android.R.styleable;
import com.fendezo.soda.android.R;

import unnamed.GeometryUtils;
import unnamed.ResourceUtils;
import unnamed.DensityUtils2;

public class PercentProgressView extends View {

    public PercentProgressView(Context context) {
        this(context, null);
    }

    public PercentProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * These static defaults are resolved once, when the class is initialized.
     */
    private static final float DEFAULT_STROKE_WIDTH =
            DensityUtils2.INSTANCE.dpToPx(3f);
    private static final int DEFAULT_BG_COLOR =
            ResourceUtils.getColor(R.color.white20);
    private static final int DEFAULT_PROGRESS_COLOR =
            ResourceUtils.getColor(R.color.point);

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private final Rect drawingRect = new Rect();
    private final RectF arcRect = new RectF();
    private final Rect textBounds = new Rect();

    private int progress;
    private float sweepAngle = 0f;
    private float strokeWidth = 0f;

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray ta =
                context.obtainStyledAttributes(attrs, styleable.PercentProgressView, defStyle, 0);

        // The indices are positions in the styleable array: 0 is the progress color, 1 the
        // background color, 2 the text size and 3 the stroke width. Reordering the array's
        // attributes changes this mapping.
        int bgColor = ta.getColor(1, DEFAULT_BG_COLOR);
        int progressColor = ta.getColor(0, DEFAULT_PROGRESS_COLOR);
        strokeWidth =
                ta.getDimension(3, DEFAULT_STROKE_WIDTH);
        float textSize =
                ta.getDimension(2, DensityUtils2.INSTANCE.dpToPx(14f));

        // recycle returns the TypedArray for reuse, so no value may be read from it after this
        // line.
        ta.recycle();

        backgroundPaint.setColor(bgColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);

        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // For example, 25 gives 90 degrees and 100 gives 360. The value is not clamped, so 150
        // gives 540 degrees, drawn as a full ring, and the text shows 150%.
        sweepAngle = progress / 100f * 360f;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawArc(arcRect, 0, 360, false, backgroundPaint);
        // In Canvas, 270 degrees is the 12 o'clock position, and a positive sweep runs clockwise.
        canvas.drawArc(arcRect, 270f, sweepAngle, false, progressPaint);
        drawProgressText(canvas);
    }

    private void drawProgressText(Canvas canvas) {
        String text = progress + "%";

        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        float x = (drawingRect.width() - textBounds.width()) / 2f;
        // textBounds.top is negative, measured from the baseline, so subtracting it turns the top
        // edge into a baseline. For example, height 100, text height 20 and top -18 give 40 + 18 =
        // 58.
        float y = (drawingRect.height() - textBounds.height()) / 2f - textBounds.top;
        canvas.drawText(text, x, y, textPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            this.getDrawingRect(drawingRect);

            arcRect.set(drawingRect);
            // A stroke is centered on its path, so insetting by half the stroke width keeps the
            // whole ring inside the view.
            arcRect.inset(strokeWidth / 2f, strokeWidth / 2f);
        }
    }
}
