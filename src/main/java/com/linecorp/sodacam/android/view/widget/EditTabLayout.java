/*
 * Horizontally scrolling tab strip whose only child is a ConstraintIndicator holding one inflated
 * tab per entry of categoryList. setCategoryList and setCustomTabView both call rebuildTabs.
 * rebuildTabs builds only once the list is non-empty and both custom layout ids are set, so those
 * calls can come in either order. Tabs are chained left to right with constraints, and an optional
 * underline view is added after them, so the tabs sit at child indices 0..n-1. Selection updates
 * the selected state and optional bold face, scrolls the strip and calls indicator.moveTo. Only
 * clicks and setSelectedPosition notify onItemClickListener.
 */
package com.linecorp.sodacam.android.view.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fendezo.soda.android.R;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import unnamed.DensityUtils;
import unnamed.IndicatorAnimationListener;

public class EditTabLayout extends HorizontalScrollView implements IndicatorAnimationListener {

    private final ConstraintIndicator indicator;

    private List<Integer> categoryList = new ArrayList<>();
    /**
     * -1 means no tab is selected; otherwise it is a child index into indicator.
     */
    private int selectedIndex = -1;
    private int customTabLayoutId;
    private int customTabTextId;
    private int customTabNewMarkId;
    private boolean underLineEnabled = true;
    private boolean boldOnSelected = false;
    /**
     * This is set only by onTabClick and stays 0 until the first click, so scrollToTab skips the
     * half-tab shift until then.
     */
    private int tabWidth;
    private int firstTabMargin = DensityUtils.dpToPx(20f);
    private int tabMargin = DensityUtils.dpToPx(6f);
    private OnStyleClickListener onItemClickListener;

    public interface OnStyleClickListener {
        void onItemClick(int position);
    }

    public interface EditTabListener {
    }

    public EditTabLayout(Context context) {
        this(context, null);
    }

    public EditTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);

        this.indicator = new ConstraintIndicator(context);
        this.indicator.setAnimationListener(this);

        // -1 is MATCH_PARENT for both width and height. This makes the indicator the scroll view's
        // only child, and with setFillViewport it is at least as wide as the viewport.
        super.addView(this.indicator, -1, -1);
    }

    public void setAnimation(boolean isAnim) {
        indicator.setAnimationable(isAnim);
    }

    public void setListener(EditTabListener listener) {
    }

    public void setBoldOnSelected(boolean isBold) {
        this.boldOnSelected = isBold;
    }

    public void setOnItemClickListener(OnStyleClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * The entries are string resource ids, passed to TextView.setText(int) in rebuildTabs. The
     * list is copied, so later changes to the caller's list have no effect.
     */
    public void setCategoryList(@Nonnull List<Integer> list) {
        categoryList.clear();
        categoryList.addAll(list);
        rebuildTabs();
    }

    /** As setCustomTabView(layoutId, textViewId), with the id of each tab's new-mark view. */
    public void setCustomTabView(int layoutId, int textViewId, int newMarkViewId) {
        // The mark id is stored first; rebuildTabs does not read it, it is only read later by
        // setNewMark.
        customTabNewMarkId = newMarkViewId;
        setCustomTabView(layoutId, textViewId);
    }

    /** Shows or hides the new mark of the tab at index. */
    public void setNewMark(int index, boolean visible) {
        // An index at or past the tab count may return the underline view or null. Nothing happens
        // if no view is there or no mark id was set.
        View tab = indicator.getChildAt(index);
        if (tab == null || customTabNewMarkId == 0) {
            return;
        }
        View mark = tab.findViewById(customTabNewMarkId);
        if (mark != null) {
            mark.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setCustomTabView(int layoutId, int textViewId) {
        customTabLayoutId = layoutId;
        customTabTextId = textViewId;
        rebuildTabs();
    }

    public void setIndicatorPosition(int position) {
        // This is the same as setSelectedPosition except that onItemClickListener is not called.
        if (position < 0 || position >= categoryList.size() || indicator.getChildAt(position) == null) {
            return;
        }

        selectTab(position);
        scrollToTab(position, 0);
        indicator.moveTo(position);
    }

    public int getIndicatorPosition() {
        return selectedIndex;
    }

    public void setSelectedPosition(int index) {
        // It returns early, doing nothing, under the same condition that makes rebuildTabs build
        // nothing, and when the index is out of range.
        if (categoryList.isEmpty() || customTabLayoutId == 0 || customTabTextId == 0) {
            return;
        }

        if (index >= categoryList.size() || index < 0) {
            return;
        }

        selectTab(index);
        scrollToTab(index, 0);
        indicator.moveTo(index);

        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(index);
        }
    }

    public void setUnderLine(boolean enable) {
        this.underLineEnabled = enable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Once the tabs fit inside the view, the scroll type is set to FIXED; this code never sets
        // it back.
        if (indicator.getChildMeasuredWidth() <= getMeasuredWidth()) {
            indicator.setScrollType(ScrollType.FIXED);
        }
    }

    @Override
    public void onAnimationProgress(float animValue) {
        // This assumes a selected tab, because getChildAt(-1) returns null. With animValue running
        // from 0 to 1, alpha goes from 0.7 to 1.0, so 0.5 gives 0.85.
        View fromView = indicator.getChildAt(selectedIndex);
        fromView.setAlpha(0.7f + animValue * 0.3f);
    }

    private void rebuildTabs() {
        if (categoryList.isEmpty() || customTabLayoutId == 0 || customTabTextId == 0) {
            return;
        }

        indicator.removeAllViews();
        // An in-range selectedIndex survives the rebuild, so the underline is anchored to that
        // tab. The new tab views themselves start unselected and not bold.
        if (selectedIndex >= categoryList.size()) {
            selectedIndex = -1;
        }

        View tabView = null;
        ConstraintLayout.LayoutParams cp;
        TextView titleTextView = null;
        for (int i = 0; i < categoryList.size(); ++i) {
            if (customTabLayoutId != 0) {
                tabView = LayoutInflater
                        .from(getContext())
                        .inflate(customTabLayoutId, indicator, false);

                tabView.setId(View.generateViewId());

                titleTextView = tabView.findViewById(customTabTextId);
            }

            titleTextView.setText(categoryList.get(i));

            // The one-element array gives the lambda a fixed copy of the loop index, because i
            // itself is not effectively final.
            final int[] idx = {i};
            tabView.setOnClickListener(view ->
                    onTabClick(idx, view));

            // getChildAt(i - 1) is the previous tab, or null for i == 0, which is then anchored to
            // the parent's left.
            View fromView = indicator.getChildAt(i - 1);
            cp = (ConstraintLayout.LayoutParams) tabView.getLayoutParams();

            if (fromView != null) {
                cp.leftToRight = fromView.getId();
            } else {
                cp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            }
            // The first tab gets the larger 20 dp margin. The last one also gets right padding
            // equal to its margin, so it does not end flush with the strip. With a single tab,
            // only the first-tab branch runs.
            if (i == 0) {
                cp.leftMargin = firstTabMargin;
            } else if (i == categoryList.size() - 1) {
                cp.leftMargin = tabMargin;
                tabView.setPadding(0, 0, cp.leftMargin, 0);
            } else {
                cp.leftMargin = tabMargin;
            }

            indicator.addView(tabView, cp);
        }

        if (underLineEnabled) {
            tabView =
                    LayoutInflater.from(getContext()).inflate(R.layout.indicator_under_line, indicator, false);
            tabView.setId(R.id.under_line);
            ConstraintLayout.LayoutParams llp = (ConstraintLayout.LayoutParams) tabView.getLayoutParams();
            // With no selection, the underline is hidden and anchored only to the bottom.
            // Otherwise its left and right edges match the selected tab's.
            if (selectedIndex == -1) {
                tabView.setVisibility(INVISIBLE);
                llp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            } else {
                llp.leftToLeft = indicator.getChildAt(selectedIndex).getId();
                llp.rightToRight = indicator.getChildAt(selectedIndex).getId();
                llp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            }

            indicator.addView(tabView, llp);
        }
    }

    private void onTabClick(int[] idx, View view) {
        tabWidth = view.getWidth();

        int position = idx[0];
        selectTab(position);
        scrollToTab(position, 0);
        indicator.moveTo(position);

        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position);
        }
    }

    private void selectTab(int position) {
        // The previous tab is cleared first. If the new position has no view, selectedIndex keeps
        // the old index even though that tab is now deselected.
        if (selectedIndex >= 0) {
            View prevTab = indicator.getChildAt(selectedIndex);
            updateTabTypeface(prevTab, false);
            prevTab.setSelected(false);
        }

        View nextTab = indicator.getChildAt(position);
        if (nextTab != null) {
            nextTab.setSelected(true);
            updateTabTypeface(nextTab, true);
            selectedIndex = position;
        }
    }

    private void scrollToTab(int position, int positionOffset) {
        // The count includes the underline view when it is enabled.
        int tabCount = indicator.getChildCount();
        if (tabCount == 1) {
            return;
        }

        if (position < 0 || position >= tabCount) {
            return;
        }

        final View selectedChild = indicator.getChildAt(position);
        if (selectedChild != null) {
            // For example, a tab at left 400 with tabWidth 120 gives 400 / 2 - 120 / 2 = 140.
            // Position 0 with offset 0 skips the subtraction and scrolls to left / 2.
            int targetScrollX = (selectedChild.getLeft() / 2) + positionOffset;
            final int scrollAmount;
            if (position > 0 || positionOffset > 0) {
                targetScrollX -= tabWidth / 2;
            }
            scrollAmount = targetScrollX;

            smoothScrollTo(scrollAmount, 0);
        }
    }

    private void updateTabTypeface(View view, Boolean isSelected) {
        // Typefaces are left as they are unless bold-on-selected was enabled.
        if (!boldOnSelected) {
            return;
        }

        TextView tv = view.findViewById(customTabTextId);
        if (tv != null) {
            if (isSelected) {
                tv.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                tv.setTypeface(Typeface.DEFAULT);
            }
        }
    }
}
