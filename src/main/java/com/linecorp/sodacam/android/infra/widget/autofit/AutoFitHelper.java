/*
 * Shrinks a single-line TextView's text size so the text fits the available width. onTextChanged,
 * onSizeChanged and onMeasure each call fitTextToWidth, which uses maxWidth when set, subtracts
 * padding and any compound drawable width, then either restores the size captured on the first fit
 * or binary-searches a smaller size floored at minTextSize. computeCompoundWidth must run before
 * fitting for drawable width to be subtracted, and it computes only once.
 */
package com.linecorp.sodacam.android.infra.widget.autofit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AutoFitHelper {
    private TextView textView;
    private boolean inited;
    private int maxWidth;
    private float minTextSize;
    private float baseTextSize;
    private float precision;
    /**
     * -2 means not yet computed; fitTextToWidth subtracts this only when it is positive.
     */
    private int compoundWidth = -2;
    private Paint paint;

    public AutoFitHelper(TextView textView) {
        this.textView = textView;
        this.textView.setSingleLine();
        this.textView.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        this.textView.setAllCaps(false); // ignore android:allCaps attribute

        // Floor and search step are in pixels, since sizes are applied with COMPLEX_UNIT_PX.
        minTextSize = 8;
        precision = 0.5f;

        paint = new Paint();
    }

    /**
     * Zero means fit to the view's own width; any other value replaces that width in every fit.
     */
    public void setAutoFitMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Before layout getWidth is 0, and unless maxWidth is set the fit then does nothing.
        fitTextToWidth(charSequence.toString(), textView.getWidth());
    }

    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        if (width != oldWidth)
            fitTextToWidth(textView.getText().toString(), width);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMeasured = View.MeasureSpec.getSize(widthMeasureSpec);
        fitTextToWidth(textView.getText().toString(), widthMeasured);
    }

    public void computeCompoundWidth(Button button) {
        if (compoundWidth > -2) // 이미 계산된 값이 있으면 그대로 리턴한다.
            return;
        compoundWidth = 0;

        Drawable[] drawables = button.getCompoundDrawables();
        int nDrawables = 0;
        // Only left and right drawables with a positive intrinsic width are summed.
        for (int i = 0; i < drawables.length; ++i) {
            Drawable drawable = drawables[i];
            if (null == drawable) {
                continue;
            }

            // 1, 3번째는 top, bottom 방향의 drawable
            if (i % 2 == 1) { // top, bottom drawable 은 반영하지 않는다.
                continue;
            }

            int width = drawable.getIntrinsicWidth();
            if (0 < width) {
                ++nDrawables;
                compoundWidth += width;
            }
        }

        if (compoundWidth == -2)
            compoundWidth = -1; // no changed
        else if (nDrawables > 0) { // compound drawable 이 없는 경우 0으로 리턴됨. 0인 경우도 더하면 안됨.
            if (button.getCompoundDrawablePadding() > 0)
                compoundWidth += button.getCompoundDrawablePadding();
            else
                compoundWidth = button.getCompoundPaddingLeft() + button.getCompoundPaddingRight()
                        - button.getPaddingLeft() - button.getPaddingRight();
        }
    }

    private void fitTextToWidth(String text, int viewWidth) {
        // max 값이 0이 아닌 경우, 크기 계산할때 max 값으로 계산한다. (맥스 길이를 넘지 않음)
        if (0 != maxWidth) {
            viewWidth = maxWidth;
        }

        if (viewWidth > 0) {
            // The base size is read once so later fits start from the original size instead of an
            // already shrunk one.
            if (!inited) {
                baseTextSize = textView.getTextSize();
                inited = true;
            }

            Context context = textView.getContext();
            Resources systemResources = Resources.getSystem();
            int width = viewWidth - textView.getPaddingLeft() - textView.getPaddingRight();

            // width of compound drawables (drawableLeft, drawableRight)
            if (compoundWidth > 0)
                width -= compoundWidth;

            float high = baseTextSize;
            float low = 0;

            Resources resources = context != null ? context.getResources() : systemResources;
            paint.set(textView.getPaint());
            paint.setTextSize(high);
            // Text that fits at the base size is set back to it, undoing an earlier shrink.
            if (paint.measureText(text) > width) {
                float size = binarySearchTextSize(resources, text, width, low, high);
                if (size < minTextSize)
                    size = minTextSize;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, high);
            }
        }
    }

    private float binarySearchTextSize(Resources resources, String text, float width, float low, float high) {
        // Example: base 40 tries 20, then 30 or 10, and so on; recursion stops once the range is
        // under precision, after about seven halvings, and returns low, the largest size measured
        // to fit or 0.
        float mid = (low + high) / 2.0f;
        // With COMPLEX_UNIT_PX applyDimension returns mid unchanged, so the display metrics do not
        // alter it.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mid, resources.getDisplayMetrics());
        paint.setTextSize(size);
        float measured = paint.measureText(text);
        if (high - low < precision)
            return low;
        else if (measured > width)
            return binarySearchTextSize(resources, text, width, low, mid);
        else if (measured < width)
            return binarySearchTextSize(resources, text, width, mid, high);

        return mid;
    }
}
