/*
 * Builds the bottom camera panel for this layout: it inflates its own child layout, sets the
 * preview height to the smaller of screen width and root view height, and fixes the placeholder
 * and button group at 120dp. Showing the beauty, filter or style list sets the matching view-model
 * flags and refreshes sizes. It then shrinks the shutter and slides it down by a quarter of the
 * layout height in a 200ms animation, whose listener receives that offset. Hiding animates the
 * shutter back to normal scale and zero translation. onPhotoTaken, also reached through
 * updateAspectLayout, applies a white theme for 9:16 and a gray theme for other ratios.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import android.app.Activity;
import androidx.lifecycle.LifecycleOwner;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.beauty.BeautyListAdapter;
import com.linecorp.sodacam.android.camera.model.AspectRatioType;
import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.camera.view.DebugPanel;
import com.linecorp.sodacam.android.camera.widget.LayoutSizes;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.FilterListAdapter;
import com.linecorp.sodacam.android.makeup.MakeupListAdapter;
import com.fendezo.soda.android.R;

import unnamed.AnimationEndListener;
import unnamed.DensityUtils;
import unnamed.RootViewHolder;
import unnamed.ScreenUtils;
import unnamed.SodaUtils;

public class CameraBottomShortLayout extends CameraBottomEventLayout {

    /**
     * Found by id in init. It is shown only in the 9:16 theme, and only when no list group is both
     * laid out visible and flagged visible by its view model.
     */
    protected View defaultBackgroundView;

    /**
     * Both constructors end in init, so each way of creating this view inflates and sizes the same
     * child tree.
     */
    public CameraBottomShortLayout(Activity activity, LifecycleOwner lifecycleOwner, CameraModel model, DebugPanel debugPanel) {
        super(activity, lifecycleOwner, model, debugPanel);
        init(activity);
    }

    public CameraBottomShortLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflated with no parent, so the root params of the inflated layout are not applied;
        // addView below attaches it to this container instead.
        View view = View.inflate(context, R.layout.camera_bottom_short_type_layout, null);
        defaultBackgroundView = view.findViewById(R.id.background_color_default_916);
        // preview and placeholderView must be assigned before updateLayoutForStyles runs below,
        // because that method sets their heights.
        preview = view.findViewById(R.id.preview);
        placeholderView = view.findViewById(R.id.take_bottom_white_group);
        addView(view);
        bindViews(view);
        updateLayoutForStyles();
    }

    @Override
    protected void showBeautyTab(boolean notifyChanged) {
        // Makes beauty the only list flagged visible, tells the event controller, then animates
        // the shutter into its small, lowered position.
        refreshBeautyList();
        hideControlGroups();

        filterViewModel.setFilterListVisibility(false);
        styleViewModel.setStyleListVisibility(false);
        beautyViewModel.setBeautyListVisibility(true);
        updateLayoutForStyles();
        updateShutterScale();
        cameraController.getEventController().onBeautyListShown();
        updateShutterScale();
        updateLayoutForStyles();

        // With false, getLayoutHeight skips every list branch and returns 120dp, so the early
        // return applies only if that conversion yields 0.
        int backgroundHeight = getLayoutHeight(false);
        if (backgroundHeight == 0) {
            return;
        }

        int startYPoint = 0;
        // The width computed here goes to calcSeekBarMargin, which in this class ignores its
        // second argument and returns a quarter of backgroundHeight. For example, 120dp at density
        // 3 is 360px, which gives a translation of 90px.
        int scaledShutterButtonWidth = (int) LayoutSizes.getBaseScale(backgroundHeight);
        startYPoint = calcSeekBarMargin(backgroundHeight, scaledShutterButtonWidth);
        // The listener receives the same offset used for translationY, so whatever it does at the
        // end of the animation matches the final shutter position.
        shutterButton.animate()
                .setDuration(200)
                .scaleY(shutterScaleSmall)
                .scaleX(shutterScaleSmall)
                .translationY(startYPoint)
                .setListener(new ShortLayoutShowBeautyAnimatorListener(this, startYPoint))
                .start();
    }

    @Override
    public void onPhotoTaken() {
        // In 9:16, icons and labels turn white with a 6px shadow in the bg_black_alpha_50 color,
        // and each list adapter switches to its WHITE theme. The adapters are notified so that
        // visible rows rebind with the new colors.
        if (model.getAspectRatio() == AspectRatioType.NINE_TO_SIXTEEN) {
            SodaUtils.setViewBackgroundRes(R.color.transparent_color, placeholderView);
            filtersButton.setImageResource(R.drawable.take_filter_btn_white);
            beautyButton.setImageResource(R.drawable.take_beauty_btn_white);
            styleButton.setImageResource(R.drawable.take_style_btn_white);
            beautyNewMark.setImageResource(R.drawable.new_mark_white);
            filterNewMark.setImageResource(R.drawable.new_mark_white);
            styleNewMark.setImageResource(R.drawable.new_mark_white);

            SodaUtils.setTextColorRes(R.color.white, filtersText);
            filtersText.setShadowLayer(6f, 0f, 0f, SodaApplication.getContext().getResources().getColor(R.color.bg_black_alpha_50));
            SodaUtils.setTextColorRes(R.color.white, beautyButtonText);
            beautyButtonText.setShadowLayer(6f, 0f, 0f, SodaApplication.getContext().getResources().getColor(R.color.bg_black_alpha_50));
            SodaUtils.setTextColorRes(R.color.white, styleButtonText);
            styleButtonText.setShadowLayer(6f, 0f, 0f, SodaApplication.getContext().getResources().getColor(R.color.bg_black_alpha_50));


            filterTabText.setShadowLayer(6f, 0f, 0f, SodaApplication.getContext().getResources().getColor(R.color.bg_black_alpha_50));
            SodaUtils.setTextColorRes(R.color.white, filterTabText);

            makeupText.setShadowLayer(6f, 0f, 0f, SodaApplication.getContext().getResources().getColor(R.color.bg_black_alpha_50));
            SodaUtils.setTextColorRes(R.color.white, makeupText);

            // Each adapter is null-checked, so theming is skipped for any adapter that has not
            // been created yet.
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

            SodaUtils.setViewBackgroundRes(R.color.bottom_gray_background_color, beautyListGroup);
            SodaUtils.setViewBackgroundRes(R.color.transparent_color, filterListGroup);
            SodaUtils.setViewBackgroundRes(R.color.bottom_gray_background_color, styleListGroup);

            SodaUtils.setGroupBackgroundRes(R.color.bottom_gray_background_color, filterListView);
            SodaUtils.setGroupBackgroundRes(R.color.bottom_gray_background_color, makeupListView);
            SodaUtils.setGroupBackgroundRes(R.color.transparent_color, styleListView);
            // Picks the default background's visibility. It is hidden when a list group is both
            // laid out visible and flagged visible, checked in the order filter, beauty, style.
            // The filter case also clears the beauty group's background. Otherwise the default
            // background is shown.
            if (filterListGroup.getVisibility() == View.VISIBLE && filterViewModel.isFilterListVisibility()) {
                SodaUtils.setViewBackgroundRes(R.color.transparent_color, beautyListGroup);
                defaultBackgroundView.setVisibility(View.GONE);
            } else if (beautyListGroup.getVisibility() == View.VISIBLE && beautyViewModel.getBeautyListVisibility()) {
                defaultBackgroundView.setVisibility(View.GONE);
            } else if (styleListGroup.getVisibility() == View.VISIBLE && styleViewModel.getStyleListVisibility()) {
                defaultBackgroundView.setVisibility(View.GONE);
            } else {
                defaultBackgroundView.setVisibility(View.VISIBLE);
            }
            SodaUtils.setViewBackgroundRes(R.color.bottom_gray_background_color, filterTabGroup);
        } else {
            // In other ratios, the placeholder is transparent while any list is flagged visible
            // and uses the white type c background otherwise. Icons turn gray, new marks turn
            // blue, and text uses the primary text color.
            if (beautyViewModel.getBeautyListVisibility() || filterViewModel.isFilterListVisibility() || styleViewModel.getStyleListVisibility()) {
                SodaUtils.setViewBackgroundRes(R.color.transparent_color, placeholderView);
            } else {
                SodaUtils.setViewBackgroundRes(R.color.bg_bottom_white_type_c, placeholderView);
            }
            SodaUtils.setViewBackgroundRes(R.color.transparent_color, filterListGroup);
            filtersButton.setImageResource(R.drawable.take_filter_btn_gray);
            beautyButton.setImageResource(R.drawable.take_beauty_btn_gray);
            styleButton.setImageResource(R.drawable.take_style_btn_gray);
            beautyNewMark.setImageResource(R.drawable.new_mark_blue);
            filterNewMark.setImageResource(R.drawable.new_mark_blue);
            styleNewMark.setImageResource(R.drawable.new_mark_blue);
            SodaUtils.setTextColorRes(R.color.soda_text_primary_color, filtersText);
            // A shadow color of 0 is fully transparent, so no shadow is drawn even though the 6px
            // radius is kept.
            filtersText.setShadowLayer(6f, 0f, 0f, 0);
            SodaUtils.setTextColorRes(R.color.soda_text_primary_color, beautyButtonText);
            beautyButtonText.setShadowLayer(6f, 0f, 0f, 0);
            SodaUtils.setTextColorRes(R.color.soda_text_primary_color, styleButtonText);
            styleButtonText.setShadowLayer(6f, 0f, 0f, 0);

            SodaUtils.setTextColorRes(R.color.soda_text_primary_color, filterTabText);
            filterTabText.setShadowLayer(6f, 0f, 0f, 0);
            SodaUtils.setTextColorRes(R.color.soda_text_primary_color, makeupText);
            makeupText.setShadowLayer(6f, 0f, 0f, 0);

            SodaUtils.setViewBackgroundRes(R.color.bg_bottom_white_type_c, beautyListGroup);
            SodaUtils.setViewBackgroundRes(R.color.transparent_color, filterListGroup);
            SodaUtils.setViewBackgroundRes(R.color.bg_bottom_white_type_c, styleListGroup);

            SodaUtils.setGroupBackgroundRes(R.color.bg_bottom_white_type_c, filterListView);
            SodaUtils.setGroupBackgroundRes(R.color.bg_bottom_white_type_c, makeupListView);
            SodaUtils.setGroupBackgroundRes(R.color.transparent_color, styleListView);

            // Outside 9:16, the default background is always hidden, whatever list is open.
            defaultBackgroundView.setVisibility(View.GONE);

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
            SodaUtils.setViewBackgroundRes(R.color.bg_bottom_white_type_c, filterTabGroup);
        }

        // Both theme branches share this follow-up: tab colors, take mode, a layout request,
        // favorites and text colors for the current ratio, bottom margin and seek bar style.
        updateTabColors();

        resetTakeMode();

        mainLayout.requestLayout();

        updateTabColors();
        resetTakeMode();

        updateFavoriteBackground(model.getAspectRatio());
        updateTextColorForAspectRatio();

        updateBottomMargin();

        updateSeekBarStyle();
    }

    @Override
    protected void hideListPanel(boolean notifyChanged, AnimationEndListener animationCallback) {
        updateShutterScale();
        updateLayoutForStyles();

        shutterButton.animate()
                .setDuration(200)
                .scaleY(shutterScaleNormal)
                .scaleX(shutterScaleNormal)
                .translationY(0)
                .setListener(new ShortLayoutHideAnimatorListener(this, notifyChanged, animationCallback))
                .start();

        shutterButton.clearAnimation();
    }

    @Override
    protected void hideListsAndAnimate(boolean notifyChanged, boolean changeListVisibility) {
        hideControlGroups();
        beautyViewModel.setBeautyListVisibility(false);
        styleViewModel.setStyleListVisibility(false);

        updateShutterScale();
        updateLayoutForStyles();

        int backgroundHeight = getLayoutHeight(false);
        if (backgroundHeight == 0) {
            return;
        }

        int startYPoint = 0;
        int scaledShutterButtonWidth = (int) LayoutSizes.getBaseScale(backgroundHeight);
        startYPoint = calcSeekBarMargin(backgroundHeight, scaledShutterButtonWidth);
        shutterButton.animate()
                .setDuration(200)
                .scaleY(shutterScaleSmall)
                .scaleX(shutterScaleSmall)
                .translationY(startYPoint)
                .setListener(new ShortLayoutShowFilterAnimatorListener(this, startYPoint))
                .start();
    }

    @Override
    protected void showStyleList(boolean notifyChanged, boolean changeListVisibility) {
        hideControlGroups();
        beautyViewModel.setBeautyListVisibility(false);
        filterViewModel.setFilterListVisibility(false);
        styleViewModel.setStyleListVisibility(true);
        updateShutterScale();
        updateLayoutForStyles();

        cameraController.getEventController().onStyleListShown();

        int backgroundHeight = getLayoutHeight(false);
        if (backgroundHeight == 0) {
            return;
        }

        // confirm button
        int confirmHeight = (int) LayoutSizes.getConfirmTextSize(backgroundHeight);
        if (confirmHeight < DensityUtils.dpToPx(49)) {
            confirmHeight = DensityUtils.dpToPx(49);
        }

        int previewHeight = Math.min(ScreenUtils.getScreenWidth(), RootViewHolder.getRootViewHeight());
        // The list group takes what remains of the root view below the preview, minus 50dp. For
        // example, with a 2000px root, a 1080px screen width and density 3, the height is 2000 -
        // 1080 - 150 = 770px.
        int listGroupHeight = RootViewHolder.getRootViewHeight() - previewHeight - DensityUtils.dpToPx(50);
        styleListGroup.getLayoutParams().height = listGroupHeight;
        styleListGroup.requestLayout();

        int buttonHeight = LayoutSizes.getButtonHeight(getLayoutHeight(false));
        // Subtracts half the confirm height, a quarter of the background height and the button
        // height, then halves the rest to get the list's top margin. Continuing the example with a
        // 147px confirm and a 360px background, this gives (770 - 73 - 90 - buttonHeight) / 2.
        // Nothing clamps the result, so a small group gives a negative margin.
        int restHeight = listGroupHeight - (confirmHeight / 2 + backgroundHeight / 2 / 2) - buttonHeight;
        int topMargin = restHeight / 2;
        ((RelativeLayout.LayoutParams) styleListView.getLayoutParams()).topMargin = topMargin;
        // Reassigning the mutated params makes the new top margin take effect in a layout pass.
        styleListView.setLayoutParams(((RelativeLayout.LayoutParams) styleListView.getLayoutParams()));

        // The confirm height is passed here but ignored by this class's calcSeekBarMargin, so the
        // offset is still backgroundHeight / 4.
        int startYPoint = calcSeekBarMargin(backgroundHeight, confirmHeight);
        shutterButton.animate()
                .setDuration(200)
                .scaleY(shutterScaleSmall)
                .scaleX(shutterScaleSmall)
                .translationY(startYPoint)
                .setListener(new ShortLayoutShowStyleAnimatorListener(this, startYPoint, changeListVisibility))
                .start();
    }

    @Override
    public int getWhiteBottomHeight() {
        return placeholderView.getMeasuredHeight();
    }

    @Override
    protected int calcSeekBarMargin(int backgroundHeight, int confirmButtonHeight) {
        int startYPoint;
        startYPoint = backgroundHeight / 2 / 2;
        return startYPoint;
    }

    @Override
    protected void updateAspectLayout() {
        onPhotoTaken();
    }

    @Override
    public int getLayoutHeight(boolean backgroundVisibility) {
        int previewHeight = Math.min(ScreenUtils.getScreenWidth(), RootViewHolder.getRootViewHeight());
        int listHeight = RootViewHolder.getRootViewHeight();

        if (filterViewModel.isFilterListVisibility() && backgroundVisibility) {
            return listHeight - previewHeight;
        } else if (beautyViewModel.getBeautyListVisibility() && backgroundVisibility) {
            return beautyListGroup.getMeasuredHeight();
        } else if (styleViewModel.getStyleListVisibility() && backgroundVisibility) {
            return styleListGroup.getMeasuredHeight();
        }

        return DensityUtils.dpToPx(120);
    }

    @Override
    protected void updateLayoutForStyles() {
        int previewHeight = Math.min(ScreenUtils.getScreenWidth(), RootViewHolder.getRootViewHeight());
        preview.getLayoutParams().height = previewHeight;
        preview.requestLayout();

        placeholderView.getLayoutParams().height = DensityUtils.dpToPx(120);
        placeholderView.requestLayout();

        takeBottomButtonGroup.getLayoutParams().height = DensityUtils.dpToPx(120);
        takeBottomButtonGroup.requestLayout();
    }
}
