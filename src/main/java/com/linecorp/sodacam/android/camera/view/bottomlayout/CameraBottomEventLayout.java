/*
 * Drives the camera screen's bottom panel through capture events: shutter presses, video start and
 * stop, burst, timer, camera switch, focus and zoom. Each event shows or hides the filter, beauty,
 * style and makeup lists, the power seek bar, the tab buttons, the mode list and the banner, and
 * sets the shutter mode. Most decisions read the visibility flags of the shared filter, beauty,
 * style and makeup view models and the shared CameraModel. Both constructors register with the
 * scheme and banner singletons, and onDestroyView removes those registrations. Two colour themes
 * exist: one for the 9:16 ratio with white icons, and a default one with gray icons.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.beauty.BeautyListAdapter;
import com.linecorp.sodacam.android.beauty.BeautyListItemLoader;
import com.linecorp.sodacam.android.camera.model.AspectRatioType;
import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.camera.record.model.VideoModel;
import com.linecorp.sodacam.android.camera.view.DebugPanel;
import com.linecorp.sodacam.android.camera.widget.SodaShutter;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.FilterListAdapter;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;
import com.linecorp.sodacam.android.filter.model.LutFilterResType;
import com.linecorp.sodacam.android.gallery.GalleryActivity;
import com.linecorp.sodacam.android.kuru.makeup.MakeupManager;
import com.linecorp.sodacam.android.makeup.BuiltinMakeup;
import com.linecorp.sodacam.android.makeup.MakeupItem;
import com.linecorp.sodacam.android.makeup.MakeupListAdapter;
import com.linecorp.sodacam.android.scheme.SchemeSender;
import com.linecorp.sodacam.android.style.StyleItemLocalFactory;
import com.linecorp.sodacam.android.style.StyleListAdapter;
import com.linecorp.sodacam.android.style.model.StyleItem;
import com.fendezo.soda.android.R;

import unnamed.AceLogger;
import unnamed.VisibilityAnimator;
import unnamed.DurationFormatter;
import unnamed.ResourceUtils;
import unnamed.BannerManager;
import unnamed.BeautyItemProvider;
import unnamed.CameraPrefs;
import unnamed.DensityUtils;
import unnamed.SodaUtils;

public class CameraBottomEventLayout extends BaseCameraBottomLayout {

    /**
     * Banner callback bound to this layout; it is added in both constructors and removed in
     * onDestroyView.
     */
    private BannerManager.BannerUrlCallback stateObserver = new BannerUrlCallback(this);
    /**
     * Scheme listener bound to this layout, with the same add and remove pairing as the banner
     * callback.
     */
    private SchemeSender.SchemeSenderListener sceneObserver = new BottomLayoutSchemeListener(this);

    /**
     * Field initialisers run after super returns, so both observers exist by the time they are
     * registered below, but not during the base constructor.
     */
    public CameraBottomEventLayout(Activity parent, LifecycleOwner owner,
                                   CameraModel model, DebugPanel panel) {
        super(parent, owner, model, panel);

        SchemeSender.INSTACNCE.addListener(sceneObserver);
        BannerManager.INSTANCE.addCallback(stateObserver);
        // Loading starts only after the callback is registered, so banner results can reach this
        // layout.
        BannerManager.INSTANCE.loadBanners();
    }

    /**
     * Shows the shutter in NORMAL mode and refreshes the recording timer. Unless keepSelfie is
     * set, it resets the shutter and restores whichever list panel was open. It then shows the
     * banner and scrolls the mode list back to the selected mode.
     */
    @Override
    public void setShutterEnabled(boolean keepSelfie) {
        // The animate flag is false while the model is paused, so visibility changes made from a
        // paused state are not animated.
        boolean isAnimationEnable = !model.onPause;
        updateRecordingTimer();
        shutterButton.setTakeMode(SodaShutter.TakeMode.NORMAL);
        VisibilityAnimator.animateVisibilityWithDuration(shutterButton, View.VISIBLE, isAnimationEnable, 300);
        // The record listener is cleared unless the model is flagged as a very short video.
        if (!model.veryShortVideo) {
            cameraController.setRecordListener(null);
        }
        if (!keepSelfie) {
            resetShutterState();
            setCaptureInProgress(true);
        }
        showCameraBanner();
        cameraModeList.smoothScrollToPosition(cameraModeAdapter.getSelectedPosition());
    }

    /**
     * With an enabled timer and no recording in progress, the shutter switches to BURST_TAKING and
     * no banner is shown. Otherwise, with auto-save on, the panels and shutter are reset. When
     * removeShortVideo is set, it also does a full reset: the timer state goes to false, the burst
     * cancel button is hidden and the mode list returns unless the confirm screen is up.
     */
    @Override
    public void setFlashEnabled(boolean removeShortVideo) {
        boolean isAnimationEnable = !model.onPause;
        videoTimeText.setVisibility(View.GONE);
        if (!model.isConfirmScreen) {
            VisibilityAnimator.animateVisibilityWithDuration(shutterButton, View.VISIBLE, isAnimationEnable, 300);
            shutterButton.setEnabled(true);
            if (cameraController.timerController.isTimerEnabled() && !model.isVideoRecording) {
                shutterButton.setTakeMode(SodaShutter.TakeMode.BURST_TAKING);
            } else {
                if (CameraPrefs.getInstance().isAutoSave()) {
                    setCaptureInProgress(true);
                    resetShutterState();
                }
                showCameraBanner();
            }
        }
        if (removeShortVideo) {
            updateBottomControls();
            // Passes the pause-derived flag, so restoring the panel is not animated while paused.
            setCaptureInProgress(isAnimationEnable);
            burstCancelButton.setVisibility(View.GONE);
            // Writes false into the timer state holder so observers see the timer as off.
            cameraController.timerController.getTimerState().setValue(false);
            resetShutterState();
            if (!model.isConfirmScreen) {
                showModeList();
            }
        }
    }

    /**
     * Applies the 9:16 theme, where the bottom bar sits over the preview. Backgrounds become
     * transparent or gray, icons and labels white, and labels get a half-transparent black shadow
     * so they stay readable. Each list adapter that already exists is switched to the WHITE theme
     * and fully rebound, and any adapter still null is skipped.
     */
    @Override
    protected void applyNineToSixteenLayout() {
        SodaUtils.setGroupBackgroundRes(R.color.transparent_color, mainLayout);
        SodaUtils.setViewBackgroundRes(R.color.bottom_gray_background_color, filterTabGroup);
        SodaUtils.setViewBackgroundRes(R.color.transparent_color, filterListGroup);
        SodaUtils.setGroupBackgroundRes(R.color.bottom_gray_background_color, filterListView);
        SodaUtils.setGroupBackgroundRes(R.color.bottom_gray_background_color, makeupListView);
        SodaUtils.setGroupBackgroundRes(R.color.transparent_color, styleListView);
        SodaUtils.setViewBackgroundRes(R.color.bottom_gray_background_color, beautyListGroup);
        SodaUtils.setViewBackgroundRes(R.color.bottom_gray_background_color, styleListGroup);
        filtersButton.setImageResource(R.drawable.take_filter_btn_white);
        beautyButton.setImageResource(R.drawable.take_beauty_btn_white);
        styleButton.setImageResource(R.drawable.take_style_btn_white);
        beautyNewMark.setImageResource(R.drawable.new_mark_white);
        filterNewMark.setImageResource(R.drawable.new_mark_white);
        styleNewMark.setImageResource(R.drawable.new_mark_white);
        SodaUtils.setTextColorRes(R.color.white, filtersText);
        // The shadow has a 6 px radius and no offset, so it forms an even halo around the text.
        filtersText.setShadowLayer(6, 0, 0, SodaApplication.getContext().getResources().getColor(R.color.bg_black_alpha_50));
        SodaUtils.setTextColorRes(R.color.white, beautyButtonText);
        beautyButtonText.setShadowLayer(6, 0, 0, SodaApplication.getContext().getResources().getColor(R.color.bg_black_alpha_50));
        SodaUtils.setTextColorRes(R.color.white, styleButtonText);
        styleButtonText.setShadowLayer(6, 0, 0, SodaApplication.getContext().getResources().getColor(R.color.bg_black_alpha_50));
        filterTabText.setShadowLayer(6, 0, 0, SodaApplication.getContext().getResources().getColor(R.color.bg_black_alpha_50));
        SodaUtils.setTextColorRes(R.color.white, filterTabText);
        makeupText.setShadowLayer(6, 0, 0, SodaApplication.getContext().getResources().getColor(R.color.bg_black_alpha_50));
        SodaUtils.setTextColorRes(R.color.white, makeupText);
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
    }

    /**
     * Applies the default theme: white backgrounds, gray icons, blue new marks and
     * primary-coloured text. The shadows keep the 6 px radius but use colour 0, which is fully
     * transparent, so no shadow is drawn. The adapters switch to GRAY in the same null-guarded way
     * as the 9:16 theme.
     */
    @Override
    protected void applyDefaultLayout() {
        SodaUtils.setGroupBackgroundRes(R.color.white, mainLayout);
        filterTabGroup.setBackgroundResource(R.drawable.tab_gradation_white);
        SodaUtils.setViewBackgroundRes(R.color.transparent_color, filterListGroup);
        SodaUtils.setGroupBackgroundRes(R.color.white, filterListView);
        SodaUtils.setGroupBackgroundRes(R.color.white, makeupListView);
        SodaUtils.setGroupBackgroundRes(R.color.transparent_color, styleListView);
        SodaUtils.setViewBackgroundRes(R.color.transparent_color, beautyListGroup);
        SodaUtils.setViewBackgroundRes(R.color.white, styleListGroup);
        filtersButton.setImageResource(R.drawable.take_filter_btn_gray);
        beautyButton.setImageResource(R.drawable.take_beauty_btn_gray);
        styleButton.setImageResource(R.drawable.take_style_btn_gray);
        beautyNewMark.setImageResource(R.drawable.new_mark_blue);
        filterNewMark.setImageResource(R.drawable.new_mark_blue);
        styleNewMark.setImageResource(R.drawable.new_mark_blue);
        SodaUtils.setTextColorRes(R.color.soda_text_primary_color, filtersText);
        filtersText.setShadowLayer(6, 0, 0, 0);
        SodaUtils.setTextColorRes(R.color.soda_text_primary_color, beautyButtonText);
        beautyButtonText.setShadowLayer(6, 0, 0, 0);
        SodaUtils.setTextColorRes(R.color.soda_text_primary_color, styleButtonText);
        styleButtonText.setShadowLayer(6, 0, 0, 0);
        SodaUtils.setTextColorRes(R.color.soda_text_primary_color, filterTabText);
        filterTabText.setShadowLayer(6, 0, 0, 0);
        SodaUtils.setTextColorRes(R.color.soda_text_primary_color, makeupText);
        makeupText.setShadowLayer(6, 0, 0, 0);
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
    }

    /**
     * Restores the panel in a fixed priority: the filter list first, then beauty, then style. If
     * no list is flagged visible, the three tab buttons and the mode list are shown instead.
     */
    @Override
    public void setCaptureInProgress(boolean animate) {
        if (filterViewModel.isFilterListVisibility()) {
            hideListsAndAnimate(animate, false);
        } else if (beautyViewModel.getBeautyListVisibility()) {
            showBeautyTab(animate);
        } else if (styleViewModel.getStyleListVisibility()) {
            showStyleList(animate, false);
        } else {
            filtersButtonGroup.setVisibility(View.VISIBLE);
            beautyButtonGroup.setVisibility(View.VISIBLE);
            styleButtonGroup.setVisibility(View.VISIBLE);
            showModeList();
        }
    }

    /**
     * Reapplies everything that depends on the aspect ratio. This includes the shutter size, the
     * 9:16 flags on the mode and style adapters, the tab colours, margins, seek bar style and
     * close button image. is916 is computed once, so every call below sees the same ratio.
     */
    @Override
    public void onPhotoTaken() {
        shutterButton.setFullMode(model.getAspectRatio());
        boolean is916 = model.getAspectRatio() == AspectRatioType.NINE_TO_SIXTEEN;
        if (cameraModeAdapter != null) {
            cameraModeAdapter.set916Mode(is916);
        }
        // The adapter is copied to a local, so the null check and the call use the same reference.
        StyleListAdapter adapter = styleListAdapter;
        if (adapter != null) {
            adapter.set916(is916);
        }
        updateAspectLayout();
        updateTabColors();
        resetTakeMode();
        updateFavoriteBackground(model.getAspectRatio());
        updateTextColorForAspectRatio();
        updateBottomMargin();
        updateBannerMargin();
        updateSeekBarStyle();
        setCloseButtonImage(is916);
    }

    /**
     * Hides the list panel unless the beauty list is open. With beauty open, the seek bar goes
     * into compact form: labels hidden, compare icon shown and a 60 dp inset on each side.
     * Otherwise the seek bar group and close button are hidden.
     */
    @Override
    public void onVideoStarted() {
        if (!beautyViewModel.getBeautyListVisibility()) {
            hideListPanel(true, null);
        }
        if (beautyViewModel.getBeautyListVisibility()) {
            filterSeekBarText.setVisibility(View.GONE);
            makeupSeekBarText.setVisibility(View.GONE);
            compareIcon.setVisibility(View.VISIBLE);
            // Mutates the bar's existing params in place. The cast throws ClassCastException if
            // the bar's params are not RelativeLayout params.
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) powerSeekBar.getLayoutParams();
            layout.leftMargin = DensityUtils.dpToPx(60);
            layout.rightMargin = DensityUtils.dpToPx(60);
            seekBarGroup.setVisibility(View.VISIBLE);
        } else {
            seekBarGroup.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVideoStopped() {
        // The refresh runs on the shutter's handler 500 ms later, so syncFilterPower below runs
        // before it.
        shutterButton.postDelayed(new LayoutRefreshRunnable(this), 500);
        syncFilterPower();
    }

    /**
     * The filter visibility check runs after dismissList(true), so it sees whatever state that
     * call leaves. With the filter list still flagged visible, the seek bar gets the compact 60 dp
     * form, and onOrientationChanged then decides whether it is finally shown.
     */
    @Override
    public void onBurstStarted() {
        dismissList(true);
        if (filterViewModel.isFilterListVisibility()) {
            filterSeekBarText.setVisibility(View.GONE);
            makeupSeekBarText.setVisibility(View.GONE);
            compareIcon.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) powerSeekBar.getLayoutParams();
            layout.leftMargin = DensityUtils.dpToPx(60);
            layout.rightMargin = DensityUtils.dpToPx(60);
            onOrientationChanged();
        } else {
            seekBarGroup.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBurstEnded() {
        dismissList(false);
    }

    /**
     * Has three outcomes. If the timer is enabled and running, it starts the countdown with a
     * callback that takes the picture, and runs the shutter animation for the configured delay. If
     * the timer is enabled but not running, the count and state are reset. If the timer is
     * disabled, they are also reset, and the gallery opens only when auto-save is off and a timer
     * had been running.
     */
    @Override
    public void onTimerStarted() {
        boolean shouldCaptureAfterDelay = cameraController.timerController.isTimerEnabled();
        if (shouldCaptureAfterDelay) {
            if (cameraController.timerController.isTimerRunning()) {
                cameraController.timerController.startTimer(() -> {
                    cameraController.takePicture();
                });

                long delay = cameraController.timerController.getTimerConfig().getDelay();
                shutterButton.startTimerAnimation(delay, cameraController.timerController.getTimerCallback());
            } else {
                cameraController.timerController.setTimerCount(0);
                cameraController.timerController.getTimerState().setValue(false);
            }
        } else {
            // This is read before the reset below, so it reflects whether a timer was running
            // before this call.
            boolean wasRunning = cameraController.timerController.isTimerRunning();
            cameraController.timerController.setTimerCount(0);
            cameraController.timerController.getTimerState().setValue(false);
            boolean isAutoSave = CameraPrefs.getInstance().isAutoSave();
            if (!isAutoSave  && wasRunning) {
                GalleryActivity.startGallery(owner);
            }
        }
    }

    /**
     * Only clears the picture-taking flag; the timer state and shutter mode are not touched here.
     */
    @Override
    public void onTimerCancelled() {
        model.onTakePicture = false;
    }

    /**
     * When the filter list is flagged visible and its group or panel is on screen, the hide
     * animation carries the reset listener. Otherwise the listener is invoked directly with a null
     * animation, so the bottom reset happens in either case. The shutter then switches to RECORD
     * mode, and tab buttons, the mode list, the seek bar and the banner are hidden.
     */
    @Override
    public void onCameraSwitched() {
        boolean isVideo = true;
        ResetBottomAnimationEndListener endListener = new ResetBottomAnimationEndListener(this);
        if (filterViewModel.isFilterListVisibility() && (filterListGroup.getVisibility() == View.VISIBLE || filterPanelView.getVisibility() == View.VISIBLE)) {
            hideListPanel(true, endListener);
            isVideo = false;
        }
        if (isVideo) {
            endListener.onAnimationEnd(null);
        }
        shutterButton.setTakeMode(SodaShutter.TakeMode.RECORD);
        // Starts the shutter timer at the current elapsedRealtime with a limit of 60 * 3 * 1000 =
        // 180000 ms, which is three minutes. The monotonic clock is unaffected by wall-clock
        // changes.
        shutterButton.setTimer(SystemClock.elapsedRealtime(), 60 * 3 * 1000, 0);
        hideListPanel(true, null);
        hideNewMarks();
        seekBarGroup.setVisibility(View.GONE);
        // Passing false for animate applies GONE at once, despite the 300 ms duration argument.
        VisibilityAnimator.animateVisibilityWithDuration(filtersButtonGroup, View.GONE, false, 300);
        VisibilityAnimator.animateVisibilityWithDuration(beautyButtonGroup, View.GONE, false, 300);
        VisibilityAnimator.animateVisibilityWithDuration(styleButtonGroup, View.GONE, false, 300);
        VisibilityAnimator.animateVisibilityWithDuration(cameraModeList, View.GONE, false, 300);
        cameraBanner.setVisibility(View.GONE);
    }

    /**
     * Acts only while the beauty power control is visible. It reloads the take-mode beauty items
     * when the provider reports that the selected item still needs loading, then refreshes the
     * power display and reapplies the selected beauty.
     */
    @Override
    public void onZoomChanged() {
        if (beautyViewModel.getBeautyPowerVisibility()) {
            if (BeautyItemProvider.getInstance().needsLoad(beautyViewModel.getSelectedItem())) {
                beautyListAdapter.addAllItems(BeautyListItemLoader.getForTake());
            }
            beautyListAdapter.notifyPowerChanged();
            BeautyItemProvider.getInstance().setBeauty(beautyViewModel.getSelectedItem());
        }
    }

    @Override
    public void setTimerCountdown(long timeRemaining) {
        // Truncates to whole seconds before formatting. For example, 4700 ms becomes 4 and then
        // 4000 ms, so the display changes once per full second.
        videoTimeText.setText(DurationFormatter.format((int) ((timeRemaining) / 1000) * 1000L, false));
    }

    /**
     * The passed model is not read; only the shutter state is reset.
     */
    @Override
    public void setVideoModel(VideoModel model) {
        resetShutterState();
    }

    /**
     * Hides the list panel unless the style list is open. With style open, the seek bar gets its
     * full form: labels shown, compare icon hidden and a 28 dp inset. The bar is hidden entirely
     * when the selected style is the original.
     */
    @Override
    public void onShutterPressed() {
        if (!styleViewModel.getStyleListVisibility()) {
            hideListPanel(true, null);
        }
        if (styleViewModel.getStyleListVisibility()) {
            filterSeekBarText.setVisibility(View.VISIBLE);
            makeupSeekBarText.setVisibility(View.VISIBLE);
            compareIcon.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) powerSeekBar.getLayoutParams();
            layout.leftMargin = DensityUtils.dpToPx(28);
            layout.rightMargin = DensityUtils.dpToPx(28);
            if (styleViewModel.getSelectedItem().isOriginal()) {
                seekBarGroup.setVisibility(View.GONE);
            } else {
                seekBarGroup.setVisibility(View.VISIBLE);
            }
        } else {
            seekBarGroup.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the style selection to the original before onOrientationChanged runs. This ordering
     * means an open style list resolves to a hidden seek bar.
     */
    @Override
    public void showControls(boolean withList, boolean animate) {
        styleViewModel.setSelectedItem(StyleItemLocalFactory.INSTANCE.createOriginal());
        styleListView.smoothScrollToPosition(0);
        onOrientationChanged();
        if (isMakeupTabShown()) {
            // Seeds the makeup power bar. A default value of 70 gives round(700) = 700, times
            // 0.001f, which is 0.7f. A saved progress of 0.45 becomes 45.
            powerSeekBar.setDefaultValue(Math.round(makeupViewModel.getSelectedItem().getDefaultValue() * 10L) * 0.001f);
            powerSeekBar.setEffectiveProgress((int) (makeupViewModel.getSelectedItem().getSavedProgress() * 100));
        }
    }

    /**
     * Puts the shutter into TIMER mode and hides the controls, the seek bar, the mode list and the
     * banner. The list panel is hidden with a transition end listener only when some list is
     * visible.
     */
    @Override
    public void onFocusChanged() {
        hideControlGroups();
        if (isAnyListVisible()) {
            hideListPanel(true, new BottomTransitionEndListener(this));
        }
        seekBarGroup.setVisibility(View.GONE);
        shutterButton.setTakeMode(SodaShutter.TakeMode.TIMER);
        VisibilityAnimator.animateVisibilityWithDuration(cameraModeList, View.GONE, false, 300);
        cameraBanner.setVisibility(View.GONE);
    }


    /**
     * This layout has no fixed height; the long and medium subclasses override this with
     * screen-based sizes.
     */
    @Override
    public int getLayoutHeight(boolean withList) {
        return 0;
    }

    /**
     * Decides seek bar visibility through a chain of checks where the first match hides the bar
     * and returns. The bar is hidden when no list is open, or when the filter or makeup tab has
     * its power hidden or no adjustable selection. It is also hidden when the style list shows the
     * original or has its power hidden, and during video recording. Only when every check passes
     * are the seek bar and bottom margin updated.
     */
    @Override
    public void onOrientationChanged() {
        if (!filterViewModel.isFilterListVisibility() && !beautyViewModel.getBeautyListVisibility() && !styleViewModel.getStyleListVisibility()) {
            seekBarGroup.setVisibility(View.GONE);
            return;
        }
        if (isFilterTabShown() && !filterViewModel.isFilterPowerVisibility()) {
            seekBarGroup.setVisibility(View.GONE);
            return;
        } else if (isFilterTabShown() && ((filterViewModel.getSelectedSodaFilterModel().lutFilterModel.getLutFilterResType() == LutFilterResType.FILTER_TYPE_OR_FILTER)
                || (filterViewModel.getSelectedSodaFilterModel().getId() == -1))) {
            // This case covers a selected filter whose LUT type is FILTER_TYPE_OR_FILTER, or whose
            // id is -1.
            seekBarGroup.setVisibility(View.GONE);
            return;
        } else if (isMakeupTabShown() && !makeupViewModel.isMakeupPowerVisibility()) {
            seekBarGroup.setVisibility(View.GONE);
            return;
        } else if (isMakeupTabShown() && ((makeupViewModel.getSelectedItem().getId() == BuiltinMakeup.MAKE_UP_DEFAULT.getId()) || makeupViewModel.getSelectedItem().getId() == -1)) {
            seekBarGroup.setVisibility(View.GONE);
            return;
        } else if (styleViewModel.getStyleListVisibility() && styleViewModel.getSelectedItem().isOriginal()) {
            seekBarGroup.setVisibility(View.GONE);
            return;
        } else if (styleViewModel.getStyleListVisibility() && !styleViewModel.getStylePowerVisibility()) {
            seekBarGroup.setVisibility(View.GONE);
            return;
        }
        // Recording is checked after the tab checks, so it hides the bar even when a tab would
        // otherwise show it.
        if (model.isVideoRecording) {
            seekBarGroup.setVisibility(View.GONE);
            return;
        }
        updateSeekBar();
        updateBottomMargin();
    }

    @Override
    public void setBottomMargin(int bottomMargin) {
        // The argument is used as an adapter position, and the filter row at that position is
        // rebound.
        filterListAdapter.notifyItemChanged(bottomMargin);
    }

    /**
     * A swipe clears the user's explicit choice of the original style. Every call reapplies
     * makeup, resets the style to the original and rebinds the filter rows. The filter-change
     * helper is notified only when the filter list is visible, the makeup tab is not active and
     * the selection is not the original.
     */
    @Override
    public void updateCameraState(int selection, boolean scrollTapEvent, boolean resetMakeUp, boolean isSwipe) {
        if (isSwipe) {
            styleViewModel.setOriginalSelectedByUser(false);
        }
        applyMakeupSelection();
        styleViewModel.setSelectedItem(StyleItemLocalFactory.INSTANCE.createOriginal());
        styleListView.smoothScrollToPosition(0);
        // Rebinds the row at the passed position, then the row of the current selection, so both
        // redraw when they differ; when they are equal, the same row rebinds twice.
        filterListAdapter.notifyItemChanged(selection);
        SodaFilterListModel selectedListModel = filterViewModel.getSelectedSodaFilterModel();
        int filterPosition = filterViewModel.toPosition(selectedListModel);
        filterListAdapter.notifyItemChanged(filterPosition);
        if (scrollTapEvent) {
            // Scrolling follows only tap-driven changes, not other kinds of updates.
            filterListView.smoothScrollToPosition(filterPosition);
        }
        if (filterViewModel.isFilterListVisibility() && !model.isMakeUpTab && selectedListModel.isNotOriginal()) {
            bottomViewHelper.onFilterChanged();
        }
    }

    /**
     * Neither argument is read. The method resets makeup to a fresh original item with no adapter
     * selection, and sets the filter to NON_SELECTED for the current camera facing.
     */
    @Override
    public void showRecordControls(boolean initialize, boolean removeShortVideo) {
        makeupViewModel.setSelectedItem(new MakeupItem(MakeupManager.INSTANCE.createOrigianl()));
        makeupListAdapter.setSelectedItem(null);
        makeupListAdapter.notifyDataSetChanged();
        filterViewModel.setSelectedSodaFilterListModel(SodaFilterListModel.NON_SELECTED, model.isFrontCamera);
        filterListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStyleSelected(StyleItem item) {
        styleListAdapter.selectItemIfDownloaded(item);
        // The logged name is read from the view model after the adapter call, not taken from the
        // item argument.
        AceLogger.logEvent("camera",  "style", "swipeStyle", "" + styleViewModel.getSelectedItem().getName());
    }

    @Override
    void updateLayoutForStyles() {

    }

    /**
     * White text is used over the 9:16 preview; the secondary text colour is used otherwise.
     */
    protected void updateTextColorForAspectRatio() {
        if (model.getAspectRatio() == AspectRatioType.NINE_TO_SIXTEEN) {
            burstCancelButton.setTextColor(Color.WHITE);
        } else {
            burstCancelButton.setTextColor(ResourceUtils.getColor(R.color.soda_text_secondary_color));
        }
    }

    /**
     * Each constructor registers exactly once, so a single call here balances it.
     */
    @Override
    public void onDestroyView() {
        // Removes the scheme listener and banner callback added in the constructor.
        SchemeSender.INSTACNCE.removeListener(sceneObserver);
        BannerManager.INSTANCE.removeCallback(stateObserver);
    }

    /**
     * The constructor for inflation from XML attributes; it performs the same registration and
     * banner load as the other constructor.
     */
    public CameraBottomEventLayout(Context context, AttributeSet attribSet) {
        super(context, attribSet);

        SchemeSender.INSTACNCE.addListener(sceneObserver);
        BannerManager.INSTANCE.addCallback(stateObserver);
        BannerManager.INSTANCE.loadBanners();
    }

    /**
     * A height of 0 is treated as not yet laid out, and the action is deferred to a layout-change
     * listener. Otherwise the action runs immediately on the calling thread. A view whose laid-out
     * height really is 0 keeps waiting until its next layout change.
     */
    protected void runWhenLaidOut(final View target, final Runnable action) {
        if (target.getHeight() == 0) {
            target.addOnLayoutChangeListener(new RunWhenLaidOutListener(this, action));
        } else {
            action.run();
        }
    }

    // Shows the recording time at zero and starts the recording timer.
    static void startVideoTimeDisplay(CameraBottomEventLayout layout) {
        // The text colour follows the same 9:16 rule as the burst cancel button.
        if (layout.model.getAspectRatio() == AspectRatioType.NINE_TO_SIXTEEN) {
            SodaUtils.setTextColorRes(R.color.white, layout.videoTimeText);
        } else {
            SodaUtils.setTextColorRes(R.color.soda_text_secondary_color, layout.videoTimeText);
        }
        // The text is set to zero before it is made visible, so no stale time shows; the timer
        // starts last.
        layout.videoTimeText.setText(DurationFormatter.format(0, false));
        layout.videoTimeText.setVisibility(View.VISIBLE);
        layout.videoTimer.start();
    }
}
