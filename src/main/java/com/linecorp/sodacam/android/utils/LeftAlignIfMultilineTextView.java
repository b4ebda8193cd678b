/*
 * A TextView that switches itself to left gravity when it draws with more than one line or when
 * forced by setLeftAlign. Once set, the gravity is never restored, even if the text later fits on
 * one line.
 */
package com.linecorp.sodacam.android.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class LeftAlignIfMultilineTextView extends AppCompatTextView {

    private boolean leftAlign = false;

    public LeftAlignIfMultilineTextView(Context context) {
        super(context);
    }

    public LeftAlignIfMultilineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (leftAlign || getLineCount() > 1) {
            setGravity(Gravity.LEFT);
        }

        super.onDraw(canvas);
    }

    /**
     * Takes effect only on the next draw; no invalidate is requested here.
     */
    public void setLeftAlign(boolean leftAlign) {
        this.leftAlign = leftAlign;
    }
}
