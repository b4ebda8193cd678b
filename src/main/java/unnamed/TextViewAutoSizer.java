/*
 * Shrinks a single-line TextView's text size until the text fits its width. The constructor forces
 * single-line input with no suggestions and no all-caps. The first sizing records the view's
 * current text size, which stays the upper bound for every later sizing. onMeasure, onLayoutChange
 * and onTextChanged pass a width to autoSizeText, which subtracts padding and any width found by
 * readCompoundDrawables. It then binary-searches a size that fits, never below 8 px.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Utility class that automatically resize text (and the font size) to fit in its view.
 *
 */
public class TextViewAutoSizer {
    private TextView textView;
    private int maxTextWidth;
    /**
     * -2 means readCompoundDrawables has not run; after it runs this holds the summed side
     * drawable widths plus padding, or 0.
     */
    private int compoundDrawableWidth = -2;
    private Paint textPaint;

    private float minTextSize;
    /**
     * The search stops once its size interval is narrower than this many pixels.
     */
    private float precision;
    private float originalTextSize;
    private boolean initialized;

    public TextViewAutoSizer(TextView textView) {
        this.textView = textView;
        initialize();
    }

    private float searchTextSize(Resources res, String text, float textWidth, float minSize, float maxSize) {
        float textSize = (maxSize + minSize) / 2;
        // Pixel units pass through applyDimension unchanged, so this sets the midpoint size
        // directly.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, res.getDisplayMetrics()));

        float w = textPaint.measureText(text);
        // Returns the lower bound, the largest size measured to fit, or 0; example: text 150 px
        // wide at size 30 must fit in 100, so mid 15 fits, mid 22.5 is too wide, mid 18.75 fits,
        // and the search ends near 20.
        if ((maxSize - minSize) < precision) {
            return minSize;
        } else if (w > textWidth) {
            return searchTextSize(res, text, textWidth, minSize, textSize);
        } else if (w < textWidth) {
            return searchTextSize(res, text, textWidth, textSize, maxSize);
        } else {
            // An exact width match returns the midpoint at once.
            return textSize;
        }
    }

    private void initialize() {
        // text configuration
        textView.setSingleLine();
        textView.setInputType
                (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        textView.setAllCaps(false);

        minTextSize = 8;
        precision = 0.5f;
        textPaint = new Paint();
    }
    private void captureOriginalSize() {
        if (initialized) {
            return;
        }

        originalTextSize = textView.getTextSize();
        // Captured only once, so earlier shrinking never lowers the upper bound of later searches.
        initialized = true;
    }

    private void autoSizeText(String text, int width) {
        float optimumTextSize;
        // Any nonzero maxTextWidth replaces the passed width; a result of zero or less skips
        // sizing entirely.
        int textViewWidth = (maxTextWidth == 0) ? width : maxTextWidth;

        if (textViewWidth > 0) {
            captureOriginalSize();

            Context context = textView.getContext();
            Resources r;
            if (context == null) {
                r = Resources.getSystem();
            } else {
                r = context.getResources();
            }

            int availableWidth =
                    textViewWidth - textView.getPaddingLeft() - textView.getPaddingRight();

            // Only a positive width is subtracted, so the -2 unread marker never widens the space.
            if (compoundDrawableWidth > 0) {
                availableWidth -= compoundDrawableWidth;
            }

            optimumTextSize = originalTextSize;

            // Copies the view's paint settings so measurements match what the view draws.
            textPaint.set(textView.getPaint());
            textPaint.setTextSize(optimumTextSize);

            // Text that fits at the original size gets that size back, which restores it after
            // shorter text replaces longer text.
            if ((textPaint.measureText(text) > availableWidth)) {
                optimumTextSize =
                        searchTextSize(r, text, availableWidth, 0.0f, optimumTextSize);

                // The clamp can leave text wider than the view when even 8 px does not fit.
                if (optimumTextSize < minTextSize) {
                    optimumTextSize = minTextSize;
                }
            }

            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, optimumTextSize);
        }
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int estimatedWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        autoSizeText(textView.getText().toString(), estimatedWidth);
    }

    public void onLayoutChange(int width, int height, int oldWidth, int oldHeight) {
        // Changes to height alone are ignored, since only width affects the fit.
        if (width != oldWidth) {
            autoSizeText(textView.getText().toString(), width);
        }
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Before layout getWidth can be 0, and then nothing is resized unless maxTextWidth is set.
        autoSizeText(s.toString(), textView.getWidth());
    }

    public void setMaxTextWidth(int maxTextWidth) {
        this.maxTextWidth = maxTextWidth;
    }

    public void readCompoundDrawables(Button btn) {
        // Drawables are read at most once per instance; later calls return at once.
        if (compoundDrawableWidth > -2) {
            return;
        }

        compoundDrawableWidth = 0;
        Drawable[] drawables = btn.getCompoundDrawables();

        int drawableCount = 0;
        // Step through the left and right drawables and sum the widths.
        for (int i = 0; i < drawables.length; i++) {
            Drawable d = drawables[i];
            // skip missing drawables
            if (d == null) {
                continue;
            }
            // skip top/bottom drawables
            if ((i % 2) == 1) {
                continue;
            }
            int intrinsicWidth = d.getIntrinsicWidth();
            if (intrinsicWidth <= 0) {
                continue;
            }
            compoundDrawableWidth = compoundDrawableWidth + intrinsicWidth;
            ++drawableCount;
        }
        if (compoundDrawableWidth == -2) {
            compoundDrawableWidth = -1;
            return;
        } else if (drawableCount > 0) {
            // have at least one drawable
            if (btn.getCompoundDrawablePadding() > 0) {
                compoundDrawableWidth += btn.getCompoundDrawablePadding();
            } else {
                compoundDrawableWidth += btn.getCompoundPaddingLeft();
                compoundDrawableWidth += btn.getCompoundPaddingRight();
            }
        }
    }
}
