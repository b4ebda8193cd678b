/*
 * A text view whose text size is managed by a TextViewAutoSizer, which receives each measure, size
 * change and text change after the superclass has handled it. setAutoFitMaxWidth passes a pixel
 * width limit to the helper.
 */
package com.linecorp.sodacam.android.infra.widget.autofit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import unnamed.TextViewAutoSizer;

public class AutoFitTextView extends AppCompatTextView {

    TextViewAutoSizer autoFitHelper = new TextViewAutoSizer(this);

    public AutoFitTextView(Context context) {
        super(context);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        autoFitHelper.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        autoFitHelper.onLayoutChange(w, h, oldw, oldh);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        // The superclass constructor can call onTextChanged before this field is initialised, so
        // the helper may be null here.
        if (autoFitHelper != null) {
            autoFitHelper.onTextChanged(text, start, before, after);
        }
    }

    public void setAutoFitMaxWidth(int widthPixels) {
        autoFitHelper.setMaxTextWidth(widthPixels);
    }

}
