/*
 * Draws a horizontally centred row of itemCount dots, with the dot at currentIndex in opaque white
 * and the others in translucent white.
 */
package com.linecorp.sodacam.android.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DensityUtils;

public class CameraFilterInfoIndicator extends View {

    private int itemCount = 0;
    private int currentIndex = 0;
    float contentWidth = 0f;
    float radius;
    float itemSpacing;
    Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CameraFilterInfoIndicator(Context context) {
        super(context);
        init();
    }

    public CameraFilterInfoIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraFilterInfoIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        radius = DensityUtils.dpToPx(3);
        itemSpacing = DensityUtils.dpToPx(6);
        activePaint.setColor(0xFFFFFFFF);
        inactivePaint.setColor(0x55FFFFFF);
    }

    /**
     * No invalidate here, so a new count shows on the next redraw, such as the one setCurrentItem
     * triggers.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setCurrentItem(int itemPosition) {
        currentIndex = itemPosition;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Three items with a 3dp radius and 6dp spacing give 3*6 + 2*6 = 30dp, and with a count of
        // 0 nothing is drawn.
        contentWidth = itemCount * radius * 2 + (itemCount - 1) * itemSpacing;
        float startX = (getWidth() - contentWidth) / 2 + radius;
        for (int index = 0; index < itemCount; ++index) {
            // Centres are 2*radius + itemSpacing apart, which is 12dp with the default sizes.
            float centerX = startX + index * itemSpacing + index * 2 * radius;
            float centerY = getHeight() / 2;
            // An index outside 0..itemCount-1 leaves every dot inactive.
            if (index == currentIndex) {
                canvas.drawCircle(centerX, centerY, radius, activePaint);
            } else {
                canvas.drawCircle(centerX, centerY, radius, inactivePaint);
            }
        }
    }
}
