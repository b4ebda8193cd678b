/*
 * Image view that erases a transparent band along two opposite edges of whatever it draws. The
 * vertical ratio sizes bands at the top and bottom. Only when that ratio is not positive does the
 * horizontal ratio size bands at the left and right. Each setter stores its ratio and invalidates,
 * so animating a ratio redraws the view frame by frame. onSizeChanged records the bounds that
 * onDraw measures the bands against.
 */
package com.linecorp.sodacam.android.gallery.galleryend.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PaddingAnimatableImageView extends AppCompatImageView {
    /**
     * Fraction of the width erased at each side; zero or below turns horizontal erasing off.
     */
    private float paddingRatioH;
    private float paddingRatioV;
    /**
     * View-local bounds set in onSizeChanged; they stay empty until the first size change, which
     * makes every band zero-sized.
     */
    private Rect viewBounds = new Rect();
    private RectF paddingRect = new RectF();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

    public float getPaddingRatioH() {
        return this.paddingRatioH;
    }

    public float getPaddingRatioV() {
        return this.paddingRatioV;
    }

    private void initPaint() {
        // CLEAR makes every pixel the paint covers transparent, whatever the paint's color.
        PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        this.paint.setXfermode(mode);
    }

    public PaddingAnimatableImageView(Context context) {
        super(context);
        initPaint();
    }

    public PaddingAnimatableImageView(Context context,
                                      AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PaddingAnimatableImageView(Context context,
                                      AttributeSet attrs,
                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Invalidating schedules onDraw, so each new ratio is drawn on the next frame.
     */
    public void setPaddingRatioV(float paddingRatioV) {
        this.paddingRatioV = paddingRatioV;
        invalidate();
    }

    public void setPaddingRatioH(float paddingRatioH) {
        this.paddingRatioH = paddingRatioH;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips the cost of an offscreen layer when there is nothing to erase.
        if ((this.paddingRatioH <= 0.0f) && (this.paddingRatioV <= 0.0f)) {
            super.onDraw(canvas);
            return;
        }
        // Drawing into a separate layer means CLEAR erases only this view's image, not what
        // already lies beneath it on the canvas.
        int sc = canvas.saveLayer(null, null, 31);

        super.onDraw(canvas);

        if (this.paddingRatioV > 0.0f) {
            // Truncated to whole pixels: height 1000 and ratio 0.15 give 150, erasing rows 0 to
            // 150 and 850 to 1000; a ratio of 0.5 or more makes the bands meet and erase the whole
            // view.
            int vBorder = (int) (this.viewBounds.height() * this.paddingRatioV);
            this.paddingRect.set(this.viewBounds.left, this.viewBounds.top, this.viewBounds.right, this.viewBounds.top + vBorder);
            canvas.drawRect(this.paddingRect, this.paint);
            this.paddingRect.set(this.viewBounds.left, this.viewBounds.bottom - vBorder, this.viewBounds.right, this.viewBounds.bottom);
            canvas.drawRect(this.paddingRect, this.paint);
        } else if (this.paddingRatioH > 0.0F) {
            int hBorder = (int) (this.viewBounds.width() * this.paddingRatioH);
            this.paddingRect.set(this.viewBounds.left, this.viewBounds.top, this.viewBounds.left + hBorder, this.viewBounds.bottom);
            canvas.drawRect(this.paddingRect, this.paint);
            this.paddingRect.set(this.viewBounds.right - hBorder, this.viewBounds.top, this.viewBounds.right, this.viewBounds.bottom);
            canvas.drawRect(this.paddingRect, this.paint);
        }

        // Restoring composites the layer, with its cleared bands, back onto the canvas.
        canvas.restoreToCount(sc);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewBounds.set(0, 0, w, h);
    }
}
