/*
 * Builds and drives the camera screen's bottom panel. initViews takes an inflated layout, finds
 * the shutter, the white bottom area, the beauty and filter buttons, the filter, makeup and beauty
 * lists and the camera-mode picker, and wires their listeners. Shutter and white-area input passes
 * guard checks into performShutterAction or startRecording. These call the CameraController and
 * disable the shutter while a take starts; onTakeFinished or a failure branch turns it back on.
 * Mode switches change flags on the shared CameraConfig and leave the visuals to the subclass's
 * applyBeautyChange. Package-level static helpers give this package's listener classes access to
 * the layout's fields.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.beauty.BeautyItem;
import com.linecorp.sodacam.android.beauty.BeautyListAdapter;
import com.linecorp.sodacam.android.beauty.BeautyListItemLoader;
import com.linecorp.sodacam.android.camera.view.CameraViewCallback;
import com.linecorp.sodacam.android.camera.view.ElapsedTimer;
import com.linecorp.sodacam.android.camera.view.GridSpacingDecoration;
import com.linecorp.sodacam.android.camera.widget.ShutterSizeHelper;
import com.linecorp.sodacam.android.camera.widget.SodaShutter;
import com.linecorp.sodacam.android.edit.view.DSLR.CenterItemScrollListener;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.FilterListAdapter;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.item.FilterListItemFactory;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;
import com.linecorp.sodacam.android.filter.db.FilterFavoriteDB;
import com.linecorp.sodacam.android.filter.db.FilterFavoriteDBManager;
import com.linecorp.sodacam.android.filter.model.LutFilterResType;
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager;
import com.linecorp.sodacam.android.infra.widget.TapGestureTouchListener;
import unnamed.ThrottleRegistry;
import com.linecorp.sodacam.android.utils.TimeFormatter;
import unnamed.HandlerUtils;
import com.fendezo.soda.android.R;

import unnamed.BottomAnimationCallback;
import unnamed.CameraConfig;
import unnamed.CameraController;
import com.linecorp.kale.android.camera.shooting.sticker.AspectRatio;
import unnamed.CameraSettings;
import com.linecorp.sodacam.android.makeup.MakeupListAdapter;
import unnamed.ControllerListener;
import unnamed.DeviceType;
import unnamed.DensityUtils;
import unnamed.EditLogger;
import unnamed.EventTracker;
import unnamed.EventType;
import unnamed.FilterSettings;
import unnamed.BeautyItemManager;
import unnamed.TaggedLogger;
import unnamed.LoggerFactory;
import com.linecorp.sodacam.android.makeup.MakeupItem;
import unnamed.PendingFilterHolder;
import unnamed.PermissionHelper;
import unnamed.ScreenUtils;
import unnamed.ScrollResult;
import unnamed.ThrottleOperator;
import unnamed.TrackingConfig;
import unnamed.AppStateUtil;
import unnamed.ViewAnimationHelper;

/**
 * Abstract bottom panel. Subclasses supply applyBeautyChange, prepareLayout and getContentSize,
 * and getContentSize feeds both the shutter scale and isBigSize. The Activity constructor,
 * initViews and setController must all have run before user input arrives, because the handlers
 * use the views, cameraModel and controller.
 */
public abstract class BaseCameraBottomTypeLayout extends RelativeLayout {

    protected static final TaggedLogger LOG = LoggerFactory.DEFAULT;

    /**
     * Recomputed together with secondaryScale by updateShutterScale from the subclass's content
     * size; initViews applies shutterScale to the shutter.
     */
    protected      float                       shutterScale;
    protected      float                       secondaryScale;
    protected      ViewGroup                   mainLayout;
    protected      CameraModeAdapter           cameraModeAdapter;
    protected      ImageView                   beautyIcon;
    protected      TextView                    beautyText;
    protected      ImageView                   beautyNewMark;
    protected      ImageView                   filtersIcon;
    protected      TextView                    filtersText;
    protected      ImageView                   filterNewMark;
    protected      View                        whiteBottomGroup;
    protected      View                        bottomButtonGroup;
    protected      TextView                    videoTime;
    protected      SodaShutter                 shutter;
    protected      View                        beautyGroupButton;
    protected      View                        filtersGroupButton;
    protected View      preview;
    protected View      backgroundColorDefault;
    protected Activity owner;
    /**
     * hideVideoTime checks this timer's started state before it resets and hides the time label.
     */
    protected ElapsedTimer      timer         = new ElapsedTimer();
    protected RecyclerView      filterListView;
    protected FilterListAdapter filterListAdapter;
    protected RecyclerView       beautyListView;
    protected BeautyListAdapter  beautyListAdapter;
    protected RecyclerView       makeupListView;
    protected MakeupListAdapter   makeupListAdapter;
    protected RecyclerView       cameraModeRecyclerView;
    protected CameraViewCallback cameraView;
    protected CameraConfig       cameraModel;
    protected CameraController   controller;
    protected TextView   makeUpTab;
    protected TextView   filterTab;
    protected View       filterTabGroup;
    protected View       filterListGroup;
    protected View       filterListBackground;
    protected View       beautyListGroup;
    protected View       touchLockView;
    /**
     * Read and cleared once by onResume, which then rebuilds the filter list and rebinds the
     * selected filter.
     */
    protected boolean filterNeedsRefresh = false;

    /**
     * The list is refreshed and both group buttons are hidden, whatever the animate flag.
     */
    protected void hideFilterControls(boolean animate) {
        filterListAdapter.notifyDataSetChanged();
        beautyGroupButton.setVisibility(GONE);
        filtersGroupButton.setVisibility(GONE);
    }

    /**
     * Rebinds the current beauty adapter through updateBeautyList, then hides both group buttons.
     */
    protected void showBeautyList(boolean animate) {
        updateBeautyList();
        beautyGroupButton.setVisibility(GONE);
        filtersGroupButton.setVisibility(GONE);
    }

    /**
     * Only this constructor sets owner, cameraModel and cameraView, and initViews needs all three.
     * With the attrs constructor they stay null.
     */
    public BaseCameraBottomTypeLayout(Activity owner, CameraConfig cameraModel, CameraViewCallback cameraView) {
        super(owner);

        this.owner = owner;
        this.cameraModel = cameraModel;
        this.cameraView = cameraView;
    }

    public BaseCameraBottomTypeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected final void updateShutterEnabled() {
        // Slides the camera-mode picker back to translation 0 only when neither effect mode nor
        // beauty mode is on and the shutter is in NORMAL take mode. Otherwise it does nothing.
        if (!cameraModel.isEffectMode() && !cameraModel.isBeautyMode()) {
            if (shutter.getTakeMode() == SodaShutter.TakeMode.NORMAL) {
                ViewAnimationHelper.animateTranslationY(cameraModeRecyclerView, 0, false);
            }
        }
    }

    // camera_factory_view.xml and camera_view_layout.xml
    public final void initViews(View layout) {
        mainLayout = (ViewGroup) layout.findViewById(R.id.main_layout);
        preview = layout.findViewById(R.id.preview);

        whiteBottomGroup = layout.findViewById(R.id.take_bottom_white_group);
        // shutterTouchListener is a field initializer, so it already exists when initViews runs
        // after construction.
        whiteBottomGroup.setOnTouchListener(shutterTouchListener);
        whiteBottomGroup.setOnClickListener(this::onWhiteGroupClick);
        // A long press here starts video recording under the same guards as a tap.
        whiteBottomGroup.setOnLongClickListener(this::onWhiteGroupLongClick);

        bottomButtonGroup = layout.findViewById(R.id.take_bottom_button_group);
        videoTime = (TextView) layout.findViewById(R.id.video_time);
        videoTime.setVisibility(GONE);

        shutter = (SodaShutter) layout.findViewById(R.id.take_btn_shoot);
        shutter.setOnClickListener(this::onShutterClick);
        shutter.setOnLongClickListener(this::onShutterLongClick);
        shutter.setTakeClickListener(this::onShutterTake);

        beautyIcon = (ImageView) layout.findViewById(R.id.take_btn_beauty);
        beautyText = (TextView) layout.findViewById(R.id.take_btn_beauty_text);
        beautyNewMark = (ImageView) layout.findViewById(R.id.beauty_new_mark);
        // The new marks start visible according to the saved settings. Clicking the group button
        // clears the setting and hides the mark.
        if (FilterSettings.getInstance().isBeautyNew()) {
            beautyNewMark.setVisibility(VISIBLE);
        } else {
            beautyNewMark.setVisibility(GONE);
        }
        beautyGroupButton = layout.findViewById(R.id.take_btn_beauty_group_btn);
        beautyGroupButton.setOnClickListener(this::onBeautyGroupClick);

        filtersIcon = (ImageView) layout.findViewById(R.id.take_filters);
        filtersText = (TextView) layout.findViewById(R.id.take_filters_text);
        filterNewMark = (ImageView) layout.findViewById(R.id.filter_new_mark);

        if (FilterSettings.getInstance().isFilterNew()) {
            filterNewMark.setVisibility(VISIBLE);
        } else {
            filterNewMark.setVisibility(GONE);
        }
        filtersGroupButton = layout.findViewById(R.id.take_filters_group_btn);
        filtersGroupButton.setOnClickListener(this::onFilterGroupClick);

        beautyListGroup = layout.findViewById(R.id.beauty_list_group);
        backgroundColorDefault = layout.findViewById(R.id.background_color_default_916);

        updateShutterScale();
        // A zero duration applies the computed scale at once instead of animating toward it.
        shutter.animate().setDuration(0L).scaleY(shutterScale).scaleX(shutterScale).start();

        makeUpTab = (TextView) layout.findViewById(R.id.make_up_tab);
        makeUpTab.setOnClickListener(new MakeupTabClickListener(this));

        filterTab = (TextView) layout.findViewById(R.id.filter_tab);
        filterTab.setOnClickListener(new FilterTabClickListener(this));

        // 初期選択
        filterTab.setSelected(true);

        filterTabGroup = layout.findViewById(R.id.filter_tab_group);

        filterListGroup = layout.findViewById(R.id.filter_list_group);
        filterListBackground = layout.findViewById(R.id.filter_list_background);
        // isBigSize calls the subclass's getContentSize, so the subclass must be able to report
        // its size at this point.
        filterListAdapter = new FilterListAdapter(owner, FilterListItemFactory.createCameraFilterListViewItems(cameraModel.sodaFilterListManager), cameraModel, filterListListener, isBigSize());
        filterListView = (RecyclerView) layout.findViewById(R.id.take_filter_list_view);
        filterListView.setAdapter(filterListAdapter);
        filterListView.setLayoutManager(new CenterLayoutManager(owner, LinearLayoutManager.HORIZONTAL, false));

        // Rebuilds the filter models and items right after the adapter is attached, so the list
        // starts from fresh data.
        refreshFilterList();

        makeupListView = (RecyclerView) layout.findViewById(R.id.take_makeup_list_view);
        makeupListAdapter = new MakeupListAdapter(new MakeupListListener(this), isBigSize());
        // 初期選択
        makeupListAdapter.selectDefault();

        // Copies the adapter's default pick into the model so the model and the list start out
        // agreeing.
        cameraModel.selectedMakeup = makeupListAdapter.getSelectedItem();

        makeupListView.setAdapter(makeupListAdapter);
        makeupListView.setLayoutManager(new CenterLayoutManager(owner, LinearLayoutManager.HORIZONTAL, false));

        makeupListAdapter.notifyDataSetChanged();
        // makeupTabSelected decides which list is scrolled to its selected item.
        scrollToSelectedItem();

        beautyListAdapter = new BeautyListAdapter(beautyListListener, BeautyListItemLoader.getForTake());
        beautyListView = (RecyclerView) layout.findViewById(R.id.take_beauty_list_view);
        beautyListView.setAdapter(beautyListAdapter);
        // スクリーン幅が300以上の場合、5列で表示
        if (ScreenUtils.getScreenWidth() >= DensityUtils.dpToPx(300.0f)) {
            beautyListView.setLayoutManager(new GridLayoutManager(owner, 5));
            beautyListView.addItemDecoration(new GridSpacingDecoration(5, DensityUtils.dpToPx(60.0f)));
        } else {
            beautyListView.setLayoutManager(new GridLayoutManager(owner, 1, LinearLayoutManager.HORIZONTAL, false));
        }
        beautyListView.requestLayout();
        beautyListAdapter.notifyDataSetChanged();

        cameraModeRecyclerView = (RecyclerView) layout.findViewById(R.id.camera_mode_recycler_view);
        cameraModeAdapter = new CameraModeAdapter();
        cameraModeRecyclerView.setAdapter(cameraModeAdapter);

        //画面幅を2で割ったものを左右のpaddingに設定する
        int padding = ScreenUtils.getScreenWidth() / 2;
        cameraModeRecyclerView.setClipToPadding(false);
        cameraModeRecyclerView.setPadding(padding, 0, padding, 0);

        SnapHelper snapHelper = new LinearSnapHelper();
        CenterLayoutManager centerLayoutManager = new CenterLayoutManager(cameraModeRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        cameraModeRecyclerView.setLayoutManager(centerLayoutManager);

        // The scroll listener gets the same layout manager and snap helper that the picker uses,
        // so the callback can find the snapped center item.
        cameraModeRecyclerView.addOnScrollListener(new CenterItemScrollListener(centerLayoutManager,
                new CameraModeSnapCallback(this, snapHelper, centerLayoutManager), 0));

        // A tapped mode item is smooth-scrolled to. The scroll listener and snap helper then
        // settle on it.
        cameraModeAdapter.setOnItemClickListener(this::scrollCameraModeTo);

        cameraModeRecyclerView.smoothScrollToPosition(0);

        // The snap helper is attached after the initial scroll to position 0 has been requested.
        snapHelper.attachToRecyclerView(cameraModeRecyclerView);

        // Every camera mode that passes the throttle operator updates the picker selection and the
        // shutter and triggers a short vibration in onCameraModeChanged.
        cameraModel.cameraMode.observe()
                .lift(new ThrottleOperator(1))
                .subscribe(this::onCameraModeChanged);

        //region add FavoriteListener
        FilterFavoriteDBManager.INSTRANCE.getFilterFavoriteDB().setListener(filterFavoriteListener);
        //endregion

        com.linecorp.sodacam.android.scheme.SchemeManager.INSTACNCE.addListener(schemeListener);
    }

    private void onWhiteGroupClick(View view) {
        // The tap is handed to ThrottleRegistry instead of running directly. The take checks
        // happen when that task runs.
        ThrottleRegistry.INSTANCE.submit(this::handleWhiteGroupTap);
    }

    private void handleWhiteGroupTap() {
        // Nothing happens while the controller is taking or the model reports that a take is not
        // available.
        if (!controller.isTaking() && cameraModel.isTakeAvailable()) {
            performShutterAction();
        }
    }

    private boolean onWhiteGroupLongClick(View view) {
        if (!controller.isTaking() && cameraModel.isTakeAvailable()) {
            startRecording();
        }
        // Returning true consumes the long press, so Android does not also deliver a click for the
        // same gesture.
        return true;
    }

    private void onShutterClick(View view) {
        ThrottleRegistry.forInterval(300L).enqueue(this::dispatchShutterClick);
    }

    private void dispatchShutterClick() {
        // The trigger is set before performShutterAction so anything it reads during the take
        // already sees "button".
        TrackingConfig.shutterTrigger = "button";
        performShutterAction();

        // ソーダイベント送信
        if (cameraModel.cameraMode.getValue() == CameraConfig.CameraMode.PHOTO) {
            EventTracker.INSTANCE.track(EventType.TAKE_PHOTO);
        } else {
            EventTracker.INSTANCE.track(EventType.TAKE_VIDEO);
        }

        // USE_FILTER is tracked only when the selected filter's resource type is
        // FILTER_TYPE_OR_FILTER, and USE_MAKEUP only when the selected makeup style is not the
        // original one.
        if (cameraModel.getSelectedSodaFilterModel().lutFilterModel.getLutFilterResType() == LutFilterResType.FILTER_TYPE_OR_FILTER) {
            EventTracker.INSTANCE.track(EventType.USE_FILTER);
        }
        if (!cameraModel.selectedMakeup.style.isOrginal()) {
            EventTracker.INSTANCE.track(EventType.USE_MAKEUP);
        }
    }

    private boolean onShutterLongClick(View view) {
        TrackingConfig.shutterTrigger = "button";
        startRecording();
        // TAKE_VIDEO is tracked even when startRecording returns early because recording is
        // already underway.
        EventTracker.INSTANCE.track(EventType.TAKE_VIDEO);
        return true;
    }

    private void onShutterTake(boolean takeRequested) {
        // Recording stops only if it is running and either the mode is PHOTO or the shutter
        // reports a take request.
        if ((cameraModel.cameraMode.getValue() == CameraConfig.CameraMode.PHOTO || takeRequested) && cameraModel.recording) {
            TrackingConfig.shutterTrigger = "button";
            controller.stopRecording();
        }
    }

    private void onBeautyGroupClick(View view) {
        // enterBeautyMode may return early when the model is busy. The new mark is still cleared
        // and the click still logged.
        enterBeautyMode();
        FilterSettings.getInstance().setBeautyNew(false);
        beautyNewMark.setVisibility(GONE);
        EditLogger.log("camera", "bottom", "distortion");
    }

    private void onFilterGroupClick(View view) {
        enterFilterMode();
        FilterSettings.getInstance().setFilterNew(false);
        filterNewMark.setVisibility(GONE);
        EditLogger.log("camera", "bottom", "filter");
    }

    protected final void updateTabTextColors() {
        // Four combinations: 9:16 uses the _916 colors and any other ratio uses the base set.
        // Within each set, the selected tab gets the selected color and the other tab gets the
        // non-selected one.
        if (cameraModel.getAspectRatio() == AspectRatio.NINE_TO_SIXTEEN) {
            // 9:16設定値
            if (filterTab.isSelected()) {
                filterTab.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.filter_tab_selected_916));
                makeUpTab.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.filter_tab_non_selected_916));
            } else {
                filterTab.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.filter_tab_non_selected_916));
                makeUpTab.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.filter_tab_selected_916));
            }
        } else {
            // 当初設定値
            if (filterTab.isSelected()) {
                filterTab.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.filter_tab_selected));
                makeUpTab.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.filter_tab_non_selected));
            } else {
                filterTab.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.filter_tab_non_selected));
                makeUpTab.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.filter_tab_selected));
            }
        }
    }

    /**
     * 美肌をベースにモード変更
     */
    final void enterBeautyMode() {
        // While the model is busy, no flags change and the camera handler is not notified.
        if (cameraModel.busy) {
            return;
        }

        // 前回カスタムした内容を引き継ぐ
        if (cameraModel.getBeautyItem() == null) {
            BeautyItem item = BeautyItemManager.getInstance().getCustomItem();
            cameraModel.setBeautyItem(item);
        }

        // Runs while the beauty and effect flags still hold their values from before this toggle.
        applyBeautyChange(true, null);

        // Three cases. Beauty mode on turns beauty off. Effect mode on leaves effect mode and
        // turns beauty on. Otherwise beauty is turned on. Both "on" branches build a fresh adapter
        // and rebind it through showBeautyList.
        if (cameraModel.isBeautyMode()) {
            // 削除モード
            cameraModel.setBeautyMode(false);
            cameraModel.setBeautyEnabled(false);
        } else if (cameraModel.isEffectMode()) {
            // エフェクトパック
            cameraModel.setEffectMode(false);
            cameraModel.setBeautyMode(true);
            cameraModel.setBeautyEnabled(true);

            // 先に一旦リストマネージャを破棄
            beautyListAdapter = new BeautyListAdapter(beautyListListener, BeautyListItemLoader.getForTake());
            showBeautyList(true);
        } else {
            // 追加モード
            cameraModel.setBeautyMode(true);
            cameraModel.setBeautyEnabled(true);

            // 先に一旦リストマネージャを破棄
            beautyListAdapter = new BeautyListAdapter(beautyListListener, BeautyListItemLoader.getForTake());
            showBeautyList(true);
        }

        // Reached in every branch except the busy early return.
        controller.getCameraHandler().onBeautyModeSelected();
    }

    /**
     * ソーダフィルターにモード変更
     */
    final void enterFilterMode() {
        if (cameraModel.busy) {
            return;
        }
        // Leaves beauty mode only if it is on. applyBeautyChange runs before the flag is cleared.
        if (cameraModel.isBeautyMode()) {
            applyBeautyChange(true, null);
            cameraModel.setBeautyMode(false);
        }

        hideFilterControls(true);

        controller.getCameraHandler().onFilterModeSelected();
    }

    private void refreshFilterList() {
        // The manager rebuilds its models first, because the item factory reads from that same
        // manager.
        cameraModel.sodaFilterListManager.makeSodaFilterModelForCamera();

        filterListAdapter.setItems(FilterListItemFactory.createCameraFilterListViewItems(cameraModel.sodaFilterListManager));
        filterListAdapter.notifyDataSetChanged();

        // When the filter-new flag is set, the list scrolls back to position 0.
        if (FilterSettings.getInstance().isFilterNew()) {
            //新しい場合新規の場所を戻す
            filterListView.smoothScrollToPosition(0);
        }
    }

    private ScrollResult scrollCameraModeTo(Integer position) {
        cameraModeRecyclerView.smoothScrollToPosition(position);
        // The scroll is fired and forgotten; callers get no ScrollResult.
        return null;
    }

    private boolean isBigSize() {
        // Only TYPE_S devices can be big, and only when the subclass's content size is at least
        // 200 dp in pixels.
        return DeviceType.getType() == DeviceType.TYPE_S && getContentSize(false) >= DensityUtils.dpToPx(200.0f);
    }

    private void updateBeautyList() {
        beautyListAdapter.setSelectedItem(cameraModel.getBeautyItem());

        if (cameraModel.getAspectRatio() == AspectRatio.NINE_TO_SIXTEEN) {
            beautyListAdapter.setColorTheme(BeautyListAdapter.ColorTheme.WHITE);
        } else {
            beautyListAdapter.setColorTheme(BeautyListAdapter.ColorTheme.GRAY);
        }

        // Setting the adapter again is needed because enterBeautyMode and onResume replace
        // beautyListAdapter with a new instance. Without this, the view would keep the old one.
        beautyListView.setAdapter(beautyListAdapter);
        beautyListAdapter.notifyDataSetChanged();
    }

    public void setController(CameraController controller) {
        this.controller = controller;
        // The controller listener is registered on the camera handler each time a controller is
        // set.
        this.controller.getCameraHandler().addListener(controllerListener);
    }

    public final void onResume() {
        // The beauty and filter group buttons are visible only when neither effect mode nor beauty
        // mode is on.
        if (cameraModel.isEffectMode()) {
            filtersGroupButton.setVisibility(GONE);
            beautyGroupButton.setVisibility(GONE);
        } else if (cameraModel.isBeautyMode()) {
            filtersGroupButton.setVisibility(GONE);
            beautyGroupButton.setVisibility(GONE);
        } else {
            filtersGroupButton.setVisibility(VISIBLE);
            beautyGroupButton.setVisibility(VISIBLE);
        }

        if (filterNeedsRefresh) {
            filterNeedsRefresh = false;
            refreshFilterList();

            // selected filter modelの入れ替え
            SodaFilterListModel previousSelectedSodaFilterModel = cameraModel.getSelectedSodaFilterModel();

            // After the rebuild, the old selection's position is looked up and the model at that
            // position is taken from the rebuilt list, so the selection points at a current
            // instance.
            int position = cameraModel.sodaFilterListManager.toPosition(previousSelectedSodaFilterModel);
            SodaFilterListModel realPositionModel = cameraModel.sodaFilterListManager.find(position);
            cameraModel.setSelectedSodaFilterModel(realPositionModel);

            // 末尾にスクロール
            filterListView.scrollToPosition(filterListAdapter.getItemCount() - 1);
        }

        // Only when returning from background while in beauty mode is the beauty list rebuilt with
        // a fresh adapter.
        if (AppStateUtil.isForGroundFromBackground() && cameraModel.isBeautyMode()) {
            beautyListAdapter = new BeautyListAdapter(beautyListListener, BeautyListItemLoader.getForTake());
            updateBeautyList();
        }
    }

    protected final void updateShutterScale() {
        // Both scales come from one content-size reading, so they always match each other.
        float contentSize = getContentSize(false);
        shutterScale = ShutterSizeHelper.getShutterScale(contentSize);
        secondaryScale = ShutterSizeHelper.getSecondaryScale(contentSize);
    }

    /**
     * Gesture handler for the white bottom area. A tap and a long press apply the same take checks
     * as the click handlers; drags are ignored.
     */
    final class ShutterTouchListener extends TapGestureTouchListener {

        public ShutterTouchListener(int size) {
            // The one size value is passed for all four constructor arguments.
            super(size, size, size, size);
        }

        @Override
        public final boolean onSingleTapUp() {
            // As with the white-area click, the take runs from a task submitted to
            // ThrottleRegistry. Returning false leaves the event unconsumed by this callback.
            ThrottleRegistry.INSTANCE.submit(this::performShutterTap);
            return false;
        }

        private void performShutterTap() {
            if (!controller.isTaking() && cameraModel.isTakeAvailable()) {
                performShutterAction();
            }
        }

        @Override
        public final void onDragStart() {

        }

        @Override
        public final void onDragEnd() {

        }

        @Override
        public final void onLongPress() {
            if (!controller.isTaking() && cameraModel.isTakeAvailable()) {
                startRecording();
            }
        }
    }

    private ControllerListener controllerListener = new ControllerEventListener(this);

    private void startRecording() {
        // This returns before the shutter is touched, so an ongoing recording keeps its shutter
        // state.
        if (cameraModel.recordingCount > 0) {
            // 既に録画中の場合何もできない
            return;
        }

        // The shutter stays disabled while recording starts. It is re-enabled in the permission
        // result when permission is denied or recording was ready but startVideoRecording reported
        // failure; otherwise onTakeFinished turns it back on.
        shutter.setEnabled(false);
        // The audio permission result, granted or not, is handled in onAudioPermissionResult.
        controller.permissions.request(android.Manifest.permission.RECORD_AUDIO)
                .subscribe(this::onAudioPermissionResult);
    }

    private void onAudioPermissionResult(Boolean permission) {
        // The Boolean is unboxed here, so a null result would throw.
        if (!permission) {
            shutter.setEnabled(true);
            PermissionHelper.showPermissionDialog(owner, android.Manifest.permission.RECORD_AUDIO, false);
        } else if (controller.isRecordReady() && !controller.startVideoRecording()) {
            shutter.setEnabled(true);
        }
    }

    private void performShutterAction() {
        // While recording, the shutter acts as stop. Otherwise it starts a photo or a video
        // according to the current mode.
        if (cameraModel.recording) {
            // 録画を停止
            controller.stopRecording();
        } else {
            // 録画も写真撮影もスタートさせるのでshutterを無効化
            shutter.setEnabled(false);

            if (cameraModel.cameraMode.getValue() == CameraConfig.CameraMode.PHOTO) {
                TrackingConfig.shutterTrigger = "button";
                // A successful takePicture leaves the shutter disabled for onTakeFinished to
                // restore. A false return re-enables it at once.
                if (!controller.getCameraHandler().takePicture()) {
                    shutter.setEnabled(true);
                }
            } else if (cameraModel.cameraMode.getValue() == CameraConfig.CameraMode.VIDEO && controller.isRecordReady()) {
                // The video branch re-enables the shutter right away, whatever startVideoRecording
                // returns. If the mode is VIDEO but recording is not ready, the shutter is simply
                // re-enabled.
                controller.startVideoRecording();
                shutter.setEnabled(true);
            } else {
                shutter.setEnabled(true);
            }
        }
    }

    protected final void resetShutterMode() {
        shutter.setTakeMode(SodaShutter.TakeMode.NORMAL);
    }

    protected final void hideVideoTime() {
        // The label is reset to the formatted value of 0 and hidden only if the timer was started.
        if (timer.isStarted()) {
            videoTime.setText(TimeFormatter.format(0));
            videoTime.setVisibility(GONE);
        }
    }

    public void setTouchLockView(View view) {
        touchLockView = view;
        touchLockView.setOnTouchListener(new TouchLockListener(this));
    }

    /**
     * Every call in this class passes null for the callback.
     */
    protected abstract void applyBeautyChange(boolean on, BottomAnimationCallback c);

    abstract void prepareLayout();

    public abstract int getContentSize(boolean isCompact);

    public int getWhiteBottomHeight() {
        // Returns 0 until the group has been measured.
        return whiteBottomGroup.getMeasuredHeight();
    }

    public final void hideWhiteBottom() {
        applyBeautyChange(false, null);

        whiteBottomGroup.setVisibility(GONE);
    }

    /**
     * For a layout of height mainLayoutSize inside a white area of whiteBottomSize, using base =
     * 80 dp (86 dp on compact TYPE_S).
     */
    protected int calculateBottomOffset(final int whiteBottomSize, final int mainLayoutSize, final boolean isCompact) {
        int base = DensityUtils.dpToPx(80.0f);

        if (DeviceType.getType() == DeviceType.TYPE_S && isCompact) {
            base = DensityUtils.dpToPx(86.0f);
        }

        // The terms cancel to about base/2, shifted only by integer truncation. If dpToPx(80)
        // gives 240: with 600 and 300, lower=(600-240-300)/2=30, upper=150, base-300=-60, result
        // 120; with 600 and 301, lower=29, result 119.
        final int lower = (whiteBottomSize - base - mainLayoutSize) / 2;
        final int upper = mainLayoutSize / 2;

        return lower + upper + (base - whiteBottomSize / 2);
    }

    private void onCameraModeChanged(CameraConfig.CameraMode mode) {
        EditLogger.log("camera", "bottom", mode.logName);
        // The picker selection is the mode's index from CameraMode.indexOf.
        cameraModeAdapter.setSelectedPosition(CameraConfig.CameraMode.indexOf(mode));
        shutter.setCameraMode(mode);
        // vibration
        Vibrator vibrator = (Vibrator) owner.getSystemService(SodaApplication.getContext().VIBRATOR_SERVICE);
        // Vibrates for 10 ms on every mode change delivered by the subscription.
        vibrator.vibrate(10L);
    }

    // Entry points used by the listener classes of this package.
    static void updateBottomPanel(BaseCameraBottomTypeLayout layout, boolean animate) {
        // In effect mode the filter controls are hidden and the subclass's applyBeautyChange is
        // skipped.
        if (layout.cameraModel.isEffectMode()) {
            layout.hideFilterControls(animate);
            return;
        }
        layout.applyBeautyChange(animate, null);
    }

    static void applyPendingFilter(BaseCameraBottomTypeLayout layout) {
        boolean enabled = CameraSettings.getInstance().isAutoApplyEnabled();
        // Requires auto-apply to be enabled, effect mode to be on and a pending filter to exist.
        // The toggle task gets the shorter delay (400 against 900).
        if (enabled && layout.cameraModel.isEffectMode()) {
            SodaFilterListModel pendingFilter = PendingFilterHolder.pendingFilter;
            if (pendingFilter != null) {
                HandlerUtils.postDelayed(new DelayedToggleTask(layout, enabled), 400L);
                HandlerUtils.postDelayed(new DelayedFilterSelectTask(layout, pendingFilter), 900L);
            }
        }
    }

    static void onTakeFinished(BaseCameraBottomTypeLayout layout) {
        // The shutter is always re-enabled. The take mode returns to NORMAL only when no recording
        // is running.
        layout.shutter.setEnabled(true);
        if (!layout.cameraModel.recording) {
            layout.resetShutterMode();
        }
    }

    // Runs the task once the view has been laid out.
    static void runAfterLayout(BaseCameraBottomTypeLayout layout, View view, Runnable runnable) {
        // A zero height means the view has not been laid out yet, so the task waits for a layout
        // change. Otherwise it runs immediately on the caller's thread.
        if (view.getHeight() == 0) {
            view.addOnLayoutChangeListener(new LayoutReadyListener(layout, runnable));
            return;
        }
        runnable.run();
    }

    static void selectMakeupTab(BaseCameraBottomTypeLayout layout) {
        // Only an actual switch to the makeup tab is logged. Everything after this runs even if
        // the tab was already selected.
        if (!layout.makeUpTab.isSelected()) {
            EditLogger.log("camera", "bottom", "makeupTab");
        }
        layout.makeUpTab.setSelected(true);
        layout.filterTab.setSelected(false);
        layout.updateTabTextColors();
        layout.cameraModel.makeupTabSelected = true;
        layout.makeupListAdapter.notifyDataSetChanged();
        layout.controller.getCameraHandler().applyMakeup(false, false);
        // INVISIBLE, unlike GONE, keeps the hidden list's space in the layout, so swapping lists
        // does not shift the panel.
        layout.filterListView.setVisibility(INVISIBLE);
        layout.makeupListView.setVisibility(VISIBLE);
        // The makeup scroll is posted to run after the list's visibility change. The filter tab,
        // by contrast, scrolls at once.
        layout.makeupListView.post(new MakeupScrollTask(layout));
    }

    static void selectFilterTab(BaseCameraBottomTypeLayout layout) {
        if (!layout.filterTab.isSelected()) {
            EditLogger.log("camera", "bottom", "filterTab");
        }
        layout.makeUpTab.setSelected(false);
        layout.filterTab.setSelected(true);
        layout.updateTabTextColors();
        layout.cameraModel.makeupTabSelected = false;
        layout.filterListAdapter.notifyDataSetChanged();
        layout.controller.getCameraHandler().applyFilter();
        layout.filterListView.setVisibility(VISIBLE);
        layout.makeupListView.setVisibility(INVISIBLE);
        layout.scrollToSelectedItem();
    }

    static void selectMakeup(BaseCameraBottomTypeLayout layout, MakeupItem item) {
        // The adapter selection and the model's selectedMakeup are updated together before makeup
        // is applied.
        layout.makeupListAdapter.setSelectedItem(item);
        layout.cameraModel.selectedMakeup = item;
        layout.controller.getCameraHandler().applyMakeup(false, true);
        layout.scrollToSelectedItem();
    }

    public final void scrollToSelectedItem() {
        // makeupTabSelected decides which list scrolls. For filters, the position comes from the
        // filter list manager, not from the adapter.
        if (cameraModel.makeupTabSelected) {
            int pos = makeupListAdapter.getSelectedItemPosition();
            makeupListView.smoothScrollToPosition(pos);
        } else {
            SodaFilterListModel selectedModel = cameraModel.getSelectedSodaFilterModel();
            int pos = cameraModel.sodaFilterListManager.toPosition(selectedModel);
            filterListView.smoothScrollToPosition(pos);
        }
    }

    /**
     * Field initializers run during construction, so these listeners already hold this layout
     * before initViews registers them.
     */
    private FilterListAdapter.Listener filterListListener = new FilterListListener(this);
    private BeautyListAdapter.Listener beautyListListener = new BeautyListListener(this);
    private com.linecorp.sodacam.android.scheme.SchemeManager.Listener schemeListener =
            new SchemeEventListener(this);
    private FilterFavoriteDB.Listener filterFavoriteListener = new FavoriteChangeListener(this);
    /**
     * Set as the white bottom group's touch listener in initViews.
     */
    ShutterTouchListener shutterTouchListener = new ShutterTouchListener(ShutterTouchListener.DEFAULT_MARGIN);
}
