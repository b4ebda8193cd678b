/*
 * A bottom panel variant whose space is the root view height minus only the 4:3 preview height,
 * with no top bar subtracted. The filter list group gets the larger of its natural height (50 dp
 * plus the space) and a minimum derived from the LayoutSizes base scale. Both heights are kept in
 * fields, and the seek bar margin later compares them. Short spaces of 120 dp or less give the
 * style list an extra 16 dp.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import android.app.Activity;
import androidx.lifecycle.LifecycleOwner;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.camera.view.DebugPanel;
import com.linecorp.sodacam.android.camera.widget.LayoutSizes;
import com.fendezo.soda.android.R;

import unnamed.DensityUtils;
import unnamed.RootViewHolder;
import unnamed.ScreenUtils;

public class CameraBottomMediumLayout extends CameraBottomEventLayout {

    public CameraBottomMediumLayout(Activity parent, LifecycleOwner owner,
                                    CameraModel model, DebugPanel panel) {
        super(parent, owner, model, panel);

        View mediumTypeView = View.inflate(parent, R.layout.camera_bottom_medium_type_layout, null);
        addView(mediumTypeView);
        bindViews(mediumTypeView);
        updateLayoutForStyles();
    }

    public CameraBottomMediumLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        View mediumTypeView = View.inflate(context, R.layout.camera_bottom_medium_type_layout, null);
        addView(mediumTypeView);
        bindViews(mediumTypeView);
        updateLayoutForStyles();
    }

    /**
     * Depends on the two height fields set in updateLayoutForStyles, which both constructors run
     * first. The formula reduces to about totalHeight / 2 plus the margin. For example, with a
     * seek bar of 40 and a total of 300: (40 - 300) / 2 = -130, plus 300 is 170, minus 20 is 150.
     * The cameraBottomHeight argument is not read.
     */
    @Override
    protected int calcSeekBarMargin(int seekbarHeight, int cameraBottomHeight) {
        int totalHeight = LayoutSizes.getTotalHeight(getLayoutHeight(false));
        int bottomMargin = DensityUtils.dpToPx(5);
        // The margin drops to 0 when the filter group was raised to its minimum height with at
        // least 10 dp to spare.
        if (lastBottomHeight >= (currentBottomHeight + DensityUtils.dpToPx(10))) {
            bottomMargin = DensityUtils.dpToPx(0);
        }
        return (seekbarHeight - totalHeight) / 2 + totalHeight - seekbarHeight / 2 + bottomMargin;
    }

    /**
     * The beauty and style branches return measured heights, which are 0 until the group has been
     * measured. Without the list, this returns the space below the 4:3 preview.
     */
    @Override
    public int getLayoutHeight(boolean withList) {
        int screenSize = ScreenUtils.getScreenWidth() * 4 / 3;
        int argetSize = RootViewHolder.getRootViewHeight();
        if (filterViewModel.isFilterListVisibility() && withList) {
            return model.getOneToOneHideHeight() + (argetSize - screenSize);
        } else if (beautyViewModel.getBeautyListVisibility() && withList) {
            return beautyListGroup.getMeasuredHeight();
        } else if (styleViewModel.getStyleListVisibility() && withList) {
            return styleListGroup.getMeasuredHeight();
        } else {
            return argetSize - screenSize;
        }
    }

    @Override
    protected void updateLayoutForStyles() {
        int bottomRealSize = RootViewHolder.getRootViewHeight() - (ScreenUtils.getScreenWidth() * 4 / 3);

        ViewGroup.LayoutParams mainLayoutLp = mainLayout.getLayoutParams();
        mainLayoutLp.height = bottomRealSize;
        mainLayout.requestLayout();

        // With withList false, getLayoutHeight returns the same space computed above.
        int height = getLayoutHeight(false);
        float bsae = LayoutSizes.getBaseScale(height);

        // The minimum equals the base scale plus 76 + 50 + 10 + 10 = 146 dp. For example, at
        // density 3 with a base of 200 px, that is 200 + 438 = 638 px. A 400 px space then gives a
        // natural height of 550 px, so the group takes 638 px.
        lastBottomHeight = (int) bsae + DensityUtils.dpToPx(76) + DensityUtils.dpToPx(50) + DensityUtils.dpToPx(10) + DensityUtils.dpToPx(10);
        currentBottomHeight = DensityUtils.dpToPx(50) + bottomRealSize;
        if (currentBottomHeight > lastBottomHeight) {
            ViewGroup.LayoutParams filterListGroupLp = filterListGroup.getLayoutParams();
            filterListGroupLp.height = (DensityUtils.dpToPx(50) + bottomRealSize);
        } else {
            ViewGroup.LayoutParams filterListGroupLp = filterListGroup.getLayoutParams();
            filterListGroupLp.height = lastBottomHeight;
        }

        filterListGroup.requestLayout();

        ViewGroup.LayoutParams styleListGroupLp = styleListGroup.getLayoutParams();
        // Short spaces of 120 dp or less get 16 dp extra, so the style list is not cramped.
        if (bottomRealSize <= DensityUtils.dpToPx(120)) {
            styleListGroupLp.height = (DensityUtils.dpToPx(16) + bottomRealSize);
        } else {
            styleListGroupLp.height = bottomRealSize;
        }
        styleListGroup.requestLayout();

        ViewGroup.LayoutParams beautyListGroupLp = beautyListGroup.getLayoutParams();
        beautyListGroupLp.height = bottomRealSize;
        beautyListGroup.requestLayout();

        ViewGroup.LayoutParams takeBottomButtonGroupLp = takeBottomButtonGroup.getLayoutParams();
        takeBottomButtonGroupLp.height = bottomRealSize;
        takeBottomButtonGroup.requestLayout();
    }
}
