package com.linecorp.sodacam.android.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fendezo.soda.android.R;

import unnamed.IndicatorAnimationListener;

/**
 * The row of tabs inside a tab strip, with the underline view (R.id.under_line) after the tabs.
 * moveTo puts the underline under the tab at a child index, sliding it there when animation is on
 * and reporting the slide's progress to the listener.
 */
public class ConstraintIndicator extends ConstraintLayout {

    private IndicatorAnimationListener animationListener;
    private boolean animationable = true;
    private ScrollType scrollType = ScrollType.SCROLLABLE;
    private ValueAnimator animator;

    public ConstraintIndicator(Context context) {
        super(context);
    }

    public void setAnimationListener(IndicatorAnimationListener listener) {
        this.animationListener = listener;
    }

    public void setAnimationable(boolean animationable) {
        this.animationable = animationable;
    }

    public void setScrollType(ScrollType scrollType) {
        this.scrollType = scrollType;
    }

    public ScrollType getScrollType() {
        return scrollType;
    }

    /** The measured widths of all children with their horizontal margins. */
    public int getChildMeasuredWidth() {
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getId() == R.id.under_line) {
                continue;
            }
            width += child.getMeasuredWidth();
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof MarginLayoutParams) {
                width += ((MarginLayoutParams) lp).leftMargin + ((MarginLayoutParams) lp).rightMargin;
            }
        }
        return width;
    }

    /** Puts the underline under the tab at the given child index. */
    public void moveTo(int position) {
        final View target = getChildAt(position);
        final View underLine = findViewById(R.id.under_line);
        if (target == null || underLine == null || target == underLine) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        final float fromX = underLine.getX();
        final float fromWidth = underLine.getWidth();
        underLine.setVisibility(VISIBLE);

        LayoutParams lp = (LayoutParams) underLine.getLayoutParams();
        lp.leftToLeft = target.getId();
        lp.rightToRight = target.getId();
        lp.bottomToBottom = LayoutParams.PARENT_ID;
        underLine.setLayoutParams(lp);

        if (!animationable || fromWidth == 0f) {
            if (animationListener != null) {
                animationListener.onAnimationProgress(1f);
            }
            return;
        }
        final float toX = target.getX() + (target.getWidth() - fromWidth) / 2f;
        underLine.setTranslationX(fromX - toX);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            underLine.setTranslationX((fromX - toX) * (1f - value));
            if (animationListener != null) {
                animationListener.onAnimationProgress(value);
            }
        });
        animator.start();
    }
}
