/*
 * Runs the camera shooting screen. onCreate builds a CameraModel from saved preferences and the
 * launching intent's action. onCreateView then builds the preview, focus, top, more, burst,
 * bottom, agreement and confirm layers around that model and subscribes to the activity-scoped
 * style, makeup, beauty and filter view models. onActivityCreated hands the one lazily created
 * CameraTakeController to every layer and only then signals readiness, so each layer must already
 * exist. Lifecycle callbacks forward to the controller and layers, the back and volume keys
 * resolve to one action by a fixed priority, and the static helpers push the selected style,
 * makeup and filter values into the preview.
 */
package com.linecorp.sodacam.android.camera.view;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.beauty.BeautyViewModel;
import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.camera.model.UIType;
import com.linecorp.sodacam.android.camera.view.agreementlayout.AgreementView;
import com.linecorp.sodacam.android.camera.view.bottomlayout.BaseCameraBottomLayout;
import com.linecorp.sodacam.android.camera.view.bottomlayout.CameraBottomLayoutHolder;
import com.linecorp.sodacam.android.camera.view.confirmlayout.CameraTakeConfirmLayer;
import com.linecorp.sodacam.android.database.DatabaseHolder;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.CameraFilterViewModel;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;
import com.linecorp.sodacam.android.filter.engine.oasis.FilterOasisParam;
import com.linecorp.sodacam.android.gallery.GalleryActivity;
import com.linecorp.sodacam.android.kuru.sticker.StickerRenderer;
import com.linecorp.sodacam.android.makeup.MakeupItem;
import com.linecorp.sodacam.android.makeup.MakeupViewModel;
import com.linecorp.sodacam.android.scheme.SchemeActivity;
import com.linecorp.sodacam.android.scheme.SchemeHandler;
import com.linecorp.sodacam.android.style.StyleViewModel;
import com.linecorp.sodacam.android.style.model.StyleItem;
import com.linecorp.sodacam.android.utils.DelayedEventBus;
import com.linecorp.sodacam.android.utils.PboSettingManager;
import com.linecorp.sodacam.android.utils.StringUtils2;
import com.fendezo.soda.android.R;

import unnamed.AceLogger;
import unnamed.AgreementPrefs;
import unnamed.AnalyticsHooks;
import unnamed.AppPreferences;
import unnamed.BannerManager;
import unnamed.CameraLogReporter;
import unnamed.CameraOverlayController;
import unnamed.CameraPrefs;
import unnamed.CameraSession;
import unnamed.CameraTakeController;
import unnamed.DebugSettings;
import unnamed.DebugSettings2;
import unnamed.DensityUtils;
import unnamed.EmptyCameraListener;
import unnamed.MakeupPreferences;
import unnamed.PermissionChecker;
import unnamed.RootViewHolder;
import unnamed.SodaUtils;
import unnamed.VideoTaskManager;

/**
 * 카메라 서비스, 상태에 따라 화면 업데이트
 */
public class CameraTakeFragment extends Fragment implements BaseCameraBottomLayout.BaseCameraBottomEventListener {

    /**
     * Static, so it is shared by every instance of this fragment; this class only sets it to true,
     * in onCreate and in enableCamera.
     */
    public static boolean cameraEnabled;
    /**
     * Intent extra keys read in onResume; the type extra is overwritten with an empty string once
     * read, so one intent triggers its scheme action only once.
     */
    public static String schemeParamKey = "keySchemeParam";
    public static String schemeTypeKey = "keySchemeType";
    TopLayer topButtonsLayout;
    MoreLayer topMoreLayout;
    CameraBottomLayoutHolder bottomLayout;
    View rootView;
    CameraTakeController controller;
    CameraOverlayController previewLayout;
    FocusView previewOverlay;
    CameraTakeConfirmLayer confirmLayout;
    CameraModel model;
    StyleViewModel styleViewModel;
    MakeupViewModel makeupViewModel;
    BeautyViewModel beautyViewModel;
    CameraFilterViewModel filterViewModel;
    private DebugPanel debugLayout;
    /**
     * Kept as a field so the same instance that onActivityCreated registers with the event
     * controller stays referenced for the fragment's lifetime.
     */
    private EmptyCameraListener listener = new CameraStateListener(this);
    /**
     * Handed to the preview layer in onCreateView.
     */
    private StickerRenderer.Listener stickerListener = new StickerRatioListener(this);
    /**
     * Installed on the confirm layer in onCreateView.
     */
    private CameraTakeConfirmLayer.ConfirmListener confirmListener = new PreviewRestartListener(this);
    /**
     * Created in onCreate before the first getController call, because the controller constructor
     * takes it; it is also given to the preview layer as its video controller.
     */
    private CameraSession cameraSession;

    public void enableCamera() {
        cameraEnabled = true;
    }

    /**
     * Lazily creates the controller on first use and returns the same instance afterwards. The
     * first call is in onCreate, after model and cameraSession are assigned, so the controller is
     * built with both; the instance is never rebuilt, so a call made before they are set would
     * keep null references.
     */
    @NonNull
    public CameraTakeController getController() {
        if (controller == null) {
            controller = new CameraTakeController(getActivity(), model, cameraSession);
        }
        return controller;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // Profiler marks bracket each setup stage so the time spent building this view can be read
        // from debug output.
        SodaApplication.profiler.tockWithDebug("CameraTakeFragment.onCreateView-start");
        FragmentActivity context = getActivity();
        
        SodaApplication.profiler.tockWithDebug("CameraTakeFragment.onCreateView-#1");
        rootView = inflater.inflate(R.layout.camera_take_fragment, container, false);
        SodaApplication.profiler.tockWithDebug("CameraTakeFragment.onCreateView-#2");
        // The debug panel exists only in debug builds with one of the two debug flags on;
        // otherwise debugLayout stays null, is passed as null to the bottom layout and is skipped
        // in onActivityCreated.
        if (DebugSettings.isDebug() && (DebugSettings2.getInstance().isCameraShowFilterCtrl() || DebugSettings2.getInstance().isCameraSharpen())) {
            debugLayout = new DebugPanel(context, rootView.findViewById(R.id.take_camera_debug_layout), model);
        }
        SodaApplication.profiler.tockWithDebug("CameraTakeFragment.onCreateView-#3");
        // The preview layer owns the camera render view, which the confirm layer later reuses, so
        // it must be built before confirmLayout.
        previewLayout = new CameraOverlayController(context,
                rootView,
                this,
                rootView.findViewById(R.id.take_camera_preview_layout),
                model);
        previewLayout.setStickerRendererListener(stickerListener);
        // The focus view is laid over the same preview container the preview layer uses.
        previewOverlay = new FocusView(rootView.findViewById(R.id.take_camera_preview_layout), false);

        topButtonsLayout = new TopLayer(context,
                rootView.findViewById(R.id.take_top_buttons_layout),
                this,
                model);

        // Shorter top bar on screens that are not of the long type
        if (UIType.detectUIType() != UIType.TYPE_LONG) {
        	 // Edits the existing layout params in place, 50dp converted to pixels for the current
        	 // density, before the view is first laid out.
        	 rootView.findViewById(R.id.take_top_buttons_layout).getLayoutParams().height =
                     DensityUtils.dpToPx(50.0F);
        }
        topMoreLayout = new MoreLayer(context,
                (ViewStub) rootView.findViewById(R.id.take_top_more_layout_stub),
                model);

        // The burst view is not kept in a field; it works through the controller's
        // burstController, which back and volume handling also query.
        new BurstShotView(this,
                (ViewStub) rootView.findViewById(R.id.burst_shot_more_layout_stub),
                getController().burstController);

        bottomLayout = new CameraBottomLayoutHolder(
                context,
                this,
                rootView.findViewById(R.id.take_bottom_btn_layout),
                model,
                debugLayout);
       // The agreement view is added only while the user has not agreed; handleVolumeKey likewise
       // ignores the volume key until agreement is stored.
       ViewGroup layoutAgreement = rootView.findViewById(R.id.take_agreement_layout);
       CameraTakeController cameraTakeManager = getController();
       if (AgreementPrefs.getInstance().isAgreed()) {
           layoutAgreement.setVisibility(View.GONE);
       }else {
           layoutAgreement.setVisibility(View.VISIBLE);
           layoutAgreement.addView(new AgreementView(context, cameraTakeManager));
       }
        // The same render view is passed for both view arguments of the confirm layer.
        confirmLayout = new CameraTakeConfirmLayer(
                context,
                getFragmentManager(),
                rootView.findViewById(R.id.take_confirm_layout),
                model,
                previewLayout.getCameraRenderView(),
                previewLayout.getCameraRenderView()
        );
        confirmLayout.setConfirmListener(confirmListener);
        SodaApplication.profiler.tockWithDebug("CameraTakeFragment.onCreateView-#4");
        // Published through a static holder for code that cannot reach this fragment;
        // onDestroyView clears it.
        RootViewHolder.setRootView(rootView);
        SodaApplication.profiler.tockWithDebug("CameraTakeFragment.onCreateView-#5");
        PboSettingManager.INSTANCE.uploadDeviceLevelIfStale();
        SodaApplication.profiler.tockWithDebug("CameraTakeFragment.onCreateView-#6");
        // The view models come from the activity's provider, so they are shared with anything else
        // in that activity and outlive this fragment's view; each observer uses the activity as
        // its lifecycle owner rather than the fragment.
        styleViewModel = ViewModelProviders.of((FragmentActivity)getContext()).get(StyleViewModel.class);
        styleViewModel.getLiveSelectedItem().observe((FragmentActivity)getContext(), new StyleChangeObserver(this));

        makeupViewModel = ViewModelProviders.of((FragmentActivity)getContext()).get(MakeupViewModel.class);
        makeupViewModel.getLiveSelectedItem().observe((FragmentActivity)getContext(), new MakeupChangeObserver(this));

        beautyViewModel = ViewModelProviders.of((FragmentActivity)getContext()).get(BeautyViewModel.class);
        beautyViewModel.getLiveSelectedItem().observe((FragmentActivity)getContext(), new BeautyChangeObserver(this));

        filterViewModel = ViewModelProviders.of((FragmentActivity)getContext()).get(CameraFilterViewModel.class);
        // Unlike the others, the filter view model also gets the controller's event controller and
        // this fragment as lifecycle owner; onDestroy calls its removeObservers.
        filterViewModel.initPowerRepository(false);
        filterViewModel.setEventController(getController().getEventController());
        filterViewModel.setLifeCycleOwner(this);
        filterViewModel.getLiveSelectedSodaFilterListModel().observe((FragmentActivity)getContext(), new FilterChangeObserver(this));
        SodaApplication.profiler.tockWithDebug("CameraTakeFragment.onCreateView-end");
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the preview controller and focus view are attached before init, every
        // layer gets the controller next, and the state listener is added before notifyReady so it
        // is already registered when readiness is announced.
        getController().setPreviewController(previewLayout);
        getController().setCameraView(previewOverlay);
        getController().init();

        previewLayout.setController(getController());
        previewLayout.setVideoController(cameraSession);
        topButtonsLayout.setController(getController());
        topMoreLayout.setController(getController());

        //bottom btn layout 컨트롤러 및 event 설정
        bottomLayout.setController(getController());
        bottomLayout.setBaseCameraBottomEventListener(this);

        confirmLayout.setController(getController());
        if (debugLayout != null) {
            debugLayout.setController(getController());
        }
        getController().getEventController().addListener(listener);
        getController().getEventController().notifyReady();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SodaApplication.profiler.tockWithDebug("CameraTakeFragment.onCreate-start");
        // Preferences load first; a non-empty intent action then overwrites runMode and supported,
        // while an empty or missing action leaves them as CameraModel and loadPreference set them.
        cameraEnabled = true;
        model = new CameraModel();
        model.loadPreference();
        cameraSession = new CameraSession();

        getController().permissionManager = new PermissionChecker(getActivity());
        Intent i = getActivity().getIntent();
        String action = i.getAction();
        // For example ACTION_VIDEO_CAPTURE gives OTHER_APP_FOR_CAPTURE with VIDEO_ONLY, and any
        // unlisted action such as a normal launcher start gives NORMAL with BOTH.
        if (!TextUtils.isEmpty(action)) {
            switch (action) {
                case MediaStore.ACTION_IMAGE_CAPTURE:
                    model.runMode = CameraModel.RunMode.OTHER_APP_FOR_CAPTURE;
                    model.supported = CameraModel.Supported.PHOTO_ONLY;
                    break;
                case MediaStore.ACTION_VIDEO_CAPTURE:
                    model.runMode = CameraModel.RunMode.OTHER_APP_FOR_CAPTURE;
                    model.supported = CameraModel.Supported.VIDEO_ONLY;
                    break;
                case MediaStore.INTENT_ACTION_VIDEO_CAMERA:
                    model.runMode = CameraModel.RunMode.OTHER_APP_FOR_CAMERA;
                    model.supported = CameraModel.Supported.VIDEO_ONLY;
                    break;
                case MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA:
                    model.runMode = CameraModel.RunMode.OTHER_APP_FOR_CAMERA;
                    model.supported = CameraModel.Supported.PHOTO_ONLY;
                    break;
                default:
                    model.runMode = CameraModel.RunMode.NORMAL;
                    model.supported = CameraModel.Supported.BOTH;
                    break;
            }
            // The launch event is logged only when another app started the camera.
            if (model.runMode != CameraModel.RunMode.NORMAL) {
                AceLogger.logShortEvent("app", "launch", "camera");
            }
        }
        // Posted to the database holder so the filter repository is read there rather than inline
        // in onCreate; the logged label looks like FFC:12,MM:On for twelve stored filters with
        // male mode on.
        DatabaseHolder.INSTANCE.post(() -> {
            String maleMode = AppPreferences.getInstance().isMaleMode() ? "On" : "Off";
            AceLogger.logEvent("app", "launch", "Userinfo", SodaUtils.newBuilder("FFC:").append(DatabaseHolder.INSTANCE.getFilterRepository().getAll().size()).append(",MM:").append(maleMode).toString());
        });
        SodaApplication.profiler.tockWithDebug("CameraTakeFragment.onCreate-end");
    }

    /**
     * Returns true when the back press was consumed. Exactly one action runs per press, checked in
     * this order: confirm layer, more layer, burst more layer, active video recording, running
     * timer, cancelable burst shot, filter list, style list, beauty list. False lets the caller
     * handle the key.
     */
    public boolean onBackPressed() {

        if (confirmLayout.isShowing()) {
            confirmLayout.onBackPressed();
            return true;
        } else if (model.moreLayerVisible.getValue()) {
            model.moreLayerVisible.onNext(false);
            AceLogger.logShortEvent("camera", "hwback", "moreLayer");
            return true;
        }
        if (controller.burstController.isMoreLayerVisible()) {
            controller.burstController.hideMoreLayer(true);
            return true;
        } else if (model.isVideoRecording) {
            getController().cancelVideoRecording();
            AceLogger.logShortEvent("camera", "hwback", "videoCancel");
            return true;
        } else if (model.takeTimerCount > 0) {
            getController().cancelTimer();
            AceLogger.logShortEvent("camera", "hwback", "timerCancel");
            return true;
        }
        if (controller.burstController.isBurstShotCancelable()) {
            controller.burstController.toggleBurstShot();
            return true;
        }
        // Upper filter layout closing
        if (filterViewModel.isFilterListVisibility()) {
            filterViewModel.setFilterListVisibility(false);
            getController().getEventController().notifyFilterListClosed();
            AceLogger.logShortEvent("camera", "hwback", "filterListClose");
            return true;
        }
        // style
        if (styleViewModel.getStyleListVisibility()) {
            styleViewModel.setStyleListVisibility(false);
            getController().getEventController().notifyStyleListClosed();
            AceLogger.logShortEvent("camera", "hwback", "styleListClose");
            return true;
        }

        // Beauty Power layout closing
        if (beautyViewModel.getBeautyListVisibility()) {
            beautyViewModel.setBeautyListVisibility(false);
            getController().getEventController().notifyBeautyListClosed();
            AceLogger.logShortEvent("camera", "hwback", "beautyPowerClose");
            return true;
        }

        return false;
    }

    @Override
    public void onDestroy() {
        // Releases the preview, the confirm layer and the event controller, and clears the banner
        // listener; the controller's own onDestroy already ran in onDestroyView.
        filterViewModel.removeObservers();
        previewLayout.release();
        confirmLayout.onDestroy();
        getController().getEventController().release();
        BannerManager.INSTANCE.setListener(null);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clears the static video callback and the root view holder so neither keeps a reference
        // to this destroyed view.
        bottomLayout.onDestroyView();
        getController().onDestroy();
        VideoTaskManager.getInstance().setCallback(null);
        RootViewHolder.setRootView(null);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // The pause flag is set before anything else is paused, and the camera is released last,
        // after the controller and every layer have been paused.
        model.onPause = true;
        getController().onPause();
        if (confirmLayout.isShowing()) {
            confirmLayout.onPause();
            AnalyticsHooks.FLAVOR.logEvent(getActivity(), "confirm");
        } else {
            AnalyticsHooks.FLAVOR.logEvent(getActivity(), "camera");
        }
        previewLayout.onPause();
        bottomLayout.onPause();
        topMoreLayout.onPause();

        getController().releaseCamera();
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        SodaApplication.profiler.tockWithDebug("CameraTakeFragment.onResume-start");
        if (getActivity() != null) {
            Intent i = getActivity().getIntent();
            if (i != null) {
                String scheme = i.getStringExtra(CameraTakeFragment.schemeTypeKey);
                String value = i.getStringExtra(CameraTakeFragment.schemeParamKey);
                boolean forceLoadDb = i.getBooleanExtra(SchemeActivity.FORCE_LOAD_DB_KEY,
                        false);

                // A non-empty scheme first closes any open confirm screen. "go" passes the value
                // to SchemeHandler and "album" opens the gallery with a slide-up transition; any
                // other type does nothing, but its extra is still cleared.
                if (!StringUtils2.isEmpty(scheme)) {
                    i.putExtra(CameraTakeFragment.schemeTypeKey, "");
                    if (model.isConfirmScreen) {
                        model.isConfirmScreen = false;
                        getController().getEventController().notifyConfirmScreenClosed();
                    }
                    switch (scheme) {
                        case "go":
                            SchemeHandler.handle(value, forceLoadDb);
                            break;
                        case "album":
                            GalleryActivity.start(getActivity());
                            // Show animation on transition
                            getActivity().overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.fade_out);
                            break;
                    }
                }
            }
        }
        // Filter power is reset for the current camera side before the preview and controller
        // resume.
        filterViewModel.resetFilterPower(model.isFrontCamera);
        previewLayout.onResume();
        getController().onResume();
        topButtonsLayout.onResume();
        // The pause flag is cleared only after the preview, controller and top buttons have
        // resumed.
        model.onPause = false;
        // With the confirm layer showing, only that layer resumes and the camera is not reopened;
        // otherwise filter parameters and the bottom layout are reset and the last used camera id
        // is opened, but only if camera permission is held.
        if (confirmLayout.isShowing()) {
            AnalyticsHooks.FLAVOR.logScreen(getActivity(), "confirm");
            confirmLayout.onResume();
        } else {
            AnalyticsHooks.FLAVOR.logScreen(getActivity(), "camera");
            filterViewModel.resetFilterParam(model);
            bottomLayout.onResume();
            if (getController().permissionManager.hasPermission(Manifest.permission.CAMERA)) {
                getController().openCamera(CameraPrefs.getInstance().getCameraId());
            }
        }
        SodaApplication.profiler.tockWithDebug("CameraTakeFragment.onResume-end");
    }

    @Override
    public void onStop() {
        super.onStop();
        PboSettingManager.INSTANCE.savePendingPboSetting();
        // Screen keep-on is turned off whenever the fragment stops.
        rootView.setKeepScreenOn(false);
    }

    /**
     * Set when a volume press starts a capture and cleared only by resetVolumeKey; while set,
     * further presses in video mode or during burst shooting are consumed without starting
     * anything new.
     */
    private boolean volumeHandled;

    /**
     * Returns false to leave the key unhandled on the confirm layer, before agreement, on the
     * confirm screen, or while recording in photo mode. Otherwise it consumes the key, and a first
     * press schedules a photo, burst toggle or video start.
     */
    public boolean handleVolumeKey() {

        //확인 화면일때 처리안함
        if (confirmLayout.isShowing()) {
            return false;
        }

        if (!AgreementPrefs.getInstance().isAgreed())
            return false;

        //CameraShot 모드가 아닐 때 처리 안함.
        if (model.isConfirmScreen) {
            return false;
        }

        //비디오 UI 인데 볼륨키가 시도되는 경우
        if (model.isVideoRecording && model.cameraMode.getValue() == CameraModel.CameraMode.PHOTO) {
            return false;
        }

        //비디오이면서 이미 촬영를 시작했다면 volume키에 대한 무시 플래그
        if (volumeHandled && model.cameraMode.getValue() == CameraModel.CameraMode.VIDEO) {
            return true;
        }

        //연사모드가 이미 시작되었다면 volume키에 대한 무시 플래그
        if (controller.burstController.isBurstShooting() && volumeHandled) {
            return true;

        }
        // Set before the action is posted, so a repeated key event arriving meanwhile already sees
        // the press as handled.
        volumeHandled = true;
        // The camera mode is read again inside the posted action, so the action follows the mode
        // at the time it runs. In photo mode the shot is tagged with the "volume" session id, and
        // burst mode toggles the burst instead of taking one picture.
        DelayedEventBus.post(() -> {
            if (model.cameraMode.getValue() == CameraModel.CameraMode.PHOTO) {
                CameraLogReporter.takeSessionId = "volume";
                if (controller.burstController.isBurstShotMode()) {
                    controller.burstController.toggleBurstShot();
                } else {
                    getController().takePicture();
                }
            } else if (model.cameraMode.getValue() == CameraModel.CameraMode.VIDEO) {
                controller.startVideoRecord();
            }
        });
        return true;
    }

    /**
     * Always returns false after clearing the flag, so the next volume press can start a new
     * capture.
     */
    public boolean resetVolumeKey() {
        volumeHandled = false;
        return false;
    }

    /**
     * The argument is inverted: true prevents distortion, so distortion is disabled in the
     * preview.
     */
    public void updateDistortion(boolean isPrevent) {
        previewLayout.setDistortionEnabled(!isPrevent);
    }

    /**
     * The static helpers take the fragment explicitly. This one does nothing without a selected
     * style; the extra selection callback fires only for a user's choice.
     */
    static void applySelectedStyle(CameraTakeFragment fragment, boolean selectedByUser) {
        if (fragment.styleViewModel.getSelectedItem() != null) {
            fragment.previewLayout.setStyle(fragment.styleViewModel.getSelectedItem());
            if (selectedByUser) {
                fragment.previewLayout.onStyleSelected();
            }
        }
    }

    /**
     * The makeup is applied together with the selected filter's LUT model, and its id is saved to
     * preferences even when the user did not choose it; the selection callback and log run only
     * for a user's choice.
     */
    static void applySelectedMakeup(CameraTakeFragment fragment, float power, boolean selectedByUser) {
        if (fragment.makeupViewModel.getSelectedItem() != null) {
            fragment.previewLayout.setMakeup(fragment.makeupViewModel.getSelectedItem(), power,
                    fragment.filterViewModel.getSelectedSodaFilterModel().lutFilterModel);
            MakeupPreferences.getInstance().setSelectedMakeupId(fragment.makeupViewModel.getSelectedItem().getId());
            if (selectedByUser) {
                fragment.previewLayout.onMakeupSelected();
                AceLogger.logEvent("camera", "makeup", "selectMakeup", fragment.makeupViewModel.getSelectedItem().getLogName());
            }
        }
    }

    /**
     * Both powers come from the item's stored preferences, not from the current selection.
     */
    static void applyStylePower(CameraTakeFragment fragment, StyleItem item) {
        fragment.previewLayout.setStyleFilterPower(item.getFilterPowerFromPrefs());
        fragment.previewLayout.setStyleMakeupPower(item.getMakeupPowerFromPrefs());
    }

    /**
     * Checks only that some makeup is selected, then applies the given item with its own power.
     */
    static void applyMakeupPower(CameraTakeFragment fragment, MakeupItem item) {
        if (fragment.makeupViewModel.getSelectedItem() != null) {
            fragment.previewLayout.updateMakeupPower(item, item.getPower());
        }
    }

    /**
     * The power is stored per filter and per camera side, so front and back keep separate values.
     * It is also written to the static FilterOasisParam field before the preview re-reads the
     * filter's LUT model.
     */
    static void applyFilterIntensity(CameraTakeFragment fragment, float filterIntensity) {
        SodaFilterListModel selectedSodaFilterModel = fragment.filterViewModel.getSelectedSodaFilterModel();
        fragment.filterViewModel.getFilterPowerRepository()
                .setPower(selectedSodaFilterModel, fragment.model.isFrontCamera, filterIntensity);
        FilterOasisParam.filterIntensity = filterIntensity;
        fragment.previewLayout.setFilterPower(selectedSodaFilterModel.lutFilterModel);
    }
}
