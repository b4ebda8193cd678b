/*
 * Lays out and animates the camera screen's bottom controls for a 4:3 preview under a top bar. The
 * camera area's height is width*4/3 plus a top-height dimension. The preview fills that area minus
 * 50 dp, and the bottom groups take the rest of the screen. The shutter animations mirror the
 * C-type layout, but pass filterListAdapter.isBigSize() to the inherited calculateBottomOffset.
 * Showing the beauty list also resizes its view to the space beside the shutter. prepareLayout
 * switches between a translucent white-on-preview theme for 9:16 and a white theme with gray
 * assets.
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

public class CameraBottomSTypeLayout extends BaseCameraBottomTypeLayout {

    /* Initialize */
    public CameraBottomSTypeLayout(Activity self, CameraConfig config, CameraViewCallback callback) {
        // The superclass receives the Activity, config and callback before the layout is inflated.
        // updateLayoutHeights later reads owner's resources, so it relies on that field being set.
        super(self, config, callback);
        init(self);
    }

    public CameraBottomSTypeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates the S-type layout and binds the shared fields. Sizing must follow bindViews,
     * because updateLayoutHeights writes to the bound views' layout params.
     */
    private void init(Context context){
        View view = View.inflate(context, R.layout.camera_bottom_s_type_layout, null);
        addView(view);
        bindViews(view);
        updateLayoutHeights();
    }

    /* Protected Methods */
    @Override
    protected final void hideFilterControls(boolean isTimerState) {
        // Base behaviour runs first. The heights are then re-applied before the content height is
        // read for the shutter offset.
        super.hideFilterControls(isTimerState);
        updateShutterScale();
        updateLayoutHeights();

        int totalHeight = getContentSize(false);
        if (totalHeight == 0) {
            return;
        }

        int height = (int) ShutterSizeUtil.calculateShutterHeight(totalHeight);
        // filterListAdapter is dereferenced without the null checks used in prepareLayout, so it
        // must exist before this method runs.
        int translateY = calculateBottomOffset(totalHeight, height, filterListAdapter.isBigSize());
        shutter.animate()
                .setDuration(200)
                .scaleY(shutterScaleMax)
                .scaleX(shutterScaleMax)
                .translationY(translateY)
                .setListener(new STypeHideFilterListener(this))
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

        cameraModel.setBeautyOpened(true);
        controller.getBeautyController().onBeautyListShown();

        int height = (int) ShutterSizeUtil.calculateShutterHeight(totalHeight);
        int translateY = calculateBottomOffset(totalHeight, height, filterListAdapter.isBigSize());
        // The list takes the content height the shutter does not use. For example, 570 px of
        // content and a 200 px shutter leave 370 px. beautyListAdapter must be non-null because it
        // is refreshed unconditionally.
        int beautyListHeight = totalHeight - height;
        beautyListView.getLayoutParams().height = beautyListHeight;
        beautyListView.requestLayout();
        beautyListAdapter.notifyDataSetChanged();
        shutter.animate()
                .setDuration(200)
                .scaleY(shutterScaleMax)
                .scaleX(shutterScaleMax)
                .translationY(translateY)
                .setListener(new STypeShowBeautyListener(this))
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
                .setListener(new STypeApplyBeautyListener(this, isLoadingFaceData, callback))
                .start();
    }

    /* Private Methods */
    private void updateLayoutHeights() {
        // Multiplying before dividing keeps precision; for example, 1080*4/3 = 1440, before the
        // top-bar dimension is added. With that dimension at 150 px on a 2160 px-high screen, the
        // camera area is 1590. The preview is then 1590 - 150 (50 dp at density 3) = 1440, and
        // each bottom group gets 570.
        int width = ScreenUtils.getScreenWidth();
        int cameraTopHeight = width * 4 / 3 +
                (int) owner.getResources().getDimension(R.dimen.camera_s_type_top_height);
        preview.getLayoutParams().height =
                cameraTopHeight - DensityUtils.dpToPx(50.0F);
        preview.requestLayout();

        whiteBottomGroup.getLayoutParams().height = ScreenUtils.getScreenHeight() - cameraTopHeight;
        whiteBottomGroup.requestLayout();

        bottomButtonGroup.getLayoutParams().height = ScreenUtils.getScreenHeight() - cameraTopHeight;
        bottomButtonGroup.requestLayout();
    }

    /* Override Methods */
    @Override
    public final int getContentSize(boolean isTimerState) {
        int cameraTopHeight = ScreenUtils.getScreenWidth() * 4 / 3 +
                (int) owner.getResources().getDimension(R.dimen.camera_s_type_top_height);
        int totalHeight = ScreenUtils.getScreenHeight();

        if(cameraModel.isFilterOpened() && isTimerState){
            return calculateOffset(cameraTopHeight, totalHeight);
        }else{
            return totalHeight - cameraTopHeight;
        }
    }

    /**
     * Example: 2160 - 1590 + 150 px (50 dp at density 3) = 720.
     */
    private static int calculateOffset(int cameraTopHeight, int totalHeight) {
        return totalHeight - cameraTopHeight + DensityUtils.dpToPx(50.0F);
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
            beautyText.setShadowLayer(6f, 0f, 0f, SodaApplication.getContext().getResources().getColor(R.color.bg_black_alpha_50));

            filterTab.setShadowLayer(6f, 0f, 0f, SodaApplication.getContext().getResources().getColor(R.color.bg_black_alpha_50));
            filterTab.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.white));
            makeUpTab.setShadowLayer(6f, 0f, 0f, SodaApplication.getContext().getResources().getColor(R.color.bg_black_alpha_50));
            makeUpTab.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.white));


            // Adapters may not exist yet, so each is re-themed and refreshed only when non-null.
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

            // Whichever panel is visible and open keeps its background, and the other's is made
            // transparent. The default background shows only when no panel qualifies. The filter
            // check wins if both qualify.
            if ((filterListGroup.getVisibility() == VISIBLE && cameraModel.isFilterOpened())) {
                beautyListGroup.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.transparent_color));
                backgroundColorDefault.setVisibility(View.GONE);
            } else if (beautyListGroup.getVisibility() == VISIBLE && cameraModel.isBeautyOpened()) {
                filterListBackground.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.transparent_color));
                backgroundColorDefault.setVisibility(View.GONE);
            } else {
                backgroundColorDefault.setVisibility(VISIBLE);
            }

            // Removes the tab group's background in 9:16. The other branch sets it to the white
            // gradation drawable.
            filterTabGroup.setBackground(null);
        } else {

            // Unlike the C-type layout, the bar colour here does not depend on whether a panel is
            // open.
            whiteBottomGroup.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.bg_white_alpha_100));
            filtersIcon.setImageResource(R.drawable.take_filter_btn_gray);
            beautyIcon.setImageResource(R.drawable.take_beauty_btn_gray);
            beautyNewMark.setImageResource(R.drawable.new_mark_blue);
            filterNewMark.setImageResource(R.drawable.new_mark_blue);
            filtersText.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.soda_text_primary_color));
            // A shadow colour of 0 is transparent, so the shadow radius set in the 9:16 branch has
            // no visible effect.
            filtersText.setShadowLayer(6f, 0f, 0f, 0);
            beautyText.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.soda_text_primary_color));
            beautyText.setShadowLayer(6f, 0f, 0f, 0);

            filterTab.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.soda_text_primary_color));
            filterTab.setShadowLayer(6f, 0f, 0f, 0);
            makeUpTab.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.soda_text_primary_color));
            makeUpTab.setShadowLayer(6f, 0f, 0f, 0);

            beautyListGroup.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.transparent_color));
            filterListBackground.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.transparent_color));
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

        // These run after both branches so they observe the theme that was just applied.
        updateTabTextColors();
        resetShutterMode();
        mainLayout.requestLayout();
    }
}
