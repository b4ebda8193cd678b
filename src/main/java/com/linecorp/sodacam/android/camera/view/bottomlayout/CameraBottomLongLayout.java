/*
 * A bottom panel variant that sizes itself to the space below a 4:3 preview plus a top bar. That
 * space is the root view height minus (screen width * 4 / 3 + the top bar dimension). For example,
 * with a 1080 px width, a 150 px top bar and a 2200 px root, the result is 2200 - 1590 = 610 px.
 * Each constructor inflates the long layout, binds its views and then sizes the groups to that
 * space, with the filter list group 50 dp taller.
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
import com.fendezo.soda.android.R;

import unnamed.DensityUtils;
import unnamed.RootViewHolder;
import unnamed.ScreenUtils;

public class CameraBottomLongLayout extends CameraBottomEventLayout {

    /**
     * The layout is inflated after super has registered the observers. bindViews must run before
     * updateLayoutForStyles, because sizing reads the bound groups.
     */
    public CameraBottomLongLayout(Activity parent, LifecycleOwner owner,
                                  CameraModel model, DebugPanel panel) {
        super(parent, owner, model, panel);

        View mediumTypeView = View.inflate(parent, R.layout.camera_bottom_long_type_layout, null);
        addView(mediumTypeView);
        bindViews(mediumTypeView);
        updateLayoutForStyles();
    }

    public CameraBottomLongLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        View mediumTypeView = View.inflate(context, R.layout.camera_bottom_long_type_layout, null);
        addView(mediumTypeView);
        bindViews(mediumTypeView);
        updateLayoutForStyles();
    }

    /**
     * Only an open filter list counted with the list adds 50 dp. The style and default branches
     * both return the bare space below the preview.
     */
    @Override
    public int getLayoutHeight(boolean withList) {
        int screenSize = (int) owner.getResources().getDimension(R.dimen.camera_s_type_top_height);
        int firstItemSize = ScreenUtils.getScreenWidth() * 4 / 3 + screenSize;
        int argetSize = RootViewHolder.getRootViewHeight();
        if (filterViewModel.isFilterListVisibility() && withList) {
            return DensityUtils.dpToPx(50) + (argetSize - firstItemSize);
        } else if (styleViewModel.getStyleListVisibility() && withList) {
            return (argetSize - firstItemSize);
        } else {
            return argetSize - firstItemSize;
        }
    }

    /**
     * Sets the main layout, the style and beauty lists and the button group to the space below the
     * preview, and the filter list group to 50 dp more. Each view's params are changed in place
     * and then requestLayout is called, so the new height takes effect.
     */
    @Override
    protected void updateLayoutForStyles() {
        int rootViewHeight = RootViewHolder.getRootViewHeight();
        int screenSize = (int) owner.getResources().getDimension(R.dimen.camera_s_type_top_height);
        int firstItemSize = ScreenUtils.getScreenWidth() * 4 / 3 + screenSize;


        int bottomRealSize = rootViewHeight - firstItemSize;

        ViewGroup.LayoutParams mainLayoutLp = mainLayout.getLayoutParams();
        mainLayoutLp.height = bottomRealSize;
        mainLayout.requestLayout();

        ViewGroup.LayoutParams filterListGroupLp = filterListGroup.getLayoutParams();
        filterListGroupLp.height = DensityUtils.dpToPx(50) + bottomRealSize;
        filterListGroup.requestLayout();

        ViewGroup.LayoutParams styleListGroupLp = styleListGroup.getLayoutParams();
        styleListGroupLp.height = bottomRealSize;
        styleListGroup.requestLayout();

        ViewGroup.LayoutParams beautyListGroupLp = beautyListGroup.getLayoutParams();
        beautyListGroupLp.height = bottomRealSize;
        beautyListGroup.requestLayout();

        ViewGroup.LayoutParams takeBottomButtonGroupLp = takeBottomButtonGroup.getLayoutParams();
        takeBottomButtonGroupLp.height = bottomRealSize;
        takeBottomButtonGroup.requestLayout();
    }
}
