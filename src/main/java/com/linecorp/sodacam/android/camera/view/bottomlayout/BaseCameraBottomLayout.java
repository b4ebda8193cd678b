/*
 * Builds the bottom control panel of the camera screen: the shutter, the swipeable camera-mode
 * strip, the filter and makeup lists that share one panel, the beauty and style lists, and a power
 * seek bar for the effect being edited. bindViews must run first, since it looks up every view,
 * gets the shared view models from the owning activity, creates the adapters and registers all
 * click and LiveData observers. setController must follow before any shutter tap, because nearly
 * every handler reads cameraController. Which list is open is tracked by flags in the filter,
 * beauty and style view models. Opening a list shrinks the shutter and moves it down; closing one
 * restores it, with the final view changes done by animator listener classes. Subclasses supply
 * the layout height, aspect-specific layouts and the capture callbacks.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.naver.gfpsdk.internal.util.CollectionUtils;
import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.beauty.BeautyItem;
import com.linecorp.sodacam.android.beauty.BeautyListAdapter;
import com.linecorp.sodacam.android.beauty.BeautyListItemLoader;
import com.linecorp.sodacam.android.beauty.BeautyViewModel;
import com.linecorp.sodacam.android.camera.model.AspectRatioType;
import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.camera.model.TimerType;
import com.linecorp.sodacam.android.camera.model.UIType;
import com.linecorp.sodacam.android.camera.record.model.VideoModel;
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment;
import com.linecorp.sodacam.android.camera.view.DebugPanel;
import com.linecorp.sodacam.android.camera.view.GridSpacingItemDecoration;
import com.linecorp.sodacam.android.camera.view.RepeatingTimer;
import com.linecorp.sodacam.android.camera.widget.SodaShutter;
import com.linecorp.sodacam.android.camera.widget.LayoutSizes;
import com.linecorp.sodacam.android.database.DatabaseHolder;
import com.linecorp.sodacam.android.edit.view.DSLR.DSLRScrollListener;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.FilterListAdapter;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.CameraFilterViewModel;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;
import com.linecorp.sodacam.android.filter.animation.FilterListItemAnimator;
import com.linecorp.sodacam.android.filter.engine.oasis.FilterOasisParam;
import com.linecorp.sodacam.android.filter.model.LutFilterResType;
import com.linecorp.sodacam.android.gallery.GalleryActivity;
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;
import com.linecorp.sodacam.android.infra.widget.autofit.AutoFitTextView;
import com.linecorp.sodacam.android.makeup.MakeupListAdapter;
import com.linecorp.sodacam.android.makeup.MakeupItem;
import com.linecorp.sodacam.android.makeup.MakeupViewModel;
import com.linecorp.sodacam.android.scheme.SchemeActivity;
import com.linecorp.sodacam.android.scheme.SchemeHandler;
import com.linecorp.sodacam.android.style.StyleListAdapter;
import com.linecorp.sodacam.android.style.StyleViewModel;
import com.linecorp.sodacam.android.style.model.StyleItem;
import com.linecorp.sodacam.android.utils.DelayedEventBus;
import com.linecorp.sodacam.android.utils.StringUtils2;
import com.fendezo.soda.android.R;

import java.util.ArrayList;

import unnamed.AceLogger;
import unnamed.AgreementPrefs;
import unnamed.AnimationCallback;
import unnamed.VisibilityAnimator;
import unnamed.AppUtils;
import unnamed.DurationFormatter;
import unnamed.ResourceUtils;
import unnamed.AppsFlyerTracker;
import unnamed.BannerManager2;
import unnamed.BeautyItemProvider;
import unnamed.CameraLogReporter;
import unnamed.CameraPrefs;
import unnamed.CameraTakeController;
import unnamed.DensityUtils;
import unnamed.LoggerFactory;
import unnamed.MakeupPreferences;
import unnamed.ScreenUtils;
import unnamed.SodaUtils;
import unnamed.TaggedLogger;
import unnamed.TooltipController;
import unnamed.TransitionUtil;

/**
 * Abstract base for the camera bottom bar; subclasses must provide getLayoutHeight, from which
 * almost every size and margin here is derived.
 */
public abstract class BaseCameraBottomLayout extends RelativeLayout {
    private static TaggedLogger logger = LoggerFactory.logger;
    /**
     * Tooltip helper anchored to the filter tab group in bindViews; its show count is reset to 0
     * whenever the filter panel or filter tab is shown.
     */
    @NonNull
    protected final TooltipController bottomViewHelper;
    protected FilterListAdapter filterListAdapter;
    protected RecyclerView styleListView;
    protected Group filtersButtonGroup;
    protected ImageView filtersButton;
    protected AutoFitTextView filtersText;
    protected Group beautyButtonGroup;
    protected ImageView beautyButton;
    protected AutoFitTextView beautyButtonText;
    protected Group styleButtonGroup;
    protected ImageView styleButton;
    protected AutoFitTextView styleButtonText;
    protected View beautyListGroup;
    protected View styleListGroup;
    protected View takeBottomButtonGroup;
    protected RecyclerView cameraModeList;
    protected CameraModeAdapter cameraModeAdapter;
    protected SodaShutter shutterButton;
    protected TextView burstCancelButton;
    protected TextView videoTimeText;
    protected View favoriteShortcutView;
    protected ImageView cameraBanner;
    protected RecyclerView beautyListView;
    protected BeautyListAdapter beautyListAdapter;
    protected View seekBarGroup;
    protected TextView filterSeekBarText;
    protected TextView makeupSeekBarText;
    protected SodaPowerSeekBar powerSeekBar;
    protected CameraTakeController cameraController;
    protected StyleListAdapter styleListAdapter;
    protected ImageView closeButton;
    protected View filterTabGroup;
    protected TextView filterTabText;
    protected View filterListGroup;
    protected RecyclerView filterListView;
    protected RecyclerView makeupListAdapterView;
    protected MakeupListAdapter makeupListAdapter;
    protected View placeholderView;
    protected View preview;
    protected StyleViewModel styleViewModel;
    protected BeautyViewModel beautyViewModel;
    protected CameraFilterViewModel filterViewModel;
    protected MakeupViewModel makeupViewModel;
    protected View makeupTabView;
    protected ViewGroup mainLayout;
    /**
     * Read only by updateRecordingTimer, which checks whether it has started.
     */
    protected RepeatingTimer recordTimer = new RepeatingTimer();
    /**
     * Shutter scale with no list open; set together with shutterScaleSmall by updateShutterScale
     * from the current layout height.
     */
    protected float shutterScaleNormal;
    /**
     * Shutter scale while a list panel is open; the animate helpers shrink the shutter to it and
     * getShutterOffset uses it to size the small circle.
     */
    protected float shutterScaleSmall;
    protected ImageView makeupNewMark;
    protected Activity owner;
    protected LifecycleOwner lifecycleOwner;
    protected CameraModel model;
    protected TextView makeupText;
    protected ImageView filterNewMark;
    protected ImageView beautyNewMark;
    protected ImageView styleNewMark;
    protected ImageView compareIcon;
    /**
     * Together with currentBottomHeight, the difference lastBottomHeight minus currentBottomHeight
     * is the extra space that updateBottomMargin adds for the second UI type.
     */
    int lastBottomHeight = 0;
    int currentBottomHeight = 0;
    /**
     * May be null; the compare icon checks for null and otherwise casts it to CameraTakeFragment,
     * so any listener set here must be that fragment.
     */
    @Nullable
    private BaseCameraBottomEventListener eventListener;
    /**
     * Created once and handed to the filter adapter built in bindViews.
     */
    private FilterListAdapter.Listener filterListListener = new FilterItemListener(this);
    /**
     * Reused by every BeautyListAdapter this class creates, including the fresh ones built in
     * toggleBeautyList and onResume.
     */
    private BeautyListAdapter.Listener beautyListListener = new BeautyItemListener(this);

    /**
     * Main constructor; keeps the activity, lifecycle owner and camera model that bindViews, the
     * observers and the layout maths read later.
     */
    public BaseCameraBottomLayout(Activity owner, LifecycleOwner lifecycleOwner, CameraModel model, DebugPanel debugPanel) {
        super(owner);
        this.owner = owner;
        this.lifecycleOwner = lifecycleOwner;
        this.model = model;

        bottomViewHelper = new TooltipController(owner);
    }

    /**
     * Layout-inflation constructor; only the tooltip controller is created here.
     */
    public BaseCameraBottomLayout(Context context, AttributeSet set) {
        super(context, set);
        bottomViewHelper = new TooltipController(owner);
    }

    /**
     * Re-selects the filter saved in CameraPrefs by type and id, without animation and for the
     * current camera facing, then asks the event controller to redraw so the preview shows it.
     * Style and makeup selection call this so the saved filter is put back after their own
     * changes.
     */
    final void selectCurrentFilter() {
        SodaFilterListModel current = filterViewModel.find(CameraPrefs.getInstance().getSelectedFilterType(), CameraPrefs.getInstance().getSelectedFilterId());
        filterViewModel.onSelectFilter(current, false, model.isFrontCamera);
        this.cameraController.getEventController().updateEffect();
    }

    /**
     * Returns early while any list is open, leaving the mark as it is; hideControlGroups has
     * already hidden it in that state.
     */
    private void updateBeautyNewMark() {
        if (isAnyListVisible()) {
            return;
        }

        if (AgreementPrefs.getInstance().needsBeautyNewMark()) {
            beautyNewMark.setVisibility(View.VISIBLE);
        } else {
            beautyNewMark.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as the beauty mark: nothing changes while a list panel is open, and otherwise the
     * view model decides.
     */
    private void updateFilterNewMark() {
        if (isAnyListVisible()) {
            return;
        }

        if (filterViewModel.needToShowButtonNewMark()) {
            filterNewMark.setVisibility(View.VISIBLE);
        } else {
            filterNewMark.setVisibility(View.GONE);
        }
    }

    /**
     * Package-level static entry to the private selectStyleItem, so other classes in this package
     * can apply a style with or without animation.
     */
    static void applyStyleItem(BaseCameraBottomLayout layout, StyleItem item, boolean animate) {
        layout.selectStyleItem(item, animate);
    }

    /**
     * A null or empty list hides the mark. Otherwise the mark is shown as soon as one item both
     * wants a new mark and has not been shown yet; the loop stops at that first match, and if none
     * matches the mark is hidden.
     */
    private void updateStyleNewMark(ArrayList<StyleItem> styleList) {
        if (isAnyListVisible()) {
            return;
        }

        if (CollectionUtils.isEmpty(styleList)) {
            styleNewMark.setVisibility(View.GONE);
            return;
        }

        for (StyleItem styleItem : styleList) {
            if (styleItem.shouldShowNewMark() && styleItem.isNotYetShown()) {
                styleNewMark.setVisibility(View.VISIBLE);
                return;
            }
        }

        styleNewMark.setVisibility(View.GONE);
    }

    public abstract void setShutterEnabled(boolean enabled);

    public abstract void setFlashEnabled(boolean enabled);

    /**
     * Called by updateAspectLayout when the aspect ratio is nine to sixteen; applyDefaultLayout
     * covers every other ratio.
     */
    protected abstract void applyNineToSixteenLayout();

    protected abstract void applyDefaultLayout();

    /**
     * Both scales come from the layout height through LayoutSizes. It must run before any shutter
     * animation, because those read the two fields rather than computing them.
     */
    protected void updateShutterScale() {
        float layoutHeight = getLayoutHeight(false);

        shutterScaleNormal = LayoutSizes.getConfirmTextSize(layoutHeight);
        shutterScaleSmall = LayoutSizes.getConfirmTextSizeMin(layoutHeight);
    }

    /**
     * Sets the seek bar's default marker and current progress from the first panel that applies,
     * in this order: makeup tab, filter tab, beauty list, style list. The local named visibility
     * actually holds progress on a 0 to 100 scale. On the confirm screen nothing changes. If no
     * panel applies, progress is still set to 0 at the end.
     */
    protected void updateSeekBar() {
        if (model.isConfirmScreen) {
            return;
        }

        updateSeekBarStyle();

        int visibility = 0;
        if (isMakeupTabShown()) {
            // The default is rounded after multiplying by 10 and then scaled by 0.001, so a
            // default of 80 becomes round(800) * 0.001 = 0.8.
            powerSeekBar.setDefaultValue(Math.round(makeupViewModel.getSelectedItem().getDefaultValue()*10L)*0.001f);
            // Saved progress is a fraction; multiplying by 100 and casting truncates, so the bar
            // shows whole percents.
            visibility = (int) (makeupViewModel.getSelectedItem().getSavedProgress() * 100);

            // The group fades in over 200 ms only if it is not already visible, so repeated calls
            // do not restart the animation.
            if (seekBarGroup.getVisibility() != VISIBLE) {
                VisibilityAnimator.animateVisibilityWithDuration(seekBarGroup, VISIBLE, true, 200);
            }
            powerSeekBar.setVisibility(VISIBLE);
            // Only the beauty branch shows the compare icon; the makeup, filter and style branches
            // hide it.
            compareIcon.setVisibility(View.GONE);
        } else if (isFilterTabShown()) {
            // The filter default power depends on camera facing, so front and back cameras can
            // show different default markers for the same filter.
            powerSeekBar.setDefaultValue(filterViewModel.getSelectedSodaFilterModel().lutFilterModel.getDefaultFilterPower(model.isFrontCamera));
            visibility = (int) (filterViewModel.getSelectedSodaFilterModel().getPower() * 100);

            if (seekBarGroup.getVisibility() != VISIBLE) {
                VisibilityAnimator.animateVisibilityWithDuration(seekBarGroup, VISIBLE, true, 200);
            }
            powerSeekBar.setVisibility(VISIBLE);
            compareIcon.setVisibility(View.GONE);
        } else if (beautyViewModel.getBeautyListVisibility()) {
            // The default marker for beauty comes from a country factor rather than from the
            // selected item.
            powerSeekBar.setDefaultValue(AppUtils.getCountryFactor());
            BeautyItem item = beautyViewModel.getSelectedItem();
            // With no beauty item selected yet, the provider's default item supplies the power;
            // unlike the other branches, the power is rounded here, not truncated.
            if (item == null) {
                BeautyItemProvider provider = BeautyItemProvider.getInstance();
                item = provider.getDefaultItem();
            }

            visibility = Math.round(item.getPower() * 100);

            if (seekBarGroup.getVisibility() != VISIBLE) {
                VisibilityAnimator.animateVisibilityWithDuration(seekBarGroup, VISIBLE, true, 200);
            }
            powerSeekBar.setVisibility(View.VISIBLE);
            compareIcon.setVisibility(View.VISIBLE);

        } else if (styleViewModel.getStyleListVisibility()) {
            // In the style list the two seek-bar labels act as a switch: the selected label
            // decides whether the bar edits the style's filter power or its makeup power.
            if (filterSeekBarText.isSelected()) {
                visibility = (int) (styleViewModel.getSelectedItem().getFilterPowerFromPrefs() * 100);
                powerSeekBar.setDefaultValue(Math.round(styleViewModel.getSelectedItem().getDefaultFilterPower()*10L)*0.001f);
            } else {
                visibility = (int) (styleViewModel.getSelectedItem().getMakeupPowerFromPrefs() * 100);
                powerSeekBar.setDefaultValue(Math.round(styleViewModel.getSelectedItem().getDefaultMakeupPower()*10L)*0.001f);
            }

            if (seekBarGroup.getVisibility() != VISIBLE) {
                VisibilityAnimator.animateVisibilityWithDuration(seekBarGroup, VISIBLE, true, 200);
            }
            powerSeekBar.setVisibility(VISIBLE);
            compareIcon.setVisibility(View.GONE);
        }

        // Applies the progress picked above, or 0 when no branch matched, and relayouts the bar so
        // the change shows.
        powerSeekBar.setEffectiveProgress(visibility);
        powerSeekBar.requestLayout();
    }

    /**
     * Switches the shared filter panel to the filter tab. The flag is set in the view model first,
     * the analytics event is logged only when the tab was not already selected, and the makeup
     * list is made INVISIBLE rather than GONE so it keeps its place in the layout.
     */
    protected void showFilterTab(boolean indeterminance) {
        filterViewModel.setFilterListVisibility(true);

        if (!filterTabText.isSelected()) {
            AceLogger.logShortEvent("camera", "bottom", "filterTab");
        }

        makeupTabView.setSelected(false);
        filterTabText.setSelected(true);
        updateTabColors();

        // The model flag is what isFilterTabShown, isMakeupTabShown, syncFilterPower and
        // scrollToSelectedItem read to tell the two tabs apart.
        model.isMakeUpTab = false;

        cameraController.getEventController().onFilterTabSelected();
        filterListView.setVisibility(View.VISIBLE);
        makeupListAdapterView.setVisibility(View.INVISIBLE);

        // When the flag is set, the list scrolls to the selected filter.
        if (indeterminance) {
            scrollToSelectedItem();
        }

        bottomViewHelper.setShowCount(0);
    }

    /**
     * Switches the shared panel to the makeup tab. The makeup click is recorded and its new mark
     * hidden, and a tab-change event is logged only when the tab was not already selected.
     */
    protected void showMakeupTab(boolean indeterminance) {
        filterViewModel.setFilterListVisibility(true);

        MakeupPreferences.getInstance().setMakeupClick(true);
        makeupNewMark.setVisibility(View.GONE);

        if (!makeupTabView.isSelected()) {
            AceLogger.logShortEvent("camera", "bottom", "makeupTab");
        }

        makeupTabView.setSelected(true);
        filterTabText.setSelected(false);
        updateTabColors();

        model.isMakeUpTab = true;

        // The adapter is refreshed before the effect is applied so the list reflects the current
        // selection.
        makeupListAdapter.notifyDataSetChanged();

        // A real makeup is re-applied without animation; for the original (no makeup) item the
        // event controller only redraws the current effect.
        if (!makeupViewModel.getSelectedItem().isOriginal()) {
            this.cameraController.getEventController().applyMakeup(false, false);
        } else {
            this.cameraController.getEventController().updateEffect();
        }

        filterListView.setVisibility(View.INVISIBLE);
        makeupListAdapterView.setVisibility(View.VISIBLE);
        // The scroll runs as a posted Runnable, so it happens after the list has been laid out.
        if (indeterminance) {
            makeupListAdapterView.post(new RefreshRunnable(this));
        }

        // The favorite shortcut belongs to the filter list, so it is hidden while makeup is shown.
        favoriteShortcutView.setVisibility(View.GONE);
    }

    /**
     * Opens the beauty list. Any open style or filter panel is closed first with hideListPanel,
     * then the adapter is refreshed and the bottom buttons hidden. The three list flags are set so
     * beauty is the only one open before the layout and shutter scale are recomputed, then the
     * shutter is moved to the seek-bar margin.
     */
    protected void showBeautyTab(boolean indeterminance) {
        if (styleViewModel.getStyleListVisibility() || filterViewModel.isFilterListVisibility()) {
            hideListPanel(false, null);
        }

        refreshBeautyList();

        hideControlGroups();

        filterViewModel.setFilterListVisibility(false);
        styleViewModel.setStyleListVisibility(false);
        beautyViewModel.setBeautyListVisibility(true);

        updateLayoutForStyles();
        updateShutterScale();

        cameraController.getEventController().onBeautyListToggled();

        int layoutHeight = getLayoutHeight(false);
        // The base scale is computed as a float by LayoutSizes and truncated to whole pixels
        // before it is used as the button size.
        int defaultMargin = (int) LayoutSizes.getBaseScale(layoutHeight);

        int seekBarMargin = calcSeekBarMargin(layoutHeight, defaultMargin);
        beautyListAdapter.notifyDataSetChanged();

        animateShutterOffset(seekBarMargin);
    }

    /**
     * Reads the view-model flags, not view visibility, so it changes as soon as a flag is set,
     * even before any hide animation finishes.
     */
    protected boolean isAnyListVisible() {
        return filterViewModel.isFilterListVisibility() || beautyViewModel.getBeautyListVisibility() || styleViewModel.getStyleListVisibility();
    }

    /**
     * Unlike isAnyListVisible, this uses the real visibility of the filter panel group, combined
     * with the makeup-tab flag.
     */
    protected boolean isFilterTabShown() {
        return (filterListGroup.getVisibility() == View.VISIBLE && !model.isMakeUpTab);
    }

    /**
     * When the filter list is open it goes through hideListsAndAnimate with true as the second
     * argument; any other open list is closed through hideListPanel with no callback.
     */
    protected void dismissList(boolean invisible) {
        if (filterViewModel.isFilterListVisibility()) {
            hideListsAndAnimate(invisible, true);
        } else {
            hideListPanel(invisible, null);
        }
    }

    protected boolean isMakeupTabShown() {
        return (filterListGroup.getVisibility() == View.VISIBLE && model.isMakeUpTab);
    }

    public abstract void setCaptureInProgress(boolean isCaptureInProgress);

    protected void setCloseButtonImage(boolean is916) {
        int resCloseButton = is916 ? R.drawable.layer_close_btn_916 : R.drawable.layer_close_btn_34;
        closeButton.setImageResource(resCloseButton);
    }

    /**
     * Wires the whole panel and must run before any other method that touches views, adapters or
     * view models. The view models come from ViewModelProviders for the owning activity, so every
     * component of that activity gets the same instances; owner must therefore be a
     * FragmentActivity or the casts throw. After the views are found, the aspect layout and
     * margins are applied, then the handlers, adapters and observers are registered.
     */
    public void bindViews(View rootView) {
        filterViewModel = ViewModelProviders.of((FragmentActivity) owner).get(CameraFilterViewModel.class);
        styleViewModel = ViewModelProviders.of((FragmentActivity) owner).get(StyleViewModel.class);
        makeupViewModel = ViewModelProviders.of((FragmentActivity) owner).get(MakeupViewModel.class);
        beautyViewModel = ViewModelProviders.of((FragmentActivity) owner).get(BeautyViewModel.class);

        mainLayout = rootView.findViewById(R.id.main_layout);
        takeBottomButtonGroup = rootView.findViewById(R.id.take_bottom_button_group);
        filtersButton = rootView.findViewById(R.id.take_filters);
        videoTimeText = rootView.findViewById(R.id.video_time);
        burstCancelButton = rootView.findViewById(R.id.burst_shot_cancel_btn);

        shutterButton = rootView.findViewById(R.id.take_btn_shoot);
        filtersText = rootView.findViewById(R.id.take_filters_text);
        filterNewMark = rootView.findViewById(R.id.filter_new_mark);

        filtersButtonGroup = rootView.findViewById(R.id.take_filters_group_btn);

        filterTabText = rootView.findViewById(R.id.filter_tab);
        makeupTabView = rootView.findViewById(R.id.make_up_tab);

        beautyButton = rootView.findViewById(R.id.take_btn_beauty);
        beautyButtonText = rootView.findViewById(R.id.take_btn_beauty_text);
        beautyNewMark = rootView.findViewById(R.id.beauty_new_mark);

        makeupText = rootView.findViewById(R.id.make_up_text);
        makeupNewMark = rootView.findViewById(R.id.makeup_new);

        beautyButtonGroup = rootView.findViewById(R.id.take_btn_beauty_group_btn);
        beautyListGroup = rootView.findViewById(R.id.beauty_list_group);

        styleButton = rootView.findViewById(R.id.take_btn_style);
        styleButtonText = rootView.findViewById(R.id.take_btn_style_text);
        styleNewMark = rootView.findViewById(R.id.style_new_mark);
        styleListGroup = rootView.findViewById(R.id.style_list_group);
        styleButtonGroup = rootView.findViewById(R.id.take_btn_style_group_btn);
        styleListView = rootView.findViewById(R.id.take_style_list_view);

        cameraModeList = rootView.findViewById(R.id.camera_mode_recycler_view);

        favoriteShortcutView = rootView.findViewById(R.id.filter_favorite_shortcut_view);
        filterTabGroup = rootView.findViewById(R.id.filter_tab_group);
        filterListGroup = rootView.findViewById(R.id.filter_list_group);
        filterListView = rootView.findViewById(R.id.take_filter_list_view);
        makeupListAdapterView = rootView.findViewById(R.id.take_makeup_list_view);
        beautyListView = rootView.findViewById(R.id.take_beauty_list_view);

        seekBarGroup = rootView.findViewById(R.id.seek_bar_group);
        powerSeekBar = rootView.findViewById(R.id.take_effect_power);
        filterSeekBarText = rootView.findViewById(R.id.seek_bar_filter);
        makeupSeekBarText = rootView.findViewById(R.id.seek_bar_makeup);

        compareIcon = rootView.findViewById(R.id.compare_icon);

        cameraBanner = rootView.findViewById(R.id.camera_banner);
        closeButton = rootView.findViewById(R.id.close_button);

        // Runs only after all views are found, because the subclass layouts change those views.
        updateAspectLayout();

        updateLayoutMargins();

        videoTimeText.setVisibility(View.GONE);

        // Cancelling a burst goes through the controller; the burst observers set up in
        // observeController restore the controls afterwards.
        burstCancelButton.setOnClickListener(v -> {
            cameraController.burstController.cancelBurst();
        });

        // All shutter work is run through DelayedEventBus with a 300 ms value. Burst shooting
        // starts only when burst is enabled and the timer is off. If video is recording, the tap
        // stops it; otherwise the shutter is disabled to block repeated taps until the capture
        // result is known.
        shutterButton.setOnClickListener(v -> {
            DelayedEventBus.of(300L).execute(() -> {
                if (cameraController.burstController.isBurstEnabled() && model.getTimerType() == TimerType.OFF) {
                    cameraController.burstController.getBurstShooting().setValue(true);
                }

                CameraLogReporter.takeSessionId = "button";
                if (model.isVideoRecording) {
                    this.cameraController.stopVideoRecord();
                } else {
                    shutterButton.setEnabled(false);
                    if (model.cameraMode.getValue() == CameraModel.CameraMode.PHOTO) {
                        CameraLogReporter.takeSessionId = "button";
                        // takePicture reports whether a capture started: on false the shutter is
                        // enabled again at once, on true the current filter is saved so the next
                        // session starts with it.
                        if (!this.cameraController.getEventController().takePicture()) {
                            shutterButton.setEnabled(true);
                        } else {
                            CameraPrefs.getInstance().saveSelectedFilter(this.filterViewModel.getSelectedSodaFilterModel());
                        }
                    } else if (model.cameraMode.getValue() == CameraModel.CameraMode.VIDEO) {
                        // In video mode the shutter is enabled again right away, so the next tap
                        // can reach the stop branch.
                        this.cameraController.startVideoRecord();
                        shutterButton.setEnabled(true);
                    }
                }

                // Analytics events are sent after the capture branch runs, whatever its outcome,
                // based on the mode and the filter, makeup and style selected.
                if (model.cameraMode.getValue() == CameraModel.CameraMode.PHOTO) {
                    AppsFlyerTracker.FLAVOR.trackEvent2(AppsFlyerTracker.cameraTakeEvent);
                } else {
                    AppsFlyerTracker.FLAVOR.trackEvent2(AppsFlyerTracker.cameraVideoEvent);
                }

                if (filterViewModel.getSelectedSodaFilterModel().lutFilterModel.getLutFilterResType() == LutFilterResType.FILTER_TYPE_OR_FILTER) {
                    AppsFlyerTracker.FLAVOR.trackEvent2(AppsFlyerTracker.cameraOrFilterEvent);
                }

                if (!makeupViewModel.getSelectedItem().isOriginal()) {
                    AppsFlyerTracker.FLAVOR.trackEvent2(AppsFlyerTracker.cameraMakeupEvent);
                }

                if (!styleViewModel.getSelectedItem().isOriginal()) {
                    AppsFlyerTracker.FLAVOR.trackEvent2(AppsFlyerTracker.styleShutterEvent);
                }
            });
        });

        // A long press outside video mode starts recording, but only when no timer countdown is
        // pending (takeTimerCount of 0 or less). If starting fails, the shutter is enabled again.
        // Returning true consumes the long press, so the normal click handler does not also fire.
        shutterButton.setOnLongClickListener(v -> {
            if (model.cameraMode.getValue() != CameraModel.CameraMode.VIDEO) {
                CameraLogReporter.takeSessionId = "button";
                if (model.takeTimerCount <= 0) {
                    shutterButton.setEnabled(false);
                    if (!this.cameraController.startVideoRecord()) {
                        shutterButton.setEnabled(true);
                    }
                }
                AppsFlyerTracker.FLAVOR.trackEvent2(AppsFlyerTracker.cameraVideoEvent);
            }
            return true;
        });

        // Stops recording when the shutter's take callback fires while recording, either in photo
        // mode or when the event comes from a long press.
        shutterButton.setTakeClickListener(isLongPressEvent -> {
            if ((model.cameraMode.getValue() == CameraModel.CameraMode.PHOTO || isLongPressEvent) && model.isVideoRecording) {
                CameraLogReporter.takeSessionId = "button";
                this.cameraController.stopVideoRecord();
            }
        });

        // Shows the beauty mark at start-up unless a list is already open.
        updateBeautyNewMark();

        // Tapping beauty toggles its list and then clears the stored new-mark flag, so the mark
        // stays hidden on later launches.
        AppUtils.setGroupOnClickListener(beautyButtonGroup, (View.OnClickListener) v -> {
            toggleBeautyList();

            AgreementPrefs.getInstance().setBeautyNewMark(false);
            beautyNewMark.setVisibility(View.GONE);

            AceLogger.logShortEvent("camera", "bottom", "distortion");
        });

        // Opens the filter panel. When filters carry new marks, it scrolls to the first marked
        // filter, or to the selected one if none is found, and then clears the marks; otherwise it
        // scrolls to the selected filter.
        AppUtils.setGroupOnClickListener(filtersButtonGroup, (View.OnClickListener) v -> {
            showFilterPanel(true, true);

            if (this.filterViewModel.needToShowButtonNewMark()) {
                if (this.filterViewModel.getFirstNewMarkFilter() == null) {
                    scrollToSelectedItem();
                } else {
                    scrollToFirstNewMarkFilter();
                }

                this.filterViewModel.clearNewMark();
            } else {
                scrollToSelectedItem();
            }

            filterNewMark.setVisibility(View.GONE);

            AceLogger.logShortEvent("camera", "bottom", "filter");
        });

        // The filter tab starts selected, matching the filter list being the visible list in the
        // shared panel.
        filterTabText.setOnClickListener(new ShowPanelClickListener(this));
        filterTabText.setSelected(true);

        makeupTabView.setOnClickListener(new HidePanelClickListener(this));

        // Tapping style records the list as shown, opens the style list and redraws the effect;
        // the button's new mark is hidden at once.
        AppUtils.setGroupOnClickListener(styleButtonGroup, (View.OnClickListener) v -> {
            styleViewModel.changeShown();
            showStyleList(true, true);
            this.cameraController.getEventController().updateEffect();

            styleNewMark.setVisibility(View.GONE);

            AceLogger.logShortEvent("camera", "bottom", "style");
            AppsFlyerTracker.FLAVOR.trackEvent2(AppsFlyerTracker.cameraStyleEvent);
        });

        // A zero-length animation sets the starting shutter scale without visible motion.
        updateShutterScale();
        shutterButton.animate().setDuration(0L).scaleY(shutterScaleNormal).scaleX(shutterScaleNormal).start();

        // The close button clears each open list's flag and notifies the event controller about
        // that list; lists that are already closed send no notification.
        closeButton.setOnClickListener(v -> {
            if (filterViewModel.isFilterListVisibility()) {
                filterViewModel.setFilterListVisibility(false);
                cameraController.getEventController().onFilterListClosed();
            }

            if (styleViewModel.getStyleListVisibility()) {
                styleViewModel.setStyleListVisibility(false);
                cameraController.getEventController().onStyleListToggled();
            }

            if (beautyViewModel.getBeautyListVisibility()) {
                beautyViewModel.setBeautyListVisibility(false);
                cameraController.getEventController().onBeautyListToggled();
            }
        });

        // The same layout manager goes to the filter list and to the insert observer, so the
        // observer scrolls the list it is attached to.
        CenterLayoutManager layoutManager = new CenterLayoutManager(owner, LinearLayoutManager.HORIZONTAL, false);

        // Filter items are 60 dp on long screens and 54 dp otherwise.
        filterListAdapter = new FilterListAdapter(filterViewModel, filterViewModel, filterListListener, LayoutSizes.isLongScreen(getLayoutHeight(false)) ? DensityUtils.dpToPx(60f) : DensityUtils.dpToPx(54f));
        filterListAdapter.registerAdapterDataObserver(new ScrollOnInsertObserver(BaseCameraBottomLayout.this, layoutManager));

        filterListView.setAdapter(filterListAdapter);
        filterListView.setItemAnimator(new FilterListItemAnimator());
        filterListView.setLayoutManager(layoutManager);

        // Runs on every filter data change. A pending scheme filter id (non-zero) takes priority:
        // the matching local filter is clicked, scrolled to and drawn, and the id is reset to 0
        // even if no filter matched. The method then returns, skipping the favorite and
        // saved-filter checks.
        filterViewModel.observeData(lifecycleOwner, observer -> {
            updateFilterNewMark();

            if (filterViewModel.filterSchemeSelectedId != 0) {
                filterListAdapter.notifyDataSetChanged();

                SodaFilterListModel model = filterViewModel.findLocalFilterByFilterId(filterViewModel.filterSchemeSelectedId);
                if (model != null) {
                    filterViewModel.onClickFilter(model, false, this.model.isFrontCamera);

                    int position = filterViewModel.toPosition(model);
                    if (position >= 0) {
                        filterListView.post(() -> filterListView.smoothScrollToPosition(position));
                    }

                    this.cameraController.getEventController().updateEffect();
                }

                filterViewModel.filterSchemeSelectedId = 0;
                return;
            }


            // When favorites changed, the flag is cleared first so it is handled once. If the
            // selected filter can no longer be found under its own list type, the same id is
            // selected again as a plain Filter entry.
            if (DatabaseHolder.INSTANCE.getFilterRepository().isFavoriteChanged()) {
                DatabaseHolder.INSTANCE.getFilterRepository().setFavoriteChanged(false);
                SodaFilterListModel selectedFilter = filterViewModel.getSelectedSodaFilterModel();
                SodaFilterListModel nowFilter = filterViewModel.find(selectedFilter.sodaFilterListModelType, selectedFilter.getId());
                if (nowFilter == SodaFilterListModel.NULL) {
                    filterViewModel.onSelectFilter(filterViewModel.find(SodaFilterListModel.SodaFilterListModelType.Filter, selectedFilter.getId()), false, model.isFrontCamera);
                }
            } else {
                // Otherwise the filter saved in preferences is the target, falling back to the
                // default filter when it is no longer found.
                SodaFilterListModel currentFilterModel = filterViewModel.find(CameraPrefs.getInstance().getSelectedFilterType(), CameraPrefs.getInstance().getSelectedFilterId());
                if (currentFilterModel == SodaFilterListModel.NULL) {
                    currentFilterModel = filterViewModel.getDefaultFilter();
                }

                SodaFilterListModel selectedFilter = filterViewModel.getSelectedSodaFilterModel();

                // Re-selects only when something is selected (not NON_SELECTED) and either its id
                // differs from the target's, or its status info id equals that of the NULL model.
                if ((selectedFilter != SodaFilterListModel.NON_SELECTED && currentFilterModel.getId() != selectedFilter.getId())
                        || (selectedFilter != SodaFilterListModel.NON_SELECTED && selectedFilter.getStatusInfo().getId() == SodaFilterListModel.NULL.getStatusInfo().getId())) {
                    filterViewModel.onSelectFilter(currentFilterModel, false, model.isFrontCamera);
                    this.cameraController.getEventController().updateEffect();
                }
            }
            // The adapter is refreshed on every emission except the scheme path, which already
            // refreshed it before returning.
            filterListAdapter.notifyDataSetChanged();
        });

        bottomViewHelper.setAnchorView(filterTabGroup);

        filterViewModel.setListener(new FilterChangeListener(this));

        // The favorite shortcut jumps to position 0 without animation.
        favoriteShortcutView.setOnClickListener(v -> filterListView.scrollToPosition(0));

        // The star's height follows the filter item size; adding 0.5 before the int cast rounds to
        // the nearest pixel, so 53.6 becomes 54.
        if (LayoutSizes.isLongScreen(getLayoutHeight(false))) {
            ((MarginLayoutParams) favoriteShortcutView.findViewById(R.id.filter_favorite_shorcut_star).getLayoutParams()).height = (int) (ResourceUtils.getDimension(R.dimen.filter_item_big_size) + 0.5f);
        } else {
            ((MarginLayoutParams) favoriteShortcutView.findViewById(R.id.filter_favorite_shorcut_star).getLayoutParams()).height = (int) (ResourceUtils.getDimension(R.dimen.filter_item_size) + 0.5f);
        }

        updateFavoriteBackground(model.getAspectRatio());

        // Makeup items also use the larger size on long screens.
        makeupListAdapter = new MakeupListAdapter(new MakeupClickListener(this), LayoutSizes.isLongScreen(getLayoutHeight(false)));

        makeupViewModel.getLiveMakeupItems().observe(lifecycleOwner, new MakeupListObserver(this));

        makeupListAdapterView.setAdapter(makeupListAdapter);
        makeupListAdapterView.setLayoutManager(new CenterLayoutManager(owner, LinearLayoutManager.HORIZONTAL, false));
        // Does nothing here unless a list is already flagged open; the style adapter does not
        // exist yet, which the style branch guards against.
        scrollToSelectedItem();

        beautyListAdapter = new BeautyListAdapter(beautyListListener, BeautyListItemLoader.getForTake());
        beautyListView.setAdapter(beautyListAdapter);

        // Screens at least 300 dp wide get a five-column grid with spacing; narrower ones get a
        // single horizontally scrolling row.
        if (ScreenUtils.getScreenWidth() >= DensityUtils.dpToPx(300f)) {
            beautyListView.setLayoutManager(new GridLayoutManager(owner, 5));
            beautyListView.addItemDecoration(new GridSpacingItemDecoration(5, DensityUtils.dpToPx(60f)));
        } else {
            beautyListView.setLayoutManager(new GridLayoutManager(owner, 1, LinearLayoutManager.HORIZONTAL, false));
        }

        beautyListView.requestLayout();
        beautyListAdapter.notifyDataSetChanged();

        // Style item size follows the button height for the current layout height.
        styleListAdapter = new StyleListAdapter(LayoutSizes.getButtonHeight(getLayoutHeight(false)));
        styleListAdapter.setStyleViewModel(styleViewModel);
        // Null emissions are ignored. Each list is copied before it goes to the adapter.
        styleViewModel.getLiveStyleItems().observe(lifecycleOwner, styleItems -> {
            if (styleItems == null) {
                return;
            }

            styleListAdapter.setItems(new ArrayList<>(styleItems));

            // A pending scheme style is clicked only if downloaded, scrolled to when found, and
            // the scheme id is cleared. If the item is not in the current list, the observer
            // returns with the id still set, so a later emission can match it, and the style new
            // mark is not updated on that pass.
            if (styleViewModel.getSchemeSelectedId() != null) {
                StyleItem styleId = styleViewModel.findItemInCurrentItems(styleViewModel.getSchemeSelectedId());
                if (styleId == null) {
                    return;
                }
                styleListAdapter.clickItemIfDownloaded(styleId);
                styleViewModel.setSchemeSelectedId(null);

                int position = styleListAdapter.getItemPosition(styleId.getStyleId());
                if (position >= 0) {
                    styleListView.smoothScrollToPosition(position);
                }

                // A non-original scheme style also turns on the style power bar and redraws the
                // effect.
                if (!styleViewModel.getSelectedItem().isOriginal()) {
                    styleViewModel.setStylePowerVisibility(true);
                    this.cameraController.getEventController().updateEffect();
                }
            }

            updateStyleNewMark(styleItems);
        });

        styleViewModel.getOnDataSetChanged().observe(lifecycleOwner, onDataSetChanged -> {
            styleListAdapter.notifyDataSetChanged();
        });

        styleViewModel.getLiveSelectedItem().observe(lifecycleOwner, styleItem -> {
            if (styleItem != null) {
                styleListAdapter.notifyDataSetChanged();
            }
        });

        styleListAdapter.onStyleClickListener = new StyleClickListener(this);

        styleListView.setAdapter(styleListAdapter);

        CenterLayoutManager styleLayoutManager = new CenterLayoutManager(owner, LinearLayoutManager.HORIZONTAL, false);
        styleListView.setLayoutManager(styleLayoutManager);

        styleListAdapter.notifyDataSetChanged();

        // The mode strip gets half the screen width of padding on each side, and clipToPadding is
        // off, so the first and last modes can scroll to the screen centre where the snap helper
        // aligns them.
        cameraModeAdapter = new CameraModeAdapter();
        cameraModeList.setAdapter(cameraModeAdapter);

        int horizontalPadding = ScreenUtils.getScreenWidth() / 2;
        cameraModeList.setClipToPadding(false);
        cameraModeList.setPadding(horizontalPadding, 0, horizontalPadding, 0);

        final SnapHelper snapHelper = new LinearSnapHelper();

        CenterLayoutManager cameraModeLayoutManager = new CenterLayoutManager(cameraModeList.getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        cameraModeList.setLayoutManager(cameraModeLayoutManager);

        // The scroll listener gets the same layout manager and snap helper, so it can read which
        // mode has snapped to the centre.
        DSLRScrollListener cameraModeScrollListener = new DSLRScrollListener(cameraModeLayoutManager, new CameraModeSnapListener(
                this, snapHelper, cameraModeLayoutManager
        ), 0);

        cameraModeList.addOnScrollListener(cameraModeScrollListener);

        // Tapping a mode only scrolls it to the centre; the mode change itself follows from the
        // scroll.
        cameraModeAdapter.setOnItemClickListener(position -> {
            cameraModeList.smoothScrollToPosition(position);
            return null;
        });

        // The initial scroll to position 0 is requested before the snap helper is attached.
        cameraModeList.smoothScrollToPosition(0);
        snapHelper.attachToRecyclerView(cameraModeList);

        // skip(1) drops the first emission, so logging, the adapter highlight, the shutter mode
        // and the 10 ms vibration happen only on later mode changes.
        model.cameraMode.asObservable()
                .skip(1L)
                .subscribe(cameraMode -> {
                    AceLogger.logShortEvent("camera", "bottom", cameraMode.nClickCode);
                    cameraModeAdapter.setSelectedPosition(CameraModel.CameraMode.findIndex(cameraMode));
                    shutterButton.setCameraMode(cameraMode);

                    SodaApplication.getContext();
                    Vibrator v = (Vibrator) owner.getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(10L);
                });

        // The makeup label starts selected, so in the style list the bar first edits makeup power.
        makeupSeekBarText.setSelected(true);


        // Switches the style seek bar to filter power: default marker with the same round-times-10
        // then 0.001 scaling, and progress rounded from the stored fraction times 100.
        filterSeekBarText.setOnClickListener((v) -> {

            makeupSeekBarText.setSelected(false);
            filterSeekBarText.setSelected(true);

            powerSeekBar.setDefaultValue(Math.round(styleViewModel.getSelectedItem().getDefaultFilterPower()*10L)*0.001f);
            powerSeekBar.setEffectiveProgress((int) (Math.round(styleViewModel.getSelectedItem().getFilterPowerFromPrefs()*100)));

            powerSeekBar.requestLayout();
            powerSeekBar.setVisibility(View.VISIBLE);
        });

        // Same as the filter label, but reading the style's makeup default and stored makeup
        // power.
        makeupSeekBarText.setOnClickListener((v) -> {
            makeupSeekBarText.setSelected(true);
            filterSeekBarText.setSelected(false);

            powerSeekBar.setDefaultValue(Math.round(styleViewModel.getSelectedItem().getDefaultMakeupPower()*10L)*0.001f);
            powerSeekBar.setEffectiveProgress((int) (Math.round(styleViewModel.getSelectedItem().getMakeupPowerFromPrefs()*100)));
            powerSeekBar.requestLayout();
            powerSeekBar.setVisibility(View.VISIBLE);
        });


        filterViewModel.setFilterPowerVisibility(true);

        // Pressing the compare icon sends updateDistortion(true) and releasing it sends false,
        // only when a listener is set. On release, performClick also runs. Returning false leaves
        // the event to normal touch handling. A cancelled gesture falls to the default branch and
        // sends no update.
        compareIcon.setOnTouchListener((View v, MotionEvent event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    AceLogger.logShortEvent("camera", "distortion", "showOriginal");
                    if (eventListener != null) {
                        ((CameraTakeFragment) eventListener).updateDistortion(false);
                    }
                    compareIcon.performClick();
                    break;
                case MotionEvent.ACTION_DOWN:
                    if (eventListener != null) {
                        ((CameraTakeFragment) eventListener).updateDistortion(true);
                    }
                    break;
                default:
                    break;
            }
            return false;
        });

        // The bar works in whole percents, 0 to 100, and starts at full power until a panel sets
        // its own value.
        powerSeekBar.setMax(100);
        powerSeekBar.setEffectiveProgress(100);
        powerSeekBar.setOnSeekBarChangeListener(new BottomLayoutSeekBarListener(this));

        setupBanner();

        // Each bind stores makeup id 3000, the same id refreshData falls back to when nothing is
        // selected.
        MakeupPreferences.getInstance().setSelectedMakeupId(3000L);
    }

    /**
     * Reloads filters from the database and rebuilds the style list, then requests makeup items
     * for the last selected id, or 3000 when the makeup adapter is not built or has no selection.
     */
    public void refreshData() {
        filterViewModel.forceReadDbData();

        styleViewModel.initStyleListItems();

        long lastId;
        if (makeupListAdapter != null && makeupListAdapter.getSelectedItem() != null) {
            lastId = makeupListAdapter.getSelectedItem().getId();
        } else {
            lastId = 3000L;
        }

        makeupViewModel.requestMakeupItem(lastId);
    }

    /**
     * Distance to move the shrunken shutter so its centre lands just above the seek bar. Example
     * at density 1: layout 300, circle 100, scaleY 1.0, small scale 0.8, seekBarOffset 20 gives
     * (300 - 100) / 2 - 20 = 80, plus (100 - 80) / 2 = 10, plus 80 / 2 - 16 = 24, for 114. The
     * normal size is rounded while the small size is truncated.
     */
    protected int getShutterOffset(int seekBarOffset) {
        View circle = shutterButton.findViewById(R.id.circle);

        final float normalDiameter = circle.getHeight();
        final int normalSize = Math.round(shutterButton.getScaleY() * normalDiameter);
        final int smallSize = (int) (circle.getHeight() * shutterScaleSmall);

        int totalMargin = (getLayoutHeight(false) - normalSize) / 2 - seekBarOffset;
        totalMargin += (normalSize - smallSize) / 2;
        totalMargin += (smallSize / 2 - DensityUtils.dpToPx(16.0f));

        return totalMargin;
    }


    /**
     * Ignored while a picture is being taken. Makes sure a beauty item is selected, using the
     * provider default if needed, then closes the list if open. Otherwise it closes the filter
     * list flag if set, opens beauty with a fresh adapter and shows the tab. Either way the effect
     * is redrawn at the end.
     */
    protected void toggleBeautyList() {
        if (model.onTakePicture) {
            return;
        }

        BeautyItem selectedBeauty = beautyViewModel.getSelectedItem();
        if (selectedBeauty == null) {
            BeautyItemProvider provider = BeautyItemProvider.getInstance();
            selectedBeauty = provider.getDefaultItem();
            beautyViewModel.setSelectedItem(selectedBeauty);
        }

        if (beautyViewModel.getBeautyListVisibility()) {
            beautyViewModel.setBeautyListVisibility(false);
            beautyViewModel.setBeautyPowerVisibility(false);

        } else if (filterViewModel.isFilterListVisibility()) {
            filterViewModel.setFilterListVisibility(false);

            beautyViewModel.setBeautyListVisibility(true);
            beautyViewModel.setBeautyPowerVisibility(true);
            beautyListAdapter = new BeautyListAdapter(beautyListListener, BeautyListItemLoader.getForTake());
            showBeautyTab(true);

        } else {
            beautyViewModel.setBeautyListVisibility(true);
            beautyViewModel.setBeautyPowerVisibility(true);
            beautyListAdapter = new BeautyListAdapter(beautyListListener, BeautyListItemLoader.getForTake());
            showBeautyTab(true);
        }

        this.cameraController.getEventController().updateEffect();
    }

    /**
     * Ignored while a picture is being taken; otherwise opens the style list and passes false for
     * the animation's visibility argument.
     */
    protected void showStyleListPanel() {
        if (model.onTakePicture) {
            return;
        }

        showStyleList(true, false);
    }

    /**
     * Null means no marked filter, and nothing scrolls. Otherwise the selected-item scroll is
     * posted and then a scroll to the marked filter is requested directly.
     */
    protected void scrollToFirstNewMarkFilter() {
        SodaFilterListModel model = filterViewModel.getFirstNewMarkFilter();
        if (model != null) {
            scrollToSelectedItem();
            filterListView.smoothScrollToPosition(filterViewModel.toPosition(model));
        }

    }

    /**
     * Shrinks the shutter and moves it down by the given margin over 200 ms;
     * ShowFilterAnimatorListener gets the same margin for when the animation ends.
     */
    protected void animateShutterOffset(int seekBarMargin) {
        shutterButton.animate().setDuration(200L).scaleY(shutterScaleSmall).scaleX(shutterScaleSmall).translationY(seekBarMargin).setListener(new ShowFilterAnimatorListener(BaseCameraBottomLayout.this, seekBarMargin)).start();
    }

    /**
     * The filter-list flag covers both tabs of the shared panel, so the makeup flag decides which
     * list scrolls. Filter and makeup scrolls are posted so they run after pending layout; the
     * style scroll is not. A negative position means not found: the scroll is skipped but the
     * adapter is still refreshed. The style branch also needs the style adapter, which does not
     * exist early in bindViews.
     */
    public void scrollToSelectedItem() {
        if (filterViewModel.isFilterListVisibility()) {
            if (model.isMakeUpTab) {

                int position = makeupListAdapter.getItemPosition(makeupViewModel.getSelectedItem());
                if (position >= 0) {
                    makeupListAdapterView.post(() -> makeupListAdapterView.smoothScrollToPosition(position));
                }
                makeupListAdapter.notifyDataSetChanged();

            } else {
                SodaFilterListModel selectedFilter = filterViewModel.getSelectedSodaFilterModel();
                int position = filterViewModel.toPosition(selectedFilter);
                if (position >= 0) {
                    filterListView.post(() -> filterListView.smoothScrollToPosition(position));
                }
                filterListAdapter.notifyDataSetChanged();
            }
        } else if (styleViewModel.getStyleListVisibility() && styleListAdapter != null) {
            int position = styleListAdapter.getSelectedItemPosition();
            if (position >= 0) {
                styleListView.smoothScrollToPosition(position);
            }
            styleListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Also makes the close button visible, so callers need no separate visibility call.
     */
    protected void setCloseButtonMargin(int margin) {
        closeButton.setVisibility(View.VISIBLE);
        LayoutParams params = (LayoutParams) closeButton.getLayoutParams();
        params.bottomMargin = margin;
        closeButton.setLayoutParams(params);
        closeButton.requestLayout();
    }

    /**
     * Restores the makeup whose id is stored in preferences. The item is selected in the view
     * model, its used date is set to now, the adapter highlight is synced, and the makeup is
     * applied without animation before scrolling. A stored id that getMakeupItem cannot resolve
     * would fail at the updateUsedDate call.
     */
    protected void applyMakeupSelection() {
        long id = MakeupPreferences.getInstance().getSelectedMakeupId();
        makeupViewModel.setSelectedItem(makeupViewModel.getMakeupItem(id));
        makeupViewModel.getSelectedItem().updateUsedDate(System.currentTimeMillis());
        makeupListAdapter.setSelectedItem(makeupViewModel.getSelectedItem());

        this.cameraController.getEventController().applyMakeup(false, false);

        scrollToSelectedItem();
    }

    /**
     * Shows the three buttons, refreshes each new mark and then tries the banner, which does its
     * own checks.
     */
    protected void showBottomControls() {
        filtersButtonGroup.setVisibility(View.VISIBLE);
        updateFilterNewMark();

        beautyButtonGroup.setVisibility(View.VISIBLE);
        updateBeautyNewMark();

        styleButtonGroup.setVisibility(View.VISIBLE);
        updateStyleNewMark(styleViewModel.getLiveStyleItems().getValue());

        showCameraBanner();
    }

    /**
     * Buttons stay hidden while a list is open, a burst is running or the confirm screen is up;
     * otherwise they are shown.
     */
    protected void updateBottomControls() {
        if (isAnyListVisible() || cameraController.burstController.isBurstInProgress() || model.isConfirmScreen) {
            hideControlGroups();
            return;
        }

        showBottomControls();
    }

    /**
     * The banner fades in over 400 ms only when one exists, no list is open, no burst is running,
     * neither the confirm screen nor recording is active and no timer countdown is pending. Any
     * failed check returns without changing the banner's visibility.
     */
    protected void showCameraBanner() {
        if (BannerManager2.getInstance().getBanner() == null) {
            return;
        }

        if (filterViewModel.isFilterListVisibility() || beautyViewModel.getBeautyListVisibility()
                || styleViewModel.getStyleListVisibility() || cameraController.burstController.isBurstInProgress()) {
            return;
        }

        if (model.isConfirmScreen || model.isVideoRecording) {
            return;
        }

        if (model.takeTimerCount > 0) {
            return;
        }

        updateBannerMargin();
        VisibilityAnimator.animateVisibilityWithDuration(cameraBanner, VISIBLE, true, 400);
    }

    /**
     * Ignored while a picture is being taken. Only one of beauty or style can be open, so at most
     * one is closed, with its group hidden directly. hideListsAndAnimate then moves the shutter
     * into list position, and the view model is told about the panel only when the second flag is
     * set.
     */
    protected void showFilterPanel(boolean visibility, boolean indeterminance) {
        if (model.onTakePicture) {
            return;
        }

        filterListAdapter.notifyDataSetChanged();

        if (beautyViewModel.getBeautyListVisibility()) {
            beautyViewModel.setBeautyListVisibility(false);
            beautyListGroup.setVisibility(View.GONE);
        } else if (styleViewModel.getStyleListVisibility()) {
            styleViewModel.setStyleListVisibility(false);
            styleListGroup.setVisibility(View.GONE);
        }

        hideListsAndAnimate(true, visibility);

        if (indeterminance) {
            filterViewModel.onClickFilterVisibility();
        }

        bottomViewHelper.setShowCount(0);
    }

    /**
     * The mode strip fades back in over 300 ms only when no list is open, the shutter is in NORMAL
     * take mode and no burst is running.
     */
    protected void showModeList() {
        if (isAnyListVisible()) {
            return;
        }

        if (shutterButton.getTakeMode() != SodaShutter.TakeMode.NORMAL || cameraController.burstController.isBurstInProgress()) {
            return;
        }

        VisibilityAnimator.animateVisibilityWithDuration(cameraModeList, View.VISIBLE, false, 300);
    }

    /**
     * Closes beauty or style if either is open, hides the buttons and clears both flags, then
     * recomputes layout and scale. The shutter is shrunk and moved to the seek-bar margin; the
     * second parameter goes to FilterListAnimatorListener, which finishes the change when the
     * animation ends.
     */
    protected void hideListsAndAnimate(boolean enabled, boolean indeterminance) {
        if (beautyViewModel.getBeautyListVisibility() || styleViewModel.getStyleListVisibility()) {
            hideListPanel(false, null);
        }

        hideControlGroups();

        beautyViewModel.setBeautyListVisibility(false);
        styleViewModel.setStyleListVisibility(false);

        updateLayoutForStyles();
        updateShutterScale();
        int layoutHeight = getLayoutHeight(false);
        int defaultMargin = (int) LayoutSizes.getBaseScale(layoutHeight);

        int seekBarMargin = calcSeekBarMargin(layoutHeight, defaultMargin);
        animateShutterTo(seekBarMargin, indeterminance);
    }

    /**
     * Puts the shutter back in NORMAL take mode, the only mode in which showModeList will show the
     * mode strip.
     */
    protected void resetTakeMode() {
        shutterButton.setTakeMode(SodaShutter.TakeMode.NORMAL);
    }

    /**
     * Opens the style list: closes beauty or filter, hides the buttons, sets style as the only
     * open list, then updates scale, layout and the controller. It positions the style list
     * between the shutter's upper half and the bottom edge and animates the shutter down, passing
     * the second parameter to StyleListAnimatorListener.
     */
    protected void showStyleList(boolean hide, boolean show) {
        if (beautyViewModel.getBeautyListVisibility()) {
            beautyViewModel.setBeautyListVisibility(false);
            beautyListGroup.setVisibility(View.GONE);
        } else if (filterViewModel.isFilterListVisibility()) {
            filterViewModel.setFilterListVisibility(false);
            filterListGroup.setVisibility(View.GONE);
        }

        hideControlGroups();
        beautyViewModel.setBeautyListVisibility(false);
        filterViewModel.setFilterListVisibility(false);
        styleViewModel.setStyleListVisibility(true);

        updateShutterScale();
        updateLayoutForStyles();

        cameraController.getEventController().onStyleListToggled();

        int layoutHeight = getLayoutHeight(false);
        int buttonSize = (int) LayoutSizes.getBaseScale(layoutHeight);
        int fullHeight = getLayoutHeight(false);
        // Short layouts of 120 dp or less get 16 dp added to fullHeight only; itemOffset below
        // still uses the plain layout height.
        if (layoutHeight <= DensityUtils.dpToPx(120.0f)) {
            fullHeight += DensityUtils.dpToPx(16.0f);
        }

        int height = LayoutSizes.isLongScreen(fullHeight) ? DensityUtils.dpToPx(16.0f) + DensityUtils.dpToPx(60.0f) : DensityUtils.dpToPx(16.0f) + DensityUtils.dpToPx(54.0f);
        int itemOffset = (getLayoutHeight(false) - height) / 2;
        // Example at density 1 with a 200 px layout, base scale 60 and a screen that is not long:
        // height = 16 + 54 = 70, itemOffset = (200 - 70) / 2 = 65, margin = (200 - (30 + 65) - 70)
        // / 2 = 17 with integer division.
        int margin = (fullHeight - (buttonSize / 2 + itemOffset) - height) / 2;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) styleListView.getLayoutParams();
        params.topMargin = margin;
        styleListView.setLayoutParams(params);

        int seekBarMargin = calcSeekBarMargin(layoutHeight, buttonSize);
        animateShutterBack(seekBarMargin, show);
    }

    /**
     * In 3:4 the banner sits 10 dp above the full layout height. Other ratios start from the type
     * scale plus half the remaining height, so layout 300 with type scale 100 gives 100 + 200 / 2
     * = 200, plus 20 dp.
     */
    protected void updateBannerMargin() {
        LayoutParams params = (LayoutParams) cameraBanner.getLayoutParams();
        boolean isThreeToFour = model.getAspectRatio() == AspectRatioType.THREE_TO_FOUR;

        int layoutHeight = getLayoutHeight(false);
        int bottomMargin;

        if (isThreeToFour) {
            bottomMargin = layoutHeight + DensityUtils.dpToPx(10f);
        } else {
            int bufferHeight = (int) LayoutSizes.getTypeScale(layoutHeight);
            bufferHeight += (layoutHeight - bufferHeight) / 2;
            bottomMargin = bufferHeight + DensityUtils.dpToPx(20f);
        }

        params.bottomMargin = bottomMargin;
        cameraBanner.setLayoutParams(params);
        cameraBanner.requestLayout();
    }

    /**
     * Writes the selected filter's power into the static filterIntensity read by the filter
     * engine, and moves the bar to match. It does so only while the filter list is open and the
     * makeup tab is not active.
     */
    protected void syncFilterPower() {
        if (model.isMakeUpTab) {
            return;
        }
        if (filterViewModel.isFilterListVisibility()) {
            FilterOasisParam.filterIntensity = filterViewModel.getSelectedSodaFilterModel().getPower();
            powerSeekBar.setDefaultValue(filterViewModel.getSelectedSodaFilterModel().lutFilterModel.getDefaultFilterPower(model.isFrontCamera));
            powerSeekBar.setEffectiveProgress(Math.round(filterViewModel.getSelectedSodaFilterModel().getPower() * 100));
        }
    }

    public abstract void setBottomMargin(int bottomMargin);

    /**
     * Measured height of the main layout; it is 0 until that layout has been measured.
     */
    public int getWhiteBottomHeight() {
        return mainLayout.getMeasuredHeight();
    }

    /**
     * Sets the seek-bar group's bottom margin from the UI type, whether the filter panel group is
     * visible and whether the ratio is 1:1. The margin starts at 50 dp, and each case either keeps
     * that, replaces it or adds the space between the last and current bottom heights. Unknown
     * types get 0.
     */
    protected void updateBottomMargin() {

        LayoutParams params = (LayoutParams) seekBarGroup.getLayoutParams();

        boolean isVisible = filterListGroup.getVisibility() == View.VISIBLE;
        boolean oneToOne = model.getAspectRatio() == AspectRatioType.ONE_TO_ONE;
        int bottomFilterPaddingHeight = (int) (model.getOneToOneHideHeight());


        int space = lastBottomHeight - currentBottomHeight;
        int marginBottom = DensityUtils.dpToPx(50f);

        // cases follow the declaration order of UIType
        switch (UIType.detectUIType().ordinal()) {
            // First type: visible in 1:1 uses the 1:1 hide height, visible in other ratios keeps
            // 50 dp, hidden is 0.
            case 0:
                if (isVisible && oneToOne) {
                    marginBottom = bottomFilterPaddingHeight;

                } else if (!isVisible) {
                    marginBottom = 0;
                }
                break;
            // Second type: visible in 1:1 adds the space (even if negative) but never goes below
            // the hide height; visible elsewhere adds only positive space; hidden is 0. Example:
            // 100 px base, space 20 gives 120, and with a hide height of 150 the result is 150.
            case 1:
                if (isVisible && oneToOne) {
                    marginBottom += space;
                    if (marginBottom <= bottomFilterPaddingHeight)
                        marginBottom = bottomFilterPaddingHeight;

                } else if (isVisible) {
                    if (space > 0) {
                        marginBottom += space;
                    }
                } else {
                    marginBottom = 0;
                }
                break;
            // Third type pulls the bar down: 10 dp when visible outside 1:1, 60 dp when hidden
            // outside 1:1, and 0 whenever the ratio is 1:1.
            case 2:
                if (isVisible && !oneToOne) {
                    int height = DensityUtils.dpToPx(10f);
                    marginBottom = -height;

                } else if (isVisible || oneToOne) {
                    marginBottom = 0;

                } else {
                    int height = DensityUtils.dpToPx(60f);
                    marginBottom = -height;
                }
                break;
            default:
                marginBottom = 0;
                break;
        }

        params.setMargins(0, 0, 0, marginBottom);
        seekBarGroup.setLayoutParams(params);
    }

    /**
     * The gray style, with no text shadow, is used only when the beauty or style list is open, the
     * ratio is 1:1 and the UI type is not TYPE_SHORT. Every other case uses white with a soft dark
     * shadow.
     */
    protected void updateSeekBarStyle() {
        AspectRatioType aspectRatio = model.getAspectRatio();

        if (!(beautyViewModel.getBeautyListVisibility() || styleViewModel.getStyleListVisibility())
                || aspectRatio != AspectRatioType.ONE_TO_ONE || UIType.detectUIType() == UIType.TYPE_SHORT) {
            powerSeekBar.setSeekbarType(SodaPowerSeekBar.SeekbarType.WHITE);
            filterSeekBarText.setTextColor(SodaApplication.getContext().getResources().
                    getColorStateList(R.color.seekbar_text_color_selector));
            makeupSeekBarText.setTextColor(SodaApplication.getContext().getResources().
                    getColorStateList(R.color.seekbar_text_color_selector));

            filterSeekBarText.setShadowLayer(6.0f,0f,0f
                    , SodaApplication.getContext().getResources().getColor(R.color.bg_black_alpha_50));
            makeupSeekBarText.setShadowLayer(6.0f,0f,0f
                    , SodaApplication.getContext().getResources().getColor(R.color.bg_black_alpha_50));

            compareIcon.setImageResource(R.drawable.controller_compare);
        } else {
            powerSeekBar.setSeekbarType(SodaPowerSeekBar.SeekbarType.GRAY);
            filterSeekBarText.setTextColor(SodaApplication.getContext().getResources().
                    getColorStateList(R.color.seekbar_text_color_selector_gray));
            makeupSeekBarText.setTextColor(SodaApplication.getContext().getResources().
                    getColorStateList(R.color.seekbar_text_color_selector_gray));
            filterSeekBarText.setShadowLayer(0f, 0f, 0f, 0);
            makeupSeekBarText.setShadowLayer(0f, 0f, 0f, 0);

            compareIcon.setImageResource(R.drawable.controller_compare_gray);
        }
    }

    /**
     * Computes (layoutHeight - total) / 2 + total - layoutHeight / 2 + 5 dp, where total comes
     * from LayoutSizes. Example: layout 300 and total 200 give 50 + 200 - 150 = 100, plus 5 dp.
     * Both divisions are integer, so an odd layout height such as 301 gives the same 100.
     */
    protected int calcSeekBarMargin(int layoutHeight, int buttonSize) {
        int totalHeight = LayoutSizes.getTotalHeight(getLayoutHeight(false));
        int seekBarOffset = DensityUtils.dpToPx(5.0f);

        int seekBarMargin = (layoutHeight - totalHeight) / 2 + totalHeight;
        seekBarMargin -= layoutHeight / 2;
        seekBarMargin += seekBarOffset;

        return seekBarMargin;
    }

    public abstract void onPhotoTaken();

    public abstract void onVideoStarted();

    public abstract void onVideoStopped();

    public abstract void onBurstStarted();

    public abstract void onBurstEnded();

    public abstract void onTimerStarted();

    public abstract void onTimerCancelled();

    public abstract void onCameraSwitched();

    public abstract void onZoomChanged();

    public abstract void onShutterPressed();

    public abstract void onFocusChanged();

    public abstract void onOrientationChanged();

    /**
     * Clearing the flag on pause means onResume only reacts to favorite changes made while this
     * screen was paused.
     */
    public void onPause() {
        DatabaseHolder.INSTANCE.getFilterRepository().setFavoriteChanged(false);
    }

    /**
     * Refreshes whatever may have changed while paused: the favorite list when flagged, the bottom
     * buttons, a fresh beauty adapter if that list is open, and the makeup and style adapters when
     * they exist.
     */
    public void onResume() {
        if (DatabaseHolder.INSTANCE.getFilterRepository().isFavoriteChanged()) {
            filterViewModel.updateFavoriteList();
        }

        updateBottomControls();

        if (beautyViewModel.getBeautyListVisibility()) {
            beautyListAdapter = new BeautyListAdapter(beautyListListener, BeautyListItemLoader.getForTake());
            refreshBeautyList();
        }

        if (makeupListAdapter != null) {
            makeupListAdapter.notifyDataSetChanged();
        }

        if (styleListAdapter != null) {
            styleListAdapter.notifyDataSetChanged();
        }
    }

    public void onDestroyView() {
    }

    /**
     * Every caller here passes false; the result drives all shutter, seek-bar, banner and margin
     * sizes.
     */
    public abstract int getLayoutHeight(boolean visibility);

    /**
     * The adapter is set on the list again because toggleBeautyList and onResume may have just
     * replaced it. 9:16 uses the white theme, every other ratio the gray one.
     */
    protected void refreshBeautyList() {
        beautyListAdapter.setSelectedItem(beautyViewModel.getSelectedItem());

        if (model.getAspectRatio() == AspectRatioType.NINE_TO_SIXTEEN) {
            beautyListAdapter.setColorTheme(BeautyListAdapter.ColorTheme.WHITE);
        } else {
            beautyListAdapter.setColorTheme(BeautyListAdapter.ColorTheme.GRAY);
        }

        beautyListView.setAdapter(beautyListAdapter);
        beautyListAdapter.notifyDataSetChanged();
    }

    public abstract void updateCameraState(int side, boolean showThree, boolean showSixteen, boolean invisible);

    public abstract void setVideoModel(VideoModel videoModel);

    public abstract void setTimerCountdown(long time);

    public abstract void showControls(boolean enabled, boolean indeterminance);

    public abstract void showRecordControls(boolean enabled, boolean indeterminance);

    abstract void updateLayoutForStyles();

    /**
     * The shutter is always enabled again. The take mode resets to NORMAL only when no recording,
     * active burst or timer countdown is running, so those keep their shutter look.
     */
    protected void resetShutterState() {
        shutterButton.setEnabled(true);

        if (model.isVideoRecording || cameraController.burstController.isBurstActive() || model.takeTimerCount > 0) {
            return;
        }

        resetTakeMode();
    }

    /**
     * Only when the timer has started: the label is reset to the formatted zero duration and
     * hidden. The timer itself is left as it is.
     */
    protected void updateRecordingTimer() {
        if (recordTimer.isStarted()) {
            videoTimeText.setText(DurationFormatter.format(0, false));
            videoTimeText.setVisibility(View.GONE);
        }
    }

    public void setBaseCameraBottomEventListener(BaseCameraBottomEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Stores the controller and registers its burst observers; bindViews must have run first,
     * since those observers use the bound views and the lifecycle owner.
     */
    public void setController(CameraTakeController controller) {
        cameraController = controller;
        observeController(controller);
    }

    public abstract void onStyleSelected(StyleItem item);

    protected void hideNewMarks() {
        filterNewMark.setVisibility(View.GONE);
        beautyNewMark.setVisibility(View.GONE);
        styleNewMark.setVisibility(View.GONE);
    }

    /**
     * The buttons and new marks go away at once, while the banner fades out over 300 ms.
     */
    protected void hideControlGroups() {
        filtersButtonGroup.setVisibility(View.GONE);
        beautyButtonGroup.setVisibility(View.GONE);
        styleButtonGroup.setVisibility(View.GONE);

        hideNewMarks();

        VisibilityAnimator.animateVisibilityWithDuration(cameraBanner, View.GONE, false, 300);
    }

    protected void updateAspectLayout() {
        if (model.getAspectRatio() == AspectRatioType.NINE_TO_SIXTEEN) {
            applyNineToSixteenLayout();
        } else {
            applyDefaultLayout();
        }
    }

    public void setupBanner() {
        cameraBanner.setOnClickListener(new BannerClickListener(this));
    }

    /**
     * Picks the 9:16 palette or the default palette, then gives the selected color to whichever of
     * the filter and makeup labels is selected.
     */
    protected void updateTabColors() {
        if (model.getAspectRatio() == AspectRatioType.NINE_TO_SIXTEEN) {
            if (filterTabText.isSelected()) {
                SodaUtils.setTextColorRes(R.color.filter_tab_selected_916, filterTabText);
                SodaUtils.setTextColorRes(R.color.filter_tab_non_selected_916, makeupText);
            } else {
                SodaUtils.setTextColorRes(R.color.filter_tab_non_selected_916, filterTabText);
                SodaUtils.setTextColorRes(R.color.filter_tab_selected_916, makeupText);
            }
        } else {
            if (filterTabText.isSelected()) {
                SodaUtils.setTextColorRes(R.color.filter_tab_selected, filterTabText);
                SodaUtils.setTextColorRes(R.color.filter_tab_non_selected, makeupText);
            } else {
                SodaUtils.setTextColorRes(R.color.filter_tab_non_selected, filterTabText);
                SodaUtils.setTextColorRes(R.color.filter_tab_selected, makeupText);
            }
        }
    }

    /**
     * The mode strip's bottom margin steps with layout height: 4 dp below 159 dp, 12 dp above 189
     * dp, else 8 dp. For example, 170 dp gets 8 dp. The three button labels all get the same top
     * spacing from LayoutSizes.
     */
    protected void updateLayoutMargins() {
        LayoutParams layoutParams = (LayoutParams) cameraModeList.getLayoutParams();

        float layoutHeigth = getLayoutHeight(false);
        int margins;
        if (layoutHeigth < DensityUtils.dpToPx(159f)) {
            margins = DensityUtils.dpToPx(4.0f);
        } else if (layoutHeigth > DensityUtils.dpToPx(189f)) {
            margins = DensityUtils.dpToPx(12.0f);
        } else {
            margins = DensityUtils.dpToPx(8.0f);
        }
        layoutParams.setMargins(0, 0, 0, margins);
        cameraModeList.setLayoutParams(layoutParams);

        ConstraintLayout.LayoutParams stylButtonTextlayoutParams = (ConstraintLayout.LayoutParams) styleButtonText.getLayoutParams();
        stylButtonTextlayoutParams.setMargins(0, LayoutSizes.getSpacing(getLayoutHeight(false)), 0, 0);
        styleButtonText.setLayoutParams(stylButtonTextlayoutParams);

        ConstraintLayout.LayoutParams beautyButtonTextLayoutParams = (ConstraintLayout.LayoutParams) beautyButtonText.getLayoutParams();
        beautyButtonTextLayoutParams.setMargins(0, LayoutSizes.getSpacing(getLayoutHeight(false)), 0, 0);
        beautyButtonText.setLayoutParams(beautyButtonTextLayoutParams);

        ConstraintLayout.LayoutParams filtersTextLayoutParams = (ConstraintLayout.LayoutParams) filtersText.getLayoutParams();
        filtersTextLayoutParams.setMargins(0, LayoutSizes.getSpacing(getLayoutHeight(false)), 0, 0);
        filtersText.setLayoutParams(filtersTextLayoutParams);
    }

    /**
     * Package-level static entry to the private scheme handler.
     */
    static void handleIntent(BaseCameraBottomLayout layout, Intent intent) {
        layout.handleSchemeIntent(intent);
    }

    /**
     * Otherwise the shutter grows back to normal scale with zero offset over 200 ms, and
     * HideListAnimatorListener gets the invisible flag and the optional callback for when the
     * animation ends.
     */
    protected void hideListPanel(boolean invisible, AnimationCallback callback) {
        // while a list transition runs, keep the visibility state of the lists that are still shown
        if (TransitionUtil.isAnimating()) {
            if (filterListGroup.getVisibility() == View.VISIBLE) {
                filterViewModel.setFilterListVisibility(true);
            }
            if (beautyListGroup.getVisibility() == View.VISIBLE) {
                beautyViewModel.setBeautyListVisibility(true);
            }
            if (styleListGroup.getVisibility() == View.VISIBLE) {
                styleViewModel.setStyleListVisibility(true);
            }
            return;
        }

        updateShutterScale();
        shutterButton.animate().setDuration(200L).scaleY(shutterScaleNormal).scaleX(shutterScaleNormal).translationY(0.0f).setListener(new HideListAnimatorListener(this, invisible, callback)).start();
    }

    /**
     * Reads the scheme action, parameter and flag from the intent; a null intent or an empty
     * action is ignored. The action extra is overwritten with an empty string before any handling,
     * so the same intent is not handled twice. An open confirm screen is closed first. "go" opens
     * the parameter through SchemeHandler, "album" opens the gallery with a slide-up transition,
     * and other actions do nothing more.
     */
    private void handleSchemeIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String schemeAction = intent.getStringExtra(CameraTakeFragment.EXTRA_SCHEME_ACTION);
        String schemeParam = intent.getStringExtra(CameraTakeFragment.EXTRA_SCHEME_PARAM);
        boolean schemeFlag = intent.getBooleanExtra(SchemeActivity.EXTRA_SCHEME_FLAG, false);
        if (StringUtils2.isEmpty(schemeAction)) {
            return;
        }

        intent.putExtra(CameraTakeFragment.EXTRA_SCHEME_ACTION, "");

        if (model.isConfirmScreen) {
            model.isConfirmScreen = false;
            cameraController.getEventController().closeConfirmScreen();
        }

        switch (schemeAction) {
            case "go":
                SchemeHandler.open(schemeParam, schemeFlag);
                break;
            case "album":
                GalleryActivity.start(owner);
                owner.overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.fade_out);
                break;
            default:
                break;
        }
    }

    /**
     * Same 200 ms shrink and move as animateShutterOffset, but FilterListAnimatorListener finishes
     * the filter-list case with the given flag and offset.
     */
    protected void animateShutterTo(int offset, boolean visible) {
        shutterButton.animate().setDuration(200L).scaleY(shutterScaleSmall).scaleX(shutterScaleSmall).translationY(offset).setListener(new FilterListAnimatorListener(this, visible, offset)).start();
    }

    /**
     * 9:16 shows the black background view and removes the shortcut's own background; every other
     * ratio hides it and uses the white background drawable.
     */
    protected void updateFavoriteBackground(AspectRatioType type) {
        View blackBackground = favoriteShortcutView.findViewById(R.id.filter_favorite_black_bg);
        if (type == AspectRatioType.NINE_TO_SIXTEEN) {
            blackBackground.setVisibility(View.VISIBLE);
            favoriteShortcutView.setBackground(null);
        } else {
            blackBackground.setVisibility(View.GONE);
            favoriteShortcutView.setBackgroundResource(R.drawable.filter_favorite_white_bg);
        }
    }

    /**
     * Applies a makeup from the list: the style's "original chosen by the user" flag is cleared,
     * the item's used date is set to now, adapter and view model are synced, and the makeup is
     * applied with the given animation. After scrolling, the saved filter is selected again and
     * redrawn.
     */
    static void applyMakeupItem(BaseCameraBottomLayout layout, MakeupItem item, boolean animate) {
        layout.styleViewModel.setOriginalSelectedByUser(false);
        item.updateUsedDate(System.currentTimeMillis());
        layout.makeupListAdapter.setSelectedItem(item);
        layout.makeupViewModel.setSelectedItem(item);
        layout.cameraController.getEventController().applyMakeup(false, animate);
        layout.scrollToSelectedItem();
        layout.selectCurrentFilter();
    }

    /**
     * Same shrink and move as animateShutterTo, but StyleListAnimatorListener finishes the
     * style-list case.
     */
    protected void animateShutterBack(int offset, boolean visible) {
        shutterButton.animate().setDuration(200L).scaleY(shutterScaleSmall).scaleX(shutterScaleSmall).translationY(offset).setListener(new StyleListAnimatorListener(this, visible, offset)).start();
    }

    /**
     * Package-level helper for a 10 ms vibration through the owner activity's vibrator service.
     */
    static void vibrate(BaseCameraBottomLayout layout) {
        Activity owner = layout.owner;
        SodaApplication.getContext();
        ((Vibrator) owner.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(10L);
    }

    /**
     * Registers burst observers tied to the lifecycle owner: shot count updates the shutter's
     * count, a new shot starts the shutter countdown with the configured delay, and a finished
     * burst restores the mode strip, buttons and shutter.
     */
    protected void observeController(CameraTakeController controller) {
        controller.burstController.getShotCountChanged().observe(lifecycleOwner, shots -> {
            shutterButton.setNumberOfShots(controller.burstController.getBurstSetting().getNumberOfShots());
        });

        controller.burstController.getBurstFinished().observe(lifecycleOwner, shots -> {
            showModeList();
            updateBottomControls();

            burstCancelButton.setVisibility(View.GONE);
            resetShutterState();
        });

        controller.burstController.getShotStarted().observe(lifecycleOwner, shots -> {
            long delay = controller.burstController.getBurstSetting().getDelay();
            shutterButton.startBurstCountdown(delay, controller.burstController.getBurstCount());
        });

        // A true value hides the mode strip and buttons, closes each open list while notifying the
        // event controller, and shows the cancel button. False or null takes the restore path, the
        // same as a finished burst.
        controller.burstController.getBurstShooting().observe(lifecycleOwner, value -> {
            if (value != null && value) {
                VisibilityAnimator.animateVisibilityWithDuration(cameraModeList, View.GONE, false, 300);
                hideControlGroups();

                if (filterViewModel.isFilterListVisibility()) {
                    filterViewModel.setFilterListVisibility(false);
                    cameraController.getEventController().onFilterListClosed();
                }

                if (beautyViewModel.getBeautyListVisibility()) {
                    beautyViewModel.setBeautyListVisibility(false);
                    cameraController.getEventController().onBeautyListToggled();
                }

                if (styleViewModel.getStyleListVisibility()) {
                    styleViewModel.setStyleListVisibility(false);
                    cameraController.getEventController().onStyleListToggled();
                }

                burstCancelButton.setVisibility(View.VISIBLE);
            } else {
                showModeList();
                updateBottomControls();

                burstCancelButton.setVisibility(View.GONE);
                resetShutterState();
            }
        });
    }

    /**
     * The style's used date is set to now and it becomes the selection. Choosing the original
     * style puts back the saved filter and makeup and refreshes the filter list; any other style
     * is applied through the event controller with the given animation.
     */
    private void selectStyleItem(StyleItem styleItem, boolean animate) {
        styleItem.updateUsedDate(System.currentTimeMillis());

        styleViewModel.setSelectedItem(styleItem);

        scrollToSelectedItem();

        if (styleViewModel.getSelectedItem().isOriginal()) {
            selectCurrentFilter();
            applyMakeupSelection();

            filterListAdapter.notifyDataSetChanged();
            scrollToSelectedItem();
        } else {
            this.cameraController.getEventController().applyStyle(false, animate);
        }
    }

    /**
     * Has no methods; the compare icon casts the stored listener to CameraTakeFragment to call it.
     */
    public interface BaseCameraBottomEventListener {
    }
}
