/*
 * A FrameLayout that fades its own drawn content toward transparency at both horizontal edges.
 * onSizeChanged builds a gradient for the current width and stores it on maskPaint. draw paints
 * the children first and then covers the whole view with that paint in DST_OUT mode. This erases
 * content where the gradient is opaque and keeps it where the gradient is clear.
 */
package com.linecorp.sodacam.android.edit.view.dslr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.DimensionUtils;

public class AlphaMaskLayout extends FrameLayout {

    private Paint maskPaint;

    public AlphaMaskLayout(@NonNull Context context) {
        super(context);
        init(context, null, 0);
    }

    public AlphaMaskLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AlphaMaskLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setAlpha(0xFF);
        // DST_OUT scales each destination pixel's alpha by one minus the source alpha, so white
        // stops erase and transparent stops keep.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // A software layer gives the view its own off-screen buffer, so the erase affects only
        // this view's pixels and not what lies behind it.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Without this a FrameLayout skips its own draw pass, and the mask would never be painted.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Runs after super.draw so the mask covers children already drawn.
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // fades both horizontal edges out over a fixed width
        int fadingLength = DimensionUtils.dpToPx(150.0f);
        // Example: with w of 1000 and a fading length of 300 pixels, the stops fall at 0, 0.3, 0.7
        // and 1. Content is fully erased at each edge, blends in over the outer 300 pixels, and is
        // kept whole between 300 and 700.
        LinearGradient maskGradient = new LinearGradient(
                0,
                0,
                w, 0,
                new int[]{0xFFFFFFFF, 0x00000000, 0x00000000, 0xFFFFFFFF},
                new float[]{0, (float)fadingLength / w, (float)(w - fadingLength) / w, 1},
                Shader.TileMode.CLAMP);

        maskPaint.setShader(maskGradient);
    }
}
