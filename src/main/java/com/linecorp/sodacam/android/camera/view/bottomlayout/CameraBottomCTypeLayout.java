/*
 * Lays out and animates the camera screen's bottom controls for a square preview. The preview is
 * as tall as the screen's shorter side, and the bottom bars are a fixed 120 dp. When the filter
 * controls hide or the beauty list opens, the shutter grows to shutterScaleMax and slides down by
 * an offset from calculateBottomOffset. applyBeautyChange returns it to shutterScale at its
 * resting position. prepareLayout re-themes icons, texts, tabs and list adapters: white with
 * shadows for a 9:16 aspect ratio, gray otherwise.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.beauty.BeautyListAdapter;
import com.linecorp.sodacam.android.camera.view.CameraViewCallback;
import com.linecorp.sodacam.android.camera.widget.ShutterSizeUtil;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.FilterListAdapter;
import com.fendezo.soda.android.R;

import com.linecorp.kale.android.camera.shooting.sticker.AspectRatio;
import unnamed.BottomAnimationCallback;
import unnamed.CameraConfig;
import com.linecorp.sodacam.android.makeup.MakeupListAdapter;
import unnamed.DensityUtils;
import unnamed.ScreenUtils;

public class CameraBottomCTypeLayout extends BaseCameraBottomTypeLayout {

    /**
     * Uses the Activity as the inflation context. The superclass receives the config and callback
     * before init binds the views.
     */
    public CameraBottomCTypeLayout(Activity owner, CameraConfig config, CameraViewCallback callback) {
        super(owner, config, callback);
        init(owner);
    }

    public CameraBottomCTypeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates the C-type layout, attaches it, and binds the shared fields before sizing.
     * updateLayoutHeights dereferences preview and the bottom groups, so it must follow bindViews.
     */
    private void init(Context context) {
        View view = View.inflate(context, R.layout.camera_bottom_c_type_layout, null);
        addView(view);
        bindViews(view);
        updateLayoutHeights();
    }

    @Override
    protected final void hideFilterControls(boolean isTimerState) {
        super.hideFilterControls(isTimerState);
        updateShutterScale();
        updateLayoutHeights();

        // With isTimerState false, getContentSize returns the fixed 120 dp bar height. The zero
        // check then skips the animation entirely.
        int totalHeight = getContentSize(false);
        if (totalHeight == 0) {
            return;
        }

        // Example: with totalHeight 360 px (120 dp at density 3) and a shutter height of 100, the
        // offset is 100/2 + (180 - 100)/2 = 90 px.
        int height = (int) ShutterSizeUtil.calculateShutterHeight(totalHeight);
        int translateY = calculateBottomOffset(totalHeight, height, false);
        // Over 200 ms the shutter grows to shutterScaleMax and moves down by translateY. The
        // listener is attached to this same animator.
        shutter.animate()
                .setDuration(200)
                .scaleY(shutterScaleMax)
                .scaleX(shutterScaleMax)
                .translationY(translateY)
                .setListener(new CTypeHideFilterListener(this))
                .start();
    }

    @Override
    protected final void showBeautyList(boolean isTimerState) {
        super.showBeautyList(isTimerState);
        updateShutterScale();
        updateLayoutHeights();

        int totalHeight = getContentSize(false);
        if (totalHeight == 0) {
            return;
        }

        int height = (int) ShutterSizeUtil.calculateShutterHeight(totalHeight);
        int translateY = calculateBottomOffset(totalHeight, height, false);

        // The flag is set before the animation starts. Code that reads cameraModel during the
        // animation, such as prepareLayout, sees the beauty panel as open.
        cameraModel.setBeautyOpened(true);
        controller.getBeautyController().onBeautyListShown();

        shutter.animate()
                .setDuration(200)
                .scaleY(shutterScaleMax)
                .scaleX(shutterScaleMax)
                .translationY(translateY)
                .setListener(new CTypeShowBeautyListener(this))
                .start();
    }

    @Override
    protected final void applyBeautyChange(boolean isLoadingFaceData, BottomAnimationCallback callback) {
        updateShutterScale();
        updateLayoutHeights();
        shutter.animate()
                .setDuration(200)
                .scaleY(shutterScale)
                .scaleX(shutterScale)
                .translationY(0)
                .setListener(new CTypeApplyBeautyListener(this, isLoadingFaceData, callback))
                .start();
        shutter.clearAnimation();
    }

    @Override
    protected final void prepareLayout() {
        if (cameraModel.getAspectRatio() == AspectRatio.NINE_TO_SIXTEEN) {
            whiteBottomGroup.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.transparent_color));
            filtersIcon.setImageResource(R.drawable.take_filter_btn_white);
            beautyIcon.setImageResource(R.drawable.take_beauty_btn_white);
            beautyNewMark.setImageResource(R.drawable.new_mark_white);
            filterNewMark.setImageResource(R.drawable.new_mark_white);
            filtersText.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.white));
            filtersText.setShadowLayer(6f, 0f, 0f, SodaApplication.getContext().getResources().getColor(R.color.bg_black_alpha_50));
            beautyText.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.white));
            beautyText.setShadowLayer(6f, 0f,0f, SodaApplication.getContext().getResources().getColor(R.color.bg_black_alpha_50));
            filterTab.setShadowLayer(6f, 0f,0f, SodaApplication.getContext().getResources().getColor(R.color.bg_black_alpha_50));
            filterTab.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.white));
            makeUpTab.setShadowLayer(6f, 0f,0f, SodaApplication.getContext().getResources().getColor(R.color.bg_black_alpha_50));
            makeUpTab.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.white));

            // Adapters may still be null here, so each one is re-themed and refreshed only if it
            // exists.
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
            filterListGroup.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.transparent_color));
            filterListView.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.transparent_color));
            makeupListView.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.transparent_color));

            // Only an open panel that is also visible hides the default background. A visible
            // filter list also makes the beauty group transparent so the two backgrounds do not
            // stack. With no panel open, backgroundColorDefault is shown.
            if (filterListGroup.getVisibility() == VISIBLE && cameraModel.isFilterOpened()) {
                beautyListGroup.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.transparent_color));
                backgroundColorDefault.setVisibility(View.GONE);
            } else if (beautyListGroup.getVisibility() == VISIBLE && cameraModel.isBeautyOpened()) {
                backgroundColorDefault.setVisibility(View.GONE);
            } else {
                backgroundColorDefault.setVisibility(VISIBLE);
            }

            filterTabGroup.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.bottom_full_background_color));
        } else {
            // The bar is solid white-type-c only while neither the beauty nor the filter panel is
            // open. Otherwise it is transparent so the open list's own background shows.
            if (!cameraModel.isBeautyOpened() && !cameraModel.isFilterOpened()) {
                whiteBottomGroup.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.bg_bottom_white_type_c));
            } else {
                whiteBottomGroup.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.transparent_color));
            }
            filterListGroup.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.transparent_color));
            filtersIcon.setImageResource(R.drawable.take_filter_btn_gray);
            beautyIcon.setImageResource(R.drawable.take_beauty_btn_gray);
            beautyNewMark.setImageResource(R.drawable.new_mark_blue);
            filterNewMark.setImageResource(R.drawable.new_mark_blue);
            filtersText.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.soda_text_primary_color));
            // A shadow colour of 0 is fully transparent ARGB, so the shadow set in the 9:16 branch
            // no longer shows.
            filtersText.setShadowLayer(6f, 0f, 0f, 0);
            beautyText.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.soda_text_primary_color));
            beautyText.setShadowLayer(6f,0f, 0f, 0);
            filterTab.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.soda_text_primary_color));
            filterTab.setShadowLayer(6f, 0f, 0f, 0);
            makeUpTab.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.soda_text_primary_color));
            makeUpTab.setShadowLayer(6f, 0f, 0f, 0);

            beautyListGroup.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.bg_bottom_white_type_c));
            filterListGroup.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.transparent_color));
            filterListView.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.bg_bottom_white_type_c));
            makeupListView.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.bg_bottom_white_type_c));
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

            filterTabGroup.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.bg_bottom_white_type_c));
        }
        // These run after both branches, because the tab colours and shutter mode depend on the
        // theme just applied.
        updateTabTextColors();
        resetShutterMode();
        mainLayout.requestLayout();
    }

    /**
     * Sizes the preview as a square of the shorter screen side; for example, 1080x1920 gives 1080
     * px. Both bottom groups get a fixed 120 dp, the same value getContentSize returns when no
     * timer state applies.
     */
    private void updateLayoutHeights() {
        int size = Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        preview.getLayoutParams().height = size;
        preview.requestLayout();

        whiteBottomGroup.getLayoutParams().height = DensityUtils.dpToPx(120.0F);
        whiteBottomGroup.requestLayout();

        bottomButtonGroup.getLayoutParams().height = DensityUtils.dpToPx(120.0F);
        bottomButtonGroup.requestLayout();
    }

    @Override
    public final int getContentSize(boolean isTimerState) {
        int previewSize = Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        int totalHeight = ScreenUtils.getScreenHeight();

        if (cameraModel.isFilterOpened() && isTimerState) {
            return totalHeight - previewSize;
        } else if (cameraModel.isBeautyOpened() && isTimerState) {
            return beautyListGroup.getMeasuredHeight();
        } else {
            return DensityUtils.dpToPx(120.0F);
        }
    }

    @Override
    protected final int calculateBottomOffset(int totalHeight, int height, boolean isTimerState) {
        int freeHeight = (totalHeight / 2 - height);
        return height / 2 + freeHeight / 2;
    }
}
