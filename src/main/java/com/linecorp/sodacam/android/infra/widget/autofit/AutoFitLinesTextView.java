/*
 * A text view that shrinks its font until the wrapped text is no taller than five lines of 13sp.
 * Text and size changes mark the view for refitting, and text changes also restore the original
 * size. The next onLayout measures the content area and runs autoFit before laying out.
 * originalTextSize holds the size last set through the public setters, while autoFit applies its
 * result through the superclass so the original survives for later refits.
 */
package com.linecorp.sodacam.android.infra.widget.autofit;

import android.content.Context;
import android.content.res.Resources;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoFitLinesTextView extends AppCompatTextView {

    // Minimum text size for this text view
    private float minTextSize = 1.0F;
    /**
     * Field initialisers run after the superclass constructor, so these capture the spacing and
     * size already set from XML or the style.
     */
    private float lineSpacingMultiplier = getLineSpacingMultiplier();
    private float lineSpacingExtra = getLineSpacingExtra();
    private boolean needsRefit = false;

    private float originalTextSize = getTextSize();
    
    public AutoFitLinesTextView(Context context) {
        this(context, null);
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        originalTextSize = getTextSize();
    }

    public AutoFitLinesTextView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public AutoFitLinesTextView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Every call records the resulting px size as originalTextSize. autoFit applies the fitted
        // size through the superclass, so it is not recorded.
        originalTextSize = getTextSize();
    }

    private int spToPx(int sp) {
        Resources r = getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, r.getDisplayMetrics());
        return (int) px;
    }

    private int measureTextHeight(CharSequence text, TextPaint copyPaint, int maxWidth, float textSize) {
        // Measures with a copy of the paint so trial sizes never change the view's own paint.
        // Using the view's line spacing makes the measured heights agree with what is drawn.
        TextPaint textPaint = new TextPaint(copyPaint);
        textPaint.setTextSize(textSize);
        StaticLayout layout = new StaticLayout(text, textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL,
                lineSpacingMultiplier, lineSpacingExtra, true);
        return layout.getHeight();
    }

    public void restoreTextSize() {
        if (originalTextSize > 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
        }
    }

    /**
     * Shrinks the font until the text is no taller than five lines of 13sp.
     *
     * @param textWidth available width in pixels
     * @param textHeight available height in pixels
     */
    public void autoFit(int textWidth, int textHeight) {
        final CharSequence text = getText();

        if (text == null || text.length() == 0) {
            return;
        }

        if (textHeight <= 0 || textWidth <= 0) {
            return;
        }

        if (originalTextSize == 0) {
            return;
        }

        TextPaint textPaint = getPaint();
        float targetTextSize = originalTextSize;
        int textHeightWithCurrentSize = measureTextHeight(text, textPaint, textWidth, targetTextSize);

        // Max 5 lines
        float maxTextHeight = spToPx(13) * 5;

        // Steps down 0.1 px at a time and re-measures at each step until the text fits or reaches
        // minTextSize. At a scaled density of 2 the cap is 26*5 = 130 px, and going from 40 px to
        // 30 px takes 100 layouts.
        while ((textHeightWithCurrentSize > maxTextHeight)
                && targetTextSize > minTextSize) {
            targetTextSize = Math.max((float) (targetTextSize - 0.1), minTextSize);
            textHeightWithCurrentSize = measureTextHeight(text, textPaint, textWidth, targetTextSize);
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
        // Reapplies the stored spacing after the size change, keeping the same values that were
        // used for measuring.
        setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
        needsRefit = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed || needsRefit) {
            // The available area excludes compound paddings, drawables included. autoFit runs
            // before super.onLayout so the new size is in place for layout.
            int widthLimit = (right - left) - getCompoundPaddingLeft()
                    - getCompoundPaddingRight();
            int heightLimit = (bottom - top) - getCompoundPaddingBottom()
                    - getCompoundPaddingTop();
            autoFit(widthLimit, heightLimit);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
        // Only marks the view here; the refit itself happens in the next onLayout.
        if (width != oldwidth || height != oldheight) {
            needsRefit = true;
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
            final int before, final int after) {
        needsRefit = true;
        // Going back to the original size lets shorter text grow again instead of keeping an
        // earlier shrunken size. During construction originalTextSize is still 0, so
        // restoreTextSize does nothing.
        restoreTextSize();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // Recording the values keeps measureTextHeight in step with the spacing actually drawn.
        this.lineSpacingMultiplier = mult;
        this.lineSpacingExtra = add;
    }
}
