/*
 * A button whose text size is managed by a TextViewAutoSizer, which receives each measure, size
 * change and text change after the superclass has handled it. Before each call the helper rereads
 * the button's compound drawables, so icons that are added or removed are taken into account.
 */
package com.linecorp.sodacam.android.infra.widget.autofit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import unnamed.TextViewAutoSizer;

public class AutoFitButton extends AppCompatButton {

    TextViewAutoSizer autoFitHelper = new TextViewAutoSizer(this);

    public AutoFitButton(Context context) {
        super(context);
    }

    public AutoFitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        autoFitHelper.readCompoundDrawables(this);
        autoFitHelper.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        autoFitHelper.readCompoundDrawables(this);
        autoFitHelper.onLayoutChange(w, h, oldw, oldh);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        // The superclass constructor can call onTextChanged before this field is initialised, so
        // the helper may still be null here.
        if (autoFitHelper != null) {
            autoFitHelper.readCompoundDrawables(this);
            autoFitHelper.onTextChanged(text, start, before, after);
        }
    }

}
