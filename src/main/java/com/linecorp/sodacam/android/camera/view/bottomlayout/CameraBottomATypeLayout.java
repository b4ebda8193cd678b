/*
 * Sizes and animates the bottom control area of the camera screen for one layout variant, where
 * the preview is a 4:3 block sized from the screen width and the controls fill the remaining
 * screen height. Both constructors inflate the layout, bind its views and size them. Each later
 * transition (hiding filter controls, opening the beauty list, applying a beauty change) first
 * re-runs the height sizing and shutter scaling, then animates the shutter with a listener that is
 * given this layout. getContentSize supplies the bottom area height from which the shutter offset
 * and the beauty list height are derived. prepareLayout switches between a white theme on
 * transparent backgrounds for 9:16 and a gray theme on white otherwise.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.beauty.BeautyListAdapter;
import com.linecorp.sodacam.android.camera.view.CameraViewCallback;
import com.linecorp.sodacam.android.camera.widget.ShutterLayoutHelper;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.FilterListAdapter;
import com.fendezo.soda.android.R;

import com.linecorp.kale.android.camera.shooting.sticker.AspectRatio;
import unnamed.BottomAnimationCallback;
import unnamed.CameraConfig;
import com.linecorp.sodacam.android.makeup.MakeupListAdapter;
import unnamed.DensityUtils;
import unnamed.ScreenUtils;

public class CameraBottomATypeLayout extends BaseCameraBottomTypeLayout {

    /**
     * Builds the layout from code: the activity, config and callback go to the base class, then
     * init inflates, binds and sizes the views using the activity as the context.
     */
    public CameraBottomATypeLayout(Activity activity, CameraConfig cameraConfig, CameraViewCallback callback) {
        super(activity, cameraConfig, callback);

        init(activity);
    }

    /**
     * Constructor used when the view is inflated from XML; it runs the same init as the code path.
     */
    public CameraBottomATypeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    /**
     * Inflates the A-type layout with no parent, adds it as a child, binds the inherited view
     * fields and then sizes them. The sizing step reads preview and both bottom groups, so those
     * must already be set when it runs.
     */
    private void init(Context context) {
        View view = View.inflate(context, R.layout.camera_bottom_a_type_layout, null);
        addView(view);

        bindViews(view);

        adjustLayoutHeights();
    }

    @Override
    protected final void hideFilterControls(boolean animation) {
        // The base hide runs first, then the shutter scale and layout heights are refreshed so the
        // animation below starts from current values.
        super.hideFilterControls(animation);

        updateShutterScale();

        adjustLayoutHeights();

        // Despite its name, this is the bottom area height (screen height minus the 4:3 height),
        // not the preview height. When it is 0 the method returns after the refresh and does not
        // move the shutter.
        int previewHeight = getContentSize(false);
        if (previewHeight == 0) {
            return;
        }

        // The shutter area height for this bottom height, truncated to whole pixels and used only
        // to place the shutter.
        int size = (int) ShutterLayoutHelper.getShutterAreaHeight(previewHeight);

        // midpoint of shutter
        int shutterDest = calculateBottomOffset(previewHeight, size, false);

        // Over 200 ms the shutter shrinks to secondaryScale and moves down to the computed offset;
        // the listener is given this layout.
        shutter.animate()
                .setDuration(200L)
                .scaleY(secondaryScale)
                .scaleX(secondaryScale)
                .translationY(shutterDest)
                .setListener(new HideFilterListenerA(this))
                .start();
    }

    @Override
    protected final void showBeautyList(boolean animation) {
        super.showBeautyList(animation);

        updateShutterScale();
        adjustLayoutHeights();

        // A zero size returns before the model flag and the controller call, so in that case the
        // beauty list is never recorded as shown.
        int contentSize = getContentSize(false);
        if (contentSize == 0) {
            return;
        }

        cameraModel.setBeautyListShown(true);
        controller.getController().onBeautyListOpened();

        // me is the shutter area height, and the list gets the rest of the bottom area. For
        // example, a 720 px bottom area with a 300 px shutter area gives a 420 px beauty list.
        int me = (int) ShutterLayoutHelper.getShutterAreaHeight(contentSize);
        int size = contentSize - me;

        int shutterDest = calculateBottomOffset(contentSize, me, false);

        // The list height is set before the shutter animation starts, and the adapter is notified
        // so its rows redraw at the new size.
        beautyListView.getLayoutParams().height = size;
        beautyListView.requestLayout();
        beautyListAdapter.notifyDataSetChanged();

        shutter.animate()
                .setDuration(200L)
                .scaleY(secondaryScale)
                .scaleX(secondaryScale)
                .translationY(shutterDest)
                .setListener(new ShowBeautyListListenerA(this))
                .start();
    }
	
	/**
	 * Returns the shutter to full shutterScale and zero offset over 200 ms. fromBeautyMode and
	 * completion are only handed to the listener. Unlike the other transitions, this has no
	 * zero-height early return.
	 */
	@Override
    protected final void applyBeautyChange(boolean fromBeautyMode, final BottomAnimationCallback completion) {

		updateShutterScale();
        adjustLayoutHeights();

        shutter.animate().setDuration(200L)
                .scaleY(shutterScale)
                .scaleX(shutterScale)
                .translationY(0.0F)
                .setListener(new ApplyBeautyListenerA(this, fromBeautyMode, completion))
                .start();
    }

    private void adjustLayoutHeights() {
        // The width is multiplied before the division, so truncation happens once: a 1080 px width
        // gives 1440 and a 1081 px width gives 1441.
        int previewHeight = ScreenUtils.getScreenWidth() * 4 / 3;

        // The preview is 50 dp shorter than the 4:3 height, while both bottom groups span
        // everything below the full 4:3 height. On a 1080x2160 screen where dpToPx(50) is 150, the
        // preview is 1290 px and each group is 720 px.
        preview.getLayoutParams().height = previewHeight - DensityUtils.dpToPx(50.0F);
        preview.requestLayout();

        whiteBottomGroup.getLayoutParams().height = ScreenUtils.getScreenHeight() - previewHeight;
        whiteBottomGroup.requestLayout();

        bottomButtonGroup.getLayoutParams().height = ScreenUtils.getScreenHeight() - previewHeight;
        bottomButtonGroup.requestLayout();
    }

    @Override
    public final int getContentSize(boolean expandPreviewSize) {
        int screenWidth = ScreenUtils.getScreenWidth();
        int height = screenWidth * 4 / 3;
        int height2 = ScreenUtils.getScreenHeight();

        // Both conditions must hold; with expandPreviewSize false, the filter list state has no
        // effect on the result.
        if (cameraModel.isFilterListShown() && expandPreviewSize) {
            int size = computeExpandedHeight(height, height2);
            return size;
        }

        int size = height2 - height;
        return size;
    }

    /**
     * Adds the 50 dp preview trim back onto the bottom area. With the numbers above, 2160 - 1440 +
     * 150 = 870 px, which matches the space below the shortened preview.
     */
    private static int computeExpandedHeight(int previewHeightNatural, int screenHeight) {
        int previewBottom = DensityUtils.dpToPx(50.0F);
        return screenHeight - previewHeightNatural + previewBottom;
    }

    @Override
    protected final void prepareLayout() {
        // For 9:16 the bottom group is transparent and the controls use white icons, white text
        // with a half-transparent black shadow, and white adapter themes; any other ratio uses
        // gray icons and primary-colored text on white.
        if (cameraModel.getAspectRatio() == AspectRatio.NINE_TO_SIXTEEN) {
            whiteBottomGroup.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.transparent_color));
            filtersIcon.setImageResource(R.drawable.take_filter_btn_white);
            beautyIcon.setImageResource(R.drawable.take_beauty_btn_white);
            beautyNewMark.setImageResource(R.drawable.new_mark_white);
            filterNewMark.setImageResource(R.drawable.new_mark_white);
            filtersText.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.white));
			filtersText.setShadowLayer(6, 0 ,0, SodaApplication.getContext().getResources().getColor(R.color.bg_black_alpha_50));
            beautyText.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.white));
			beautyText.setShadowLayer(6, 0 ,0, SodaApplication.getContext().getResources().getColor(R.color.bg_black_alpha_50));
			
			filterTab.setShadowLayer(6, 0 ,0, SodaApplication.getContext().getResources().getColor(R.color.bg_black_alpha_50));
			filterTab.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.white));
			makeUpTab.setShadowLayer(6, 0 ,0, SodaApplication.getContext().getResources().getColor(R.color.bg_black_alpha_50));
			makeUpTab.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.white));

            // Any adapter may still be null here, so each theme is set only when its adapter
            // exists; notifyDataSetChanged then redraws its rows in the new colors.
            if (filterListAdapter != null) {
                filterListAdapter.setColorTheme(FilterListAdapter.ColorTheme.WHITE);
                filterListAdapter.notifyDataSetChanged();
            }

            if (beautyListAdapter != null) {
                beautyListAdapter.setColorTheme(BeautyListAdapter.ColorTheme.WHITE);
                beautyListAdapter.notifyDataSetChanged();
            }

            if (makeupListAdapter != null) {
                makeupListAdapter.setColorTheme(MakeupListAdapter.ColorTheme.WHITE);
                makeupListAdapter.notifyDataSetChanged();
            }

            beautyListGroup.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.bottom_full_background_color));

            filterListBackground.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.bottom_full_background_color));

            // Both flags, view visibility and the model state, must agree. An open filter list
            // clears the beauty group's background, an open beauty list clears the filter
            // background, and with neither open the default background view is shown.
            if (filterListGroup.getVisibility() == View.VISIBLE && cameraModel.isFilterListShown()) {
                beautyListGroup.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.transparent_color));
                backgroundColorDefault.setVisibility(View.GONE);
            } else if (beautyListGroup.getVisibility() == View.VISIBLE && cameraModel.isBeautyListShown()) {
                filterListBackground.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.transparent_color));
                backgroundColorDefault.setVisibility(View.GONE);
            } else {
                backgroundColorDefault.setVisibility(View.VISIBLE);
            }

            filterTabGroup.setBackground(null);
        } else {
            whiteBottomGroup.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.bg_white_alpha_100));
            filtersIcon.setImageResource(R.drawable.take_filter_btn_gray);
            beautyIcon.setImageResource(R.drawable.take_beauty_btn_gray);
            beautyNewMark.setImageResource(R.drawable.new_mark_blue);
            filterNewMark.setImageResource(R.drawable.new_mark_blue);
            filtersText.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.soda_text_primary_color));
			// A shadow color of 0 is fully transparent, so the 6 px radius remains but no shadow
			// is drawn.
			filtersText.setShadowLayer(6, 0 ,0, 0);
            beautyText.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.soda_text_primary_color));
			beautyText.setShadowLayer(6, 0 ,0, 0);
			
			filterTab.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.soda_text_primary_color));
			filterTab.setShadowLayer(6, 0 ,0, 0);			
			makeUpTab.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.soda_text_primary_color));
			makeUpTab.setShadowLayer(6, 0 ,0, 0);

            beautyListGroup.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.transparent_color));
            filterListBackground.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.transparent_color));
            // In this theme both list backgrounds are transparent and the default background stays
            // hidden, whichever list is open.
            backgroundColorDefault.setVisibility(View.GONE);


            if (makeupListAdapter != null) {
                makeupListAdapter.setColorTheme(MakeupListAdapter.ColorTheme.GRAY);
                makeupListAdapter.notifyDataSetChanged();
            }

            if (filterListAdapter != null) {
                filterListAdapter.setColorTheme(FilterListAdapter.ColorTheme.GRAY);
                filterListAdapter.notifyDataSetChanged();
            }

            if (beautyListAdapter != null) {
                beautyListAdapter.setColorTheme(BeautyListAdapter.ColorTheme.GRAY);
                beautyListAdapter.notifyDataSetChanged();
            }

            filterTabGroup.setBackgroundResource(R.drawable.tab_gradation_white);
        }

        // Shared by both branches: tab text colors and the shutter mode are refreshed, then the
        // main layout is asked to lay out again so the changed backgrounds and sizes take effect.
        updateTabTextColors();
        resetShutterMode();

        mainLayout.requestLayout();
    }
	
	
}
