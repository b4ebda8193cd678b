/*
 * Lays out and updates the views drawn over the camera preview, and passes filter, makeup, style,
 * beauty and lifecycle calls on to CameraRenderView. The constructor looks up every child view in
 * thisLayout and wires the brightness seek bar to the render view's exposure. Layout for each
 * aspect ratio is computed from the screen width, using a 4:3 height and two hide regions that
 * mask the preview down to a square. Burst info visibility is recomputed from model and burst
 * state by observers that setController registers. setController must run before any method that
 * reaches controller, including updateBurstInfoVisibility.
 */
package unnamed;

import android.app.Activity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import androidx.fragment.app.FragmentActivity;
import androidx.cardview.widget.CardView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.linecorp.sodacam.android.beauty.BeautyItem;
import com.linecorp.sodacam.android.beauty.BeautyViewModel;
import com.linecorp.sodacam.android.camera.CameraActivity;
import com.linecorp.sodacam.android.camera.model.AspectRatioType;
import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.camera.model.FlashType;
import com.linecorp.sodacam.android.camera.model.UIType;
import com.linecorp.sodacam.android.camera.view.CameraRenderView;
import com.linecorp.sodacam.android.camera.widget.CustomSeekBar;
import com.linecorp.sodacam.android.camera.widget.TakeGridGuideView;
import com.linecorp.sodacam.android.camera.widget.ThresholdSeekListener;
import com.linecorp.sodacam.android.camera.widget.VideoProgress;
import com.linecorp.sodacam.android.filter.FilterItemInfo;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.CameraFilterViewModel;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;
import com.linecorp.sodacam.android.filter.model.LutFilterModel;
import com.linecorp.sodacam.android.infra.widget.rotatable.RotatableTextView;
import com.linecorp.sodacam.android.kuru.sticker.StickerRenderer;
import com.linecorp.sodacam.android.makeup.MakeupItem;
import com.linecorp.sodacam.android.makeup.MakeupViewModel;
import com.linecorp.sodacam.android.renderer.BaseRenderView;
import com.linecorp.sodacam.android.style.StyleViewModel;
import com.linecorp.sodacam.android.style.model.StyleItem;
import com.linecorp.sodacam.android.utils.AppStoreHelper;
import unnamed.MainThreadPoster;
import com.linecorp.sodacam.android.utils.dialog.PopupDialogBuilder;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.infra.serverapi.ServerPhase;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils.DIRECTION;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils;

public class CameraOverlayController {

    private static final TaggedLogger LOG = LoggerFactory.DEFAULT;
    private final LifecycleOwner lifecycleOwner;
    /**
     * Last exposure sent to the render view; 0 when the seek bar sits on its middle value of 20.
     */
    float exposure = 0;
    Activity owner;
    CameraModel model;
    CameraFilterViewModel filterViewModel;
    MakeupViewModel makeupViewModel;
    BeautyViewModel beautyViewModel;
    /**
     * rootView is the outer view used for the delayed requestLayout, keep-screen-on and tooltip
     * height, while thisLayout holds the overlay children, takes the aspect-ratio height and
     * receives preview touches.
     */
    public View rootView;
    View loadingLayout;
    ImageView loadingProgress;
    CameraRenderView cameraRenderView;
    private PreviewTouchListener touchListener;
    View oneToOneHideTop, oneToOneHideBottom;
    CustomSeekBar brightnessSeekBar;
    View tooltipNameView;
    TextView tooltipNameText, tooltipExplainText;
    CardView tooltipMakeupColor;
    TextView tooltipChinaNameText;
    ImageView tooltipChinaLine;
    VideoProgress videoProgress;
    RotatableTextView pictureTimerText;
    View frontFlashView;
    View frontTorchView;
    View shutterEffectView;
    View blackView;
    TakeGridGuideView gridGuideView;
    private CameraTakeController controller;
    /**
     * The first rendered frame ends the loading state, so the loading layout never outlives the
     * black start of the preview.
     */
    private BaseRenderView.FirstRenderListener firstRenderListener = () -> {
        hideLoading();
    };
    /**
     * Posted by showLoading and removed by hideLoading; it shows the layout only if
     * showLoadingAnimation is still true when it runs, so a hideLoading that clears the flag first
     * keeps it hidden.
     */
    private Runnable loadingHideRunnable = () -> {
        if (model.showLoadingAnimation)
            loadingLayout.setVisibility(View.VISIBLE);
        AnimationDrawable drawable = (AnimationDrawable) loadingProgress.getDrawable();
        // The same drawable is set to null and then back before start() is called on it.
        loadingProgress.setImageDrawable(null);
        loadingProgress.setImageDrawable(drawable);
        drawable.start();
    };
    /**
     * Hides both the tooltip banner, looked up in the activity and possibly absent, and the
     * brightness bar. It is posted 2000 ms after the last brightness change, or at once when burst
     * settings change or the more layer toggles.
     */
    Runnable brightnessHideRunnable = () -> {
        View bannerView = owner.findViewById(R.id.tooltip_banner_view);
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
        brightnessSeekBar.setVisibility(View.GONE);
    };
    private ViewGroup burstShotInfoLayer;
    private View burstModeCloseButton;
    public ViewGroup thisLayout;

    public CameraOverlayController(Activity owner, View rootView, LifecycleOwner lifecycleOwner, ViewGroup thisLayout, CameraModel model) {
        this.owner = owner;
        this.model = model;
        this.rootView = rootView;
        this.thisLayout = thisLayout;
        this.lifecycleOwner = lifecycleOwner;
        // All three view models are scoped to the activity, so these instances are shared with
        // other users of that activity; the cast fails with ClassCastException unless owner is a
        // FragmentActivity.
        filterViewModel = ViewModelProviders.of((FragmentActivity) owner).get(CameraFilterViewModel.class);
        makeupViewModel = ViewModelProviders.of((FragmentActivity) owner).get(MakeupViewModel.class);
        beautyViewModel = ViewModelProviders.of((FragmentActivity) owner).get(BeautyViewModel.class);
        loadingLayout = thisLayout.findViewById(R.id.take_camera_loading_layout);
        loadingProgress = thisLayout.findViewById(R.id.take_camera_loading_progress);
        cameraRenderView = thisLayout.findViewById(R.id.take_camera_surface_view);
        cameraRenderView.setFirstRenderListener(firstRenderListener);
        cameraRenderView.setCameraRenderViewListener(() -> {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    rootView.requestLayout();
                }
            };
            // The relayout of rootView is deferred 300 ms through MainThreadPoster.handler rather
            // than done inside the render view callback.
            MainThreadPoster.handler.postDelayed(run, 300L);
        });
        cameraRenderView.setVisibility(View.VISIBLE);
        oneToOneHideTop = this.thisLayout.findViewById(R.id.one_to_one_hide_region_top);
        oneToOneHideBottom = this.thisLayout.findViewById(R.id.one_to_one_hide_region_bottom);
        // On short screens the whole masked height goes to the bottom region, for example 0 top
        // and 360 bottom for a hideHeight of 180; other screens split it evenly as 180 and 180.
        int hideHeight = this.model.getOneToOneHideHeight();
        if (UIType.detectUIType() == UIType.TYPE_SHORT) {
            oneToOneHideTop.getLayoutParams().height = 0;
            oneToOneHideBottom.getLayoutParams().height = hideHeight * 2;
        } else {
            oneToOneHideTop.getLayoutParams().height = hideHeight;
            oneToOneHideBottom.getLayoutParams().height = hideHeight;
        }
        brightnessSeekBar = thisLayout.findViewById(R.id.take_camera_brightness_seekbar);
        // Range 0 to 40 with 20 as the neutral middle; the listener and the threshold anchor below
        // both rely on 20 being the midpoint.
        brightnessSeekBar.setMax(40);
        brightnessSeekBar.setProgress(20, false);
        brightnessSeekBar.enableHighlightColor(false);
        OnProgressBarListener listener = new OnProgressBarListener() {
            @Override
            public void onProgressChanged(int min, int max, int progress) {
                // Progress is clamped to [min, max] and normalised to 0..1. Below 0.5 it is scaled
                // by 6, and above 0.5 by 6/1.4, so the two sides are asymmetric. With min 0 and
                // max 40, progress 10 gives 0.25 and then -1.5, progress 40 gives 1.0 and then
                // about 2.14, and progress 0 gives -3.
                if (progress == 20) {
                    exposure = 0f;
                } else {
                    exposure = (float) (Math.max(Math.min((int)progress, (int)max), (int)min) - min) / (float)(max - min);
                    if (exposure < 0.5f) {
                        exposure = -(0.5f - exposure) * 6;
                    } else {
                        exposure = (float)(exposure - 0.5f) * (6f / 1.4f);
                    }
                }
                cameraRenderView.setExposure(exposure);
                // Each change restarts the 2000 ms auto-hide, so the bar stays visible while it is
                // being dragged.
                brightnessSeekBar.removeCallbacks(brightnessHideRunnable);
                brightnessSeekBar.postDelayed(brightnessHideRunnable, 2000);
            }
        };
        ThresholdSeekListener thresholdSeekListener = new ThresholdSeekListener(listener);
        // Anchored at 20 to match the neutral value that the listener treats as exposure 0.
        thresholdSeekListener.setAnchor(20, 1);
        brightnessSeekBar.setOnSeekBarChangeListener(thresholdSeekListener);
        tooltipNameView = thisLayout.findViewById(R.id.tooltip_name_view);
        // Called before the views are laid out, so measured heights may still be 0 here; each
        // tooltip show calls it again with real sizes.
        updateTooltipPosition();
        tooltipNameText = thisLayout.findViewById(R.id.tooltip_name_text_view);
        tooltipExplainText = thisLayout.findViewById(R.id.tooltip_name_text_explain_view);
        tooltipMakeupColor = thisLayout.findViewById(R.id.tooltip_makeup_color);
        tooltipChinaNameText = thisLayout.findViewById(R.id.tooltip_name_text_view_china);
        tooltipChinaLine = thisLayout.findViewById(R.id.tooltip_china_line);
        videoProgress = thisLayout.findViewById(R.id.take_video_record_progress);
        videoProgress.setMax(180000);
        pictureTimerText = thisLayout.findViewById(R.id.take_picture_timer_text_view);
        pictureTimerText.setShadowLayer(DensityUtils.dpToPx(3), 0f, 0f, Color.parseColor("#26000000"));
        pictureTimerText.setVisibility(View.GONE);
        frontFlashView = this.thisLayout.findViewById(R.id.take_front_flash_view);
        frontTorchView = this.thisLayout.findViewById(R.id.take_front_torch_view);
        shutterEffectView = this.thisLayout.findViewById(R.id.take_shutter_effect_view);
        blackView = this.thisLayout.findViewById(R.id.take_black_view);
        cameraRenderView.setActivity(owner);
        gridGuideView = this.thisLayout.findViewById(R.id.take_grid_guide_view);
        burstShotInfoLayer = this.thisLayout.findViewById(R.id.burst_shot_info_layer);
        burstModeCloseButton = burstShotInfoLayer.findViewById(R.id.burst_mode_close_btn);
        // Tapping close turns burst off by setting zero shots, but only after setController has
        // supplied a controller.
        burstModeCloseButton.setOnClickListener(v -> {
            if (controller != null) {
                AceLogger.logShortEvent("camera", "top", "burstOff");
                controller.burstController.setNumberOfShots(0);
            }
        });

        // The first lambda turns the grid flag into VISIBLE or GONE, and the second applies it to
        // the grid guide only outside the confirm screen; onResume pushes the saved grid
        // preference in through onNext.
        model.moreGridVisible.a(visible -> visible ? View.VISIBLE : View.GONE).a(visible -> {
            if (!model.isConfirmScreen)
                gridGuideView.setVisibility(visible);
        });
    }

    /**
     * Returns the negated value: -0.3 becomes 0.3 through abs, 0.3 becomes 0.3 - 0.6 = -0.3, and 0
     * stays 0.
     */
    final float flipSign(float seekValue) {
        return (seekValue < 0) ? Math.abs(seekValue) : seekValue - (2 * seekValue);
    }

    private void restoreScreenBrightness() {
        WindowManager.LayoutParams lp = owner.getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_OFF hands window brightness back to the system setting instead of a
        // fixed level.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF;
        owner.getWindow().setAttributes(lp);
        LOG.debug("setScreenBrightness restore:");
    }

    private void setMaxScreenBrightness() {
        WindowManager.LayoutParams lp = owner.getWindow().getAttributes();
        // 1f is full window brightness, used so the screen can light the subject for the front
        // camera.
        lp.screenBrightness = 1f;
        owner.getWindow().setAttributes(lp);
        LOG.debug("setScreenBrightness max ");
    }

    private void showAppStoreRatingDialog() {
        // The dialog appears only when the take count equals the target exactly (3 in debug, 50
        // otherwise). Callers increment the count just before calling, so it fires once, on the
        // take that reaches the target.
        int targetCount = DebugSettings.isDebug() ? 3 : 50;

        if (CameraPrefs.getInstance().getCameraTakeCount() == targetCount) {
            PopupDialogBuilder builder = new PopupDialogBuilder(owner);
            builder.setMessage(R.string.tooltip_appstore);
            builder.setPositiveButton(R.string.common_ok, (dialog, which) -> {
                AceLogger.logShortEvent("camera", "review", "popup");
                AppStoreHelper.FLAVOR.openStore(owner);
            });
            builder.setNegativeButton(R.string.common_cancel, (dialog, which) -> {
            });
            builder.setCancelable(true);
            builder.show();
        }
    }

    /**
     * Dereferences controller, so it throws if called before setController. Burst info is shown
     * only when every condition allows it: no take timer count, not recording, at least one shot
     * set, camera not switching, more layer hidden, PHOTO mode and the burst timer not running.
     */
    private void updateBurstInfoVisibility() {
        final int numberOfShots = this.controller.burstController.getBurstSetting().getNumberOfShots();
        final boolean isCameraChanging = this.controller.burstController.isCameraChanging();
        final boolean isMoreLayerVisible = model.moreLayerVisible.getValue();
        final CameraModel.CameraMode cameraMode = model.cameraMode.getValue();
        final boolean isTimerRunning = this.controller.burstController.isTimerRunning();

        final int newVisibility;

        if (model.takeTimerCount != 0 ||
                model.isVideoRecording ||
                numberOfShots <= 0 ||
                isCameraChanging ||
                isMoreLayerVisible ||
                cameraMode != CameraModel.CameraMode.PHOTO ||
                isTimerRunning) {
            newVisibility = View.GONE;
        } else {
            newVisibility = View.VISIBLE;
        }

        // Visibility is written only when it differs, because this runs from many observers and
        // often with no change.
        if (this.burstShotInfoLayer.getVisibility() != newVisibility) {
            this.burstShotInfoLayer.setVisibility(newVisibility);
        }
    }

    /**
     * Places the tooltip a fraction of the way down the visible preview. For example, with a
     * 1080x2340 screen, rootView 2340 tall and 180-pixel hide regions shown: 2340 - (2340 - 1440)
     * - 180 - 180 = 1080. On a long screen at a ratio other than 9:16 the margin is 0.1, giving
     * 108 + 180 = 288.
     */
    private void updateTooltipPosition() {
        int hiddenRegionHeightTop = ((oneToOneHideTop.getVisibility() == View.VISIBLE) ? oneToOneHideTop.getMeasuredHeight() : 0);
        int hiddenRegionHeightBottom = ((oneToOneHideBottom.getVisibility() == View.VISIBLE) ? oneToOneHideBottom.getMeasuredHeight() : 0);
        int offsetY = rootView.getMeasuredHeight() - (MeasureHelper.getScreenHeight() - (MeasureHelper.getScreenWidth() * 4 / 3)) - hiddenRegionHeightTop - hiddenRegionHeightBottom;
        float margin = 0;
        if (UIType.detectUIType() == UIType.TYPE_LONG) {
            margin = model.getAspectRatio() == AspectRatioType.NINE_TO_SIXTEEN ? 0.2f : 0.1f;
        } else {
            margin = 0.18f;
        }
        // Compound assignment to an int truncates the float product, so 1080 * 0.18 = 194.4
        // becomes 194.
        offsetY *= margin;
        offsetY += hiddenRegionHeightTop;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tooltipNameView.getLayoutParams();
        params.topMargin = offsetY;
        tooltipNameView.setLayoutParams(params);
        tooltipNameView.requestLayout();
    }

    /**
     * The half-transparent overlay and full brightness are used only for the front camera in TORCH
     * mode; every other case restores system brightness and hides the overlay.
     */
    private void updateFrontTorchView() {
        if (!model.isFrontCamera) {
            restoreScreenBrightness();
            frontTorchView.setVisibility(View.GONE);
        } else if (model.getFlashType() == FlashType.TORCH) {
            setMaxScreenBrightness();
            frontTorchView.setAlpha(0.5f);
            frontTorchView.setVisibility(View.VISIBLE);
        } else {
            restoreScreenBrightness();
            frontTorchView.setVisibility(View.GONE);
        }
    }

    /**
     * Has effect only on long screens. There, 9:16 fills from the top, while other ratios sit
     * below the top bar height; short screens keep whatever margin they have.
     */
    private void updateLayoutTopMargin() {
        if (UIType.detectUIType() == UIType.TYPE_LONG) {
            if (model.getAspectRatio() != AspectRatioType.NINE_TO_SIXTEEN) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) thisLayout.getLayoutParams();
                params.topMargin = (int) owner.getResources().getDimension(R.dimen.camera_s_type_top_height);
                thisLayout.setLayoutParams(params);
            } else {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) thisLayout.getLayoutParams();
                params.topMargin = 0;
                thisLayout.setLayoutParams(params);
            }
        }
    }

    private void animateHideRegions(int visibility, boolean animate) {
        // Showing slides the regions toward the middle (top moves down, bottom moves up) and
        // hiding slides them back out, each over 150 ms.
        if (visibility == View.VISIBLE) {
            TranslateAnimationUtils.slideWithDuration(oneToOneHideTop, visibility, animate, DIRECTION.TO_DOWN, null, 150);
            TranslateAnimationUtils.slideWithDuration(oneToOneHideBottom, visibility, animate, DIRECTION.TO_UP, null, 150);
        } else {
            TranslateAnimationUtils.slideWithDuration(oneToOneHideTop, visibility, animate, DIRECTION.TO_UP, null, 150);
            TranslateAnimationUtils.slideWithDuration(oneToOneHideBottom, visibility, animate, DIRECTION.TO_DOWN, null, 150);
        }
        updateLayoutTopMargin();
    }


    /**
     * Burst info is re-evaluated rather than forced hidden, so it stays up if the current state
     * allows it.
     */
    public void hideControls(boolean animate) {
        updateBurstInfoVisibility();
        brightnessSeekBar.setVisibility(View.GONE);
    }

    public void hideTimer(boolean animate) {
        VisibilityAnimator.animateVisibilityWithDuration(pictureTimerText, View.GONE, true, 300);
    }

    public void showTimerCount(int timerCount) {
        // Zero hides the timer text without animation; any other count is shown as a plain decimal
        // and faded in over 300 ms.
        if (timerCount == 0) {
            VisibilityAnimator.animateVisibilityWithDuration(pictureTimerText, View.GONE, false, 300);
        } else {
            String format = String.format("%d", timerCount);
            pictureTimerText.setText(format);
            VisibilityAnimator.animateVisibilityWithDuration(pictureTimerText, View.VISIBLE, true, 300);
        }
    }

    public CameraRenderView getCameraRenderView() {
        return cameraRenderView;
    }

    public boolean isFrontFlashVisible() {
        return frontFlashView.getVisibility() == View.VISIBLE;
    }

    public void updateAspectRatioLayout() {
        cameraRenderView.setAspectRatio(model.getAspectRatio());

        // The 0.5f added before each int cast rounds to the nearest pixel; for example, 16 dp at
        // density 3 is 48.0, giving 48.
        float margin16 = DensityUtils.dpToPx(16);
        float topHeight = RxUtils.getDimension(R.dimen.camera_s_type_top_height);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) burstShotInfoLayer.getLayoutParams();

        // On long screens, 9:16 clears the top bar, 3:4 only needs a 16 dp gap, and 1:1 needs
        // none. On short screens, 1:1 adds 16 dp under the top bar and the other ratios sit right
        // under it.
        if (UIType.detectUIType() == UIType.TYPE_LONG) {
            if (model.getAspectRatio() == AspectRatioType.NINE_TO_SIXTEEN) {
                params.topMargin = (int) (topHeight + 0.5f);
            } else if (model.getAspectRatio() == AspectRatioType.THREE_TO_FOUR) {
                params.topMargin = (int) (margin16 + 0.5f);
            } else {
                params.topMargin = 0;
            }
        } else {
            if (model.getAspectRatio() == AspectRatioType.ONE_TO_ONE) {
                params.topMargin = (int) (margin16 + topHeight + 0.5f);
            } else {
                params.topMargin = (int) (topHeight + 0.5f);
            }
        }
        burstShotInfoLayer.setLayoutParams(params);

        // For 9:16 and 3:4 the preview is first covered with blackView, and the relayout is posted
        // to the view's queue so it runs after this call returns. 1:1 is laid out at once.
        if (model.getAspectRatio() == AspectRatioType.NINE_TO_SIXTEEN
                || model.getAspectRatio() == AspectRatioType.THREE_TO_FOUR) {
            blackView.setVisibility(View.VISIBLE);
            blackView.post(() -> {
                applyAspectRatioLayout(model.getAspectRatio(), true);
                updateLayoutTopMargin();
            });
        } else {
            applyAspectRatioLayout(model.getAspectRatio(), true);
            updateLayoutTopMargin();
        }
    }

    public void enterConfirmScreen() {
        // Only the rear camera has a hardware flash to switch off; the front flash overlay is
        // hidden below for both cameras.
        if (!model.isFrontCamera) {
            controller.turnFlashOff();
        }
        gridGuideView.setVisibility(View.GONE);
        brightnessSeekBar.setVisibility(View.GONE);
        // Page tracking is switched from camera to confirm here, and back again in
        // onConfirmDismissed.
        PageTracker.FLAVOR.endPage(owner, "camera");
        PageTracker.FLAVOR.startPage(owner, "confirm");
        setFrontFlashVisible(false);
        hideLoading();
    }

    public void applyFrontCameraState() {
        // With no filter selected, only the front-camera flag is updated; otherwise the whole
        // filter, beauty and makeup chain is reapplied.
        if (filterViewModel.getSelectedSodaFilterModel() == SodaFilterListModel.NON_SELECTED) {
            cameraRenderView.setFrontCamera(controller.isFrontCamera());
        } else {
            applyFilterToRenderView();
        }
    }

    public void onCameraOpened() {
        blackView.setVisibility(View.VISIBLE);
        // blackView is shown before the render view learns the new hardware features and aspect
        // ratio, then torch and brightness are brought in line with the camera now open.
        cameraRenderView.onCameraOpened(controller.getHardwareFeatures());
        cameraRenderView.setAspectRatio(model.getAspectRatio());
        updateFrontTorchView();
    }

    public void applyFilterToRenderView() {
        // Any exception from loading the filter or its stored power is swallowed, so the model's
        // current LUT is applied as it stands.
        try {
            filterViewModel.getSelectedSodaFilterModel().populate();
            filterViewModel.getSelectedSodaFilterModel().setPower(filterViewModel.getFilterPowerRepository().getPower(filterViewModel.getSelectedSodaFilterModel(), model.isFrontCamera));
        } catch (Exception ignore) {
        }
        LutFilterModel lutFilterModel = filterViewModel.getSelectedSodaFilterModel().lutFilterModel;
        if (cameraRenderView != null) {
            // Order matters: the style is released before the filter is set, and beauty is
            // reapplied before makeup, so makeup ends up on top of the new filter.
            cameraRenderView.setFrontCamera(controller.isFrontCamera());
            cameraRenderView.styleRelease();
            cameraRenderView.setFilter(lutFilterModel, model.isFrontCamera);
            cameraRenderView.setFilterPower(lutFilterModel);
            cameraRenderView.applyAllBeautyParams();
            // With the original makeup, any makeup is cleared, and a script filter may then drive
            // its own sticker makeup while other filters get tone-up. A real makeup item turns
            // that off, clears built-in makeup and applies the item at its saved progress.
            if (makeupViewModel.getSelectedItem().isOriginal()) {
                cameraRenderView.clearMakeup();
                if (lutFilterModel.isScript()) {
                    cameraRenderView.filterStickerMakeupEnabled(true);
                } else {
                    cameraRenderView.setFilterTonup(lutFilterModel);
                }
            } else {
                cameraRenderView.filterStickerMakeupEnabled(false);
                cameraRenderView.clearBuiltInMakeup();
                cameraRenderView.setMakeUp(makeupViewModel.getSelectedItem(), makeupViewModel.getSelectedItem().getSavedProgress());
                cameraRenderView.setMakeupPower(makeupViewModel.getSelectedItem(), makeupViewModel.getSelectedItem().getSavedProgress());
            }
        }
    }

    public void showMakeupTooltip() {
        // Skipped on the confirm screen. The China-only line and name are hidden because makeup
        // has a single name, and the colour chip shows the item's thumbnail colour.
        if (model.isConfirmScreen) return;
        tooltipChinaLine.setVisibility(View.GONE);
        tooltipChinaNameText.setVisibility(View.GONE);

        updateTooltipPosition();
        tooltipNameText.setText(makeupViewModel.getSelectedItem().getName());
        tooltipNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        tooltipExplainText.setText(R.string.camera_slide_makeup);
        tooltipExplainText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        tooltipMakeupColor.setCardBackgroundColor(makeupViewModel.getSelectedItem().getThumbnailColor());
        tooltipMakeupColor.setVisibility(View.VISIBLE);
        tooltipMakeupColor.setRadius(DensityUtils.dpToPx(5));
        // Makeup always plays the left-swipe animation, whatever the swipe direction.
        int animResId = R.anim.swipe_left_filter;
        tooltipNameView.startAnimation(AnimationUtils.loadAnimation(owner, animResId));
    }

    public void updateAspectRatio() {
        applyAspectRatioLayout(model.getAspectRatio(), false);
    }

    public void showShutterEffect() {
        // A white flash at half opacity that clears itself after 150 ms.
        shutterEffectView.setAlpha(0.5f);
        shutterEffectView.setBackgroundColor(Color.WHITE);
        shutterEffectView.setVisibility(View.VISIBLE);
        shutterEffectView.postDelayed(() -> shutterEffectView.setVisibility(View.GONE), 150);
    }

    public void showStyleTooltip() {
        if (model.isConfirmScreen) return;
        tooltipChinaLine.setVisibility(View.GONE);
        tooltipChinaNameText.setVisibility(View.GONE);

        updateTooltipPosition();
        // The style view model is fetched on each call from the same activity scope as the other
        // view models.
        StyleViewModel styleViewModel = ViewModelProviders.of((FragmentActivity) owner).get(StyleViewModel.class);
        tooltipNameText.setText(styleViewModel.getSelectedItem().getName());
        tooltipNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        tooltipExplainText.setText(R.string.camera_style);
        tooltipExplainText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        tooltipMakeupColor.setCardBackgroundColor(styleViewModel.getSelectedItem().getThumbnailColor());
        tooltipMakeupColor.setVisibility(View.VISIBLE);
        tooltipMakeupColor.setRadius(DensityUtils.dpToPx(5));
        int animResId = model.swipeToLeft ? R.anim.swipe_left_filter : R.anim.swipe_right_filter;
        tooltipNameView.startAnimation(AnimationUtils.loadAnimation(owner, animResId));
    }

    public void onPictureTaken() {
        hideLoading();
        // The front flash stays on only while the burst timer is running and a burst is active;
        // any other combination turns it off.
        if (!controller.burstController.isTimerRunning() || !controller.burstController.isBurstActive()) {
            setFrontFlashVisible(false);
        }
        model.onTakePicture = false;
        model.lockSwipe = false;

        // Counters and the rating prompt apply only to auto-saved single or burst takes, not to
        // sequence shots; burst shots still count but never open the rating dialog.
        if (CameraPrefs.getInstance().isAutoSave() && !controller.burstController.isSequenceShot()) {
            CameraPrefs.getInstance().incrementFilterTooltipTakeCondition();
            CameraPrefs.getInstance().incrementCameraTakeCount();
            if (!controller.burstController.isBurstShot()) {
                showAppStoreRatingDialog();
            }
        }
    }

    public void showLoading() {
        model.showLoadingAnimation = true;
        // Posting with zero delay runs the runnable on a later pass of the view's message queue,
        // which gives hideLoading a chance to cancel it first.
        loadingLayout.postDelayed(loadingHideRunnable, 0);
    }

    public void onRecordingStateChanged() {
        updateBurstInfoVisibility();
    }

    public void hideLoading() {
        model.showLoadingAnimation = false;
        // Removing the pending runnable together with clearing the flag stops a late show after
        // the first frame has already arrived.
        loadingLayout.removeCallbacks(loadingHideRunnable);
        loadingLayout.setVisibility(View.GONE);
    }

    public void onBurstChanged() {
        updateBurstInfoVisibility();
    }

    /**
     * On the confirm screen the bar is forced hidden. With forTimer it stays up until something
     * hides it, and otherwise it hides itself after 2000 ms.
     */
    public void showBrightnessControl(boolean forTimer) {
        if (model.isConfirmScreen) {
            brightnessSeekBar.setVisibility(View.GONE);
            return;
        }
        brightnessSeekBar.setVisibility(View.VISIBLE);
        if (forTimer) {
            brightnessSeekBar.removeCallbacks(brightnessHideRunnable);
        } else {
            brightnessSeekBar.removeCallbacks(brightnessHideRunnable);
            brightnessSeekBar.postDelayed(brightnessHideRunnable, 2000);
        }
    }

    public void setFrontFlashVisible(boolean visible) {
        if (visible) {
            setMaxScreenBrightness();
            frontFlashView.setAlpha(0.7f);
            frontFlashView.setVisibility(View.VISIBLE);
        } else {
            // Hiding the flash keeps full brightness when the flash type is TORCH, so a torch set
            // with this flag stays bright after a shot.
            if (model.getFlashType() == FlashType.TORCH) {
                setMaxScreenBrightness();
            } else {
                restoreScreenBrightness();
            }
            frontFlashView.setVisibility(View.GONE);
        }
    }

    public void applyBeautyParam(BeautyItem item) {
        cameraRenderView.applyBeautyParam(item);
    }

    public void releaseRenderer() {
        cameraRenderView.pausePreview();
    }

    /**
     * Returns true when the touch y is above the bottom edge of the top region or below the top
     * edge of the bottom region. When the regions are gone or 0 high, this depends on where they
     * sit in the layout.
     */
    public boolean isTouchOutsideHideRegions(MotionEvent event) {
        int topEnd = oneToOneHideTop.getBottom();
        int bottomStart = oneToOneHideBottom.getTop();
        float y = event.getY();
        return (y < topEnd || y > bottomStart);
    }

    public void pauseRenderer() {
        cameraRenderView.pausePreview();
    }

    public void showBeautyTooltip() {
        tooltipChinaLine.setVisibility(View.GONE);
        tooltipChinaNameText.setVisibility(View.GONE);
        tooltipMakeupColor.setVisibility(View.GONE);

        updateTooltipPosition();
        // This local shadows the filterViewModel field; it holds the selected BeautyItem, whose
        // title is shown with an empty explain line and no colour chip.
        BeautyItem filterViewModel = beautyViewModel.getSelectedItem();
        tooltipNameText.setText(filterViewModel.getBeautyTitle());
        tooltipNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        tooltipExplainText.setText("");
        tooltipNameView.startAnimation(AnimationUtils.loadAnimation(owner, R.anim.beauty_fade_in));
    }

    public void onBeautyEnd() {
        // After the reset is scheduled, the preview is covered with blackView unless the confirm
        // screen is up.
        cameraRenderView.scheduleReset();
        if (!model.isConfirmScreen)
            blackView.setVisibility(View.VISIBLE);
    }

    public void onConfirmDismissed() {
        // The grid handling from the constructor is attached again, with the same confirm-screen
        // guard.
        model.moreGridVisible.a(visible -> visible ? View.VISIBLE : View.GONE).a(visible -> {
            if (!model.isConfirmScreen)
                gridGuideView.setVisibility(visible);
        });
        PageTracker.FLAVOR.endPage(owner, "confirm");
        PageTracker.FLAVOR.startPage(owner, "camera");
        hideLoading();
        cameraRenderView.resumePreview();
        model.onTakePicture = false;
        model.lockSwipe = false;
        // Unlike onPictureTaken, these counters are incremented on every dismissal, whatever the
        // auto-save and burst settings, before the rating check.
        CameraPrefs.getInstance().incrementFilterTooltipTakeCondition();
        CameraPrefs.getInstance().incrementCameraTakeCount();

        showAppStoreRatingDialog();
        pictureTimerText.setOrientation(model.uiOrientation, true);
    }

    public void onPause() {
        // The render view is hidden only while CameraActivity.resumed is true, but its onPause
        // always runs.
        if (CameraActivity.resumed) {
            cameraRenderView.setVisibility(View.GONE);
        }
        cameraRenderView.onPause();
    }

    public void onPreviewFrame(byte[] p) {
        cameraRenderView.onPreviewFrame(p);
    }

    public void onResume() {
        cameraRenderView.setVisibility(View.VISIBLE);
        cameraRenderView.onResume();

        boolean isCameraGrid = AppPreferences.getInstance().isCameraGrid();
        // Pushing the saved grid preference into moreGridVisible drives the grid visibility
        // handler set up in the constructor.
        model.moreGridVisible.onNext(isCameraGrid);
    }

    public void updateTorch() {
        updateFrontTorchView();
    }

    public void updateOrientation() {
        // Orientation stays fixed while recording or while a picture is being taken, so the timer
        // text does not rotate mid-capture.
        if (model.isVideoRecording) return;
        if (model.onTakePicture) return;
        pictureTimerText.setOrientation(model.uiOrientation, true);
    }

    /**
     * Must be called before any method that uses controller. Each call registers a further set of
     * observers and subscriptions and does not remove earlier ones.
     */
    public void setController(CameraTakeController controller) {
        this.controller = controller;

        if (cameraRenderView != null) {
            cameraRenderView.setController(controller);
        }

        // These LiveData observers are bound to lifecycleOwner and stop when that lifecycle is
        // destroyed.
        this.controller.burstController.getNumberOfShotsData().observe(this.lifecycleOwner, p -> updateBurstInfoVisibility());
        this.controller.burstController.getSettingsData().observe(this.lifecycleOwner, settings -> {
            updateBurstInfoVisibility();
            // A change to burst settings also hides the brightness bar at once.
            brightnessSeekBar.postDelayed(brightnessHideRunnable, 0);
        });
        this.controller.subscriptions.b(this.model.moreLayerVisible.bO().a(b -> {
            updateBurstInfoVisibility();
        }));
        this.controller.subscriptions.b(this.model.cameraMode.bO().a(mode -> {
            updateBurstInfoVisibility();
            // Leaving PHOTO mode resets burst, because burst shooting applies only to photos.
            if (mode != CameraModel.CameraMode.PHOTO) {
                this.controller.burstController.resetBurst(true);
            }
        }));
        this.controller.burstController.getShootingStateData().observe(this.lifecycleOwner, p -> {
            // While the burst timer runs, the front flash is left as it is and the screen is kept
            // on; when it stops, the flash is hidden and keep-screen-on is released.
            if (!this.controller.burstController.isTimerRunning()) {
                this.setFrontFlashVisible(false);
            }
            this.rootView.setKeepScreenOn(this.controller.burstController.isTimerRunning());
            this.updateBurstInfoVisibility();
        });
        this.controller.subscriptions.b(this.model.moreLayerVisible.bO().a(b -> {
            brightnessSeekBar.postDelayed(brightnessHideRunnable, 0);
        }));

        // The touch listener is created last, because it needs the controller that has just been
        // set.
        touchListener = new PreviewTouchListener(owner, model, controller, this);
        thisLayout.setOnTouchListener(touchListener);
    }

    public void setDistortionEnabled(boolean enabled) {
        cameraRenderView.setDistortionEnabled(enabled);
    }

    public void setFilterPower(LutFilterModel lutFilterModel) {
        cameraRenderView.setFilterPower(lutFilterModel);
    }

    public void setStickerRendererListener(StickerRenderer.Listener listener) {
        cameraRenderView.setStickerRendererListener(listener);
    }

    public void setStyle(StyleItem selectedItem) {
        // Makeup and filter are cleared first, so the style's own makeup and filter replace them;
        // beauty is then applied on top.
        cameraRenderView.clearMakeup();
        cameraRenderView.clearFilter();
        float power = selectedItem.getDefaultMakeupPower();
        // Rounds to a whole tenth of the input and then scales by 0.001: 75 gives 750 and then
        // 0.75, and 33.33 gives 333 and then 0.333.
        power = Math.round(power * 10) * 0.001f;
        float filterPower = selectedItem.getFilterPowerFromPrefs();
        cameraRenderView.setStyle(selectedItem, power, filterPower);
        cameraRenderView.applyAllBeautyParams();
    }

    public void setStyleFilterPower(float power) {
        cameraRenderView.setStyleFilterPower(power);
    }

    public void setStyleMakeupPower(float power) {
        cameraRenderView.setStyleMakeupPower(power);
    }

    public void release() {
        cameraRenderView.onDestroy();
    }

    public void showFilterTooltip(int direction, boolean forceToolTip, boolean showToolTip) {
        // The filter is always applied, even when no tooltip is wanted or the confirm screen is
        // up.
        applyFilterToRenderView();
        if (showToolTip && !model.isConfirmScreen) {
            tooltipMakeupColor.setVisibility(View.GONE);
            updateTooltipPosition();
            FilterItemInfo filterItemInfo = filterViewModel.getSelectedSodaFilterModel().filterItemInfo;
            // In the China region the icon name and display name are both shown, split by a line,
            // with slightly different text sizes; elsewhere only the icon name is shown.
            if (Region.CHINA == ServerPhase.currentRegion) {
                tooltipChinaLine.setVisibility(View.VISIBLE);
                tooltipChinaNameText.setVisibility(View.VISIBLE);
                tooltipNameText.setText(filterItemInfo.getIconName());
                tooltipNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                tooltipChinaNameText.setText(filterItemInfo.getDisplayName());
                tooltipChinaNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                tooltipExplainText.setText(R.string.camera_slide_filter);
                tooltipExplainText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            } else {
                tooltipChinaNameText.setVisibility(View.GONE);
                tooltipChinaLine.setVisibility(View.GONE);
                tooltipNameText.setText(filterItemInfo.getIconName());
                tooltipNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                tooltipExplainText.setText(R.string.camera_slide_filter);
                tooltipExplainText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }
            int animResId = model.swipeToLeft ? R.anim.swipe_left_filter : R.anim.swipe_right_filter;
            tooltipNameView.startAnimation(AnimationUtils.loadAnimation(owner, animResId));
        }
    }

    public void setVideoController(VideoCtrl videoCtrl) {
        if (cameraRenderView != null) {
            cameraRenderView.setVideoCtrl(videoCtrl);
        }
    }

    private void applyAspectRatioLayout(AspectRatioType aspectRatio, boolean animate) {
        updateLayoutTopMargin();

        // The 4:3 height for the screen width; for example, 1080 wide gives 1440.
        int height = MeasureHelper.getScreenWidth() * 4 / 3;
        if (aspectRatio == AspectRatioType.ONE_TO_ONE) {
            thisLayout.getLayoutParams().height = height;
            animateHideRegions(View.VISIBLE, animate);

            int width = MeasureHelper.getScreenWidth();
            // Half of the gap between the 4:3 and square heights: (1440 - 1080) / 2 = 180 for a
            // 1080-pixel width. Short screens put the whole 360 at the bottom, matching the hide
            // region split in the constructor.
            int margin = (width * 4 / 3 - width) / 2;
            UIType uiType = UIType.detectUIType();
            int bottomMargin = uiType == UIType.TYPE_SHORT ? margin * 2 : margin;

            FrameLayout.LayoutParams videoProgressParams = (FrameLayout.LayoutParams) videoProgress.getLayoutParams();
            videoProgressParams.bottomMargin = bottomMargin;
            videoProgress.setLayoutParams(videoProgressParams);

            FrameLayout.LayoutParams shutterEffectViewParams = (FrameLayout.LayoutParams) shutterEffectView.getLayoutParams();
            if (uiType == UIType.TYPE_SHORT) {
                shutterEffectViewParams.topMargin = 0;
            } else {
                shutterEffectViewParams.topMargin = margin;
            }
            shutterEffectViewParams.height = MeasureHelper.getScreenWidth();
            shutterEffectView.setLayoutParams(shutterEffectViewParams);
            // gridGuideView is given the same LayoutParams object as shutterEffectView, so the
            // grid always covers the same area as the shutter flash.
            gridGuideView.setLayoutParams(shutterEffectViewParams);
        } else if (aspectRatio == AspectRatioType.THREE_TO_FOUR) {
            thisLayout.getLayoutParams().height = height;
            animateHideRegions(View.GONE, animate);

            FrameLayout.LayoutParams videoProgressParams = (FrameLayout.LayoutParams) videoProgress.getLayoutParams();
            videoProgressParams.bottomMargin = 0;
            videoProgress.setLayoutParams(videoProgressParams);

            FrameLayout.LayoutParams shutterEffectViewParams = (FrameLayout.LayoutParams) shutterEffectView.getLayoutParams();
            shutterEffectViewParams.topMargin = 0;
            shutterEffectViewParams.height = MeasureHelper.getScreenWidth() * 4 / 3;
            shutterEffectView.setLayoutParams(shutterEffectViewParams);
            gridGuideView.setLayoutParams(shutterEffectViewParams);
        } else if (aspectRatio == AspectRatioType.NINE_TO_SIXTEEN) {
            // 9:16 hides the regions without animation and lets the layout fill its parent.
            animateHideRegions(View.GONE, false);
            thisLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

            FrameLayout.LayoutParams shutterEffectViewParams = (FrameLayout.LayoutParams) shutterEffectView.getLayoutParams();
            shutterEffectViewParams.topMargin = 0;
            shutterEffectViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            shutterEffectView.setLayoutParams(shutterEffectViewParams);
            gridGuideView.setLayoutParams(shutterEffectViewParams);
        }
        // Aspect ratios other than the three handled above change only the top margin before this
        // relayout.
        thisLayout.requestLayout();
    }

    public void applyMakeupAndFilter(MakeupItem item, float power, LutFilterModel filter) {
        cameraRenderView.setFrontCamera(controller.isFrontCamera());
        cameraRenderView.clearMakeup();
        cameraRenderView.styleRelease();
        // Whether makeup applies depends on the view model's selected item, not on the item passed
        // in; the passed item and power are used only when that selection is not the original.
        if (makeupViewModel.getSelectedItem().isOriginal()) {
            if (filter.isScript()) {
                cameraRenderView.filterStickerMakeupEnabled(true);
            } else {
                cameraRenderView.setFilterTonup(filter);
            }
        } else {
            cameraRenderView.filterStickerMakeupEnabled(false);
            cameraRenderView.setMakeUp(item, power);
            cameraRenderView.setMakeupPower(item, power);
        }
    }

    public void updateMakeupPower(MakeupItem makeupItem, float power) {
        cameraRenderView.setMakeupPower(makeupItem, power);
    }

    /**
     * Brings back the burst info that hideControls hid, as the current state allows.
     */
    public void show() {
        updateBurstInfoVisibility();
    }
}
