/*
 * Sizes and animates the bottom control area for a layout variant whose preview is 15 dp shorter
 * than a 4:3 block and then reduced again by the configured preview margin. Construction inflates
 * the B-type layout, keeps its preview, binds views and sizes them. Hiding filter controls and
 * opening the beauty list each refresh heights and shutter scale, then move the shutter to the
 * offset from this class's own calculateBottomOffset. Applying a beauty change returns the shutter
 * to full scale and zero offset. getContentSize gives the bottom area height those offsets use, or
 * an expanded value that depends on which list is shown. prepareLayout swaps between a white theme
 * on transparent backgrounds for 9:16 and a gray theme on white, and also colors the filter and
 * makeup list views.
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

public class CameraBottomBTypeLayout extends BaseCameraBottomTypeLayout {
    /**
     * Builds the layout from code; after the base constructor, init runs with the activity as the
     * context.
     */
    public CameraBottomBTypeLayout(Activity activity, CameraConfig cameraConfig, CameraViewCallback callback) {
        super(activity, cameraConfig, callback);

        init(activity);
    }

    /**
     * Constructor used when the view is inflated from XML; it runs the same init.
     */
    public CameraBottomBTypeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        // preview is looked up in the inflated view right away, before addView and bindViews, so
        // adjustLayoutHeights at the end of init has a preview to size.
        View view = View.inflate(context, R.layout.camera_bottom_b_type_layout, null);
        preview = view.findViewById(R.id.preview);
        addView(view);

        bindViews(view);

        adjustLayoutHeights();
    }

    @Override
    protected final void hideFilterControls(boolean animation) {
        super.hideFilterControls(animation);

        adjustLayoutHeights();

        updateShutterScale();

        // previewHeight is really the bottom area height from getContentSize(false). A value of 0
        // ends the method after the refresh and leaves the shutter where it is.
        int previewHeight = getContentSize(false);
        if (previewHeight == 0) {
            return;
        }

        int size = (int) ShutterLayoutHelper.getShutterAreaHeight(previewHeight);

        // midpoint of shutter
        int shutterDest = calculateBottomOffset(previewHeight, size, false);

        // Over 200 ms the shutter shrinks to secondaryScale and moves to the offset; the listener
        // is given this layout.
        shutter.animate()
                .setDuration(200L)
                .scaleY(secondaryScale)
                .scaleX(secondaryScale)
                .translationY(shutterDest)
                .setListener(new HideFilterListenerB(this))
                .start();
    }

    @Override
    protected final void showBeautyList(boolean animation) {
        super.showBeautyList(animation);

        adjustLayoutHeights();

        updateShutterScale();

        // A zero height also skips the model flag and the controller call. The beauty list height
        // is not set here, and the offset uses the same inputs as hideFilterControls, so both
        // transitions move the shutter to the same spot.
        int previewHeight = getContentSize(false);
        if (previewHeight == 0) {
            return;
        }

        cameraModel.setBeautyListShown(true);
        controller.getController().onBeautyListOpened();

        int size = (int) ShutterLayoutHelper.getShutterAreaHeight(previewHeight);

        // 셔터버튼의 중간이동
        int shutterDest = calculateBottomOffset(previewHeight, size, false);

        shutter.animate()
                .setDuration(200L)
                .scaleY(secondaryScale)
                .scaleX(secondaryScale)
                .translationY(shutterDest)
                .setListener(new ShowBeautyListListenerB(this))
                .start();
    }
	/**
	 * Restores the shutter to shutterScale at zero offset over 200 ms and hands fromBeautyMode and
	 * completion to the listener; clearAnimation is called immediately after the animation starts.
	 */
	@Override
    protected final void applyBeautyChange(boolean fromBeautyMode, final BottomAnimationCallback completion) {
		updateShutterScale();
        adjustLayoutHeights();

        shutter.animate().setDuration(200L)
                .scaleY(shutterScale)
                .scaleX(shutterScale)
                .translationY(0.0F)
                .setListener(new ApplyBeautyListenerB(this, fromBeautyMode, completion))
                .start();
        shutter.clearAnimation();
    }
	
	@Override
    protected final void prepareLayout() {
        // For 9:16 the controls use white icons and text with a half-transparent black shadow plus
        // white adapter themes; otherwise they use gray icons and primary-colored text with a
        // transparent shadow.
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

            // Any adapter may be null at this point, so each theme is applied only when its
            // adapter exists, followed by a redraw of its rows.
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

            // Both list views are made transparent in this theme, so only the group backgrounds
            // set above give the lists any color.
            filterListVIew.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.transparent_color));

            makeupListView.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.transparent_color));

            // Both the view's visibility and the model flag must agree. An open filter list clears
            // the beauty group's background, an open beauty list clears the filter background, and
            // with neither open the default background view is shown.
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
			filtersText.setShadowLayer(6, 0 ,0, 0);
            beautyText.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.soda_text_primary_color));
			beautyText.setShadowLayer(6, 0 ,0, 0);
			
			filterTab.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.soda_text_primary_color));
			filterTab.setShadowLayer(6, 0 ,0, 0);			
			makeUpTab.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.soda_text_primary_color));
			makeUpTab.setShadowLayer(6, 0 ,0, 0);

            // In this theme the beauty group and both list views are white, the filter background
            // stays transparent, and the default background view is hidden.
            beautyListGroup.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.white));
            filterListBackground.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.transparent_color));

            filterListVIew.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.white));

            makeupListView.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.white));
            
			backgroundColorDefault.setVisibility(View.GONE);

            // Same null-guarded theme switch as the other branch, here to the gray themes.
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

        // Shared by both branches: tab text colors and shutter mode are refreshed, then the main
        // layout re-lays out.
        updateTabTextColors();
        resetShutterMode();

        mainLayout.requestLayout();
    }
	
	private void adjustLayoutHeights() {
        // On a 1080 px wide screen where dpToPx(15) is 45, the height is 1440 - 45 = 1395. The
        // preview is then shortened by the margin, but the bottom groups are not: on a 2160 px
        // screen they get 2160 - 1395 = 765 px.
        int previewHeight = ScreenUtils.getScreenWidth() * 4 / 3 - DensityUtils.dpToPx(15.0F);
        int previewMargin = CameraConfig.getPreviewMargin();
        preview.getLayoutParams().height = previewHeight - previewMargin;
        preview.requestLayout();

        whiteBottomGroup.getLayoutParams().height = ScreenUtils.getScreenHeight() - previewHeight;
        whiteBottomGroup.requestLayout();

        bottomButtonGroup.getLayoutParams().height = ScreenUtils.getScreenHeight() - previewHeight;
        bottomButtonGroup.requestLayout();

    }

    @Override
    public final int getContentSize(boolean expandPreviewSize) {
        int mCameraViewWidth = ScreenUtils.getScreenWidth();
        int mCameraViewHeight = mCameraViewWidth * 4 / 3 - DensityUtils.dpToPx(15.0F);
        int remainingScreenSpace = ScreenUtils.getScreenHeight();

        if (cameraModel.isFilterListShown() && expandPreviewSize) {
            int y1 = CameraConfig.getPreviewMargin();
            // Adds the preview margin back onto the bottom height; with a 30 px margin, 765 + 30 =
            // 795.
            int i = remainingScreenSpace - mCameraViewHeight + y1;
            return i;
        }
        if (cameraModel.isBeautyListShown() && expandPreviewSize) {
            // Uses the beauty group's last measured height, which is 0 until the group has gone
            // through a measure pass.
            return beautyListGroup.getMeasuredHeight();
        }

        int mh = remainingScreenSpace - mCameraViewHeight;

        return mh;
    }


    @Override
    protected final int calculateBottomOffset(int previewHeight, int size, boolean doAnimation) {
        int mh = previewHeight / 2 - size;
        int re = mh / 2 + size / 2;//다 나누고
        return re;
    }
}
