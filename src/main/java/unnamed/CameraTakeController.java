/*
 * Coordinates a camera screen around one shared CameraModel. It wires together a hardware camera
 * controller, an event controller, an overlay controller, orientation, angle and location sensors,
 * and filter, makeup and style view models. It drives photo capture, timed capture, burst start,
 * video recording, tap focus, zoom and flash changes. The constructor only builds collaborators.
 * init() must run next because it creates cameraController and subscribes to readiness and focus
 * results, and setPreviewController and setCameraView must supply previewController and
 * captureView before the capture or focus paths use them. Photo capture goes takePicture →
 * takePhoto → takePictureInternal, which either asks the hardware for a picture or flags the model
 * to grab a preview frame; processTakenPicture and saveTakenBitmap then handle the bitmap.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import android.app.Activity;
import androidx.lifecycle.ViewModelProviders;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.camera.model.AspectRatioType;
import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.camera.model.FlashType;
import com.linecorp.sodacam.android.camera.model.ImageQualityLevel;
import com.linecorp.sodacam.android.camera.model.TimerType;
import com.linecorp.sodacam.android.camera.utils.ExifInfo;
import com.linecorp.sodacam.android.camera.utils.ExifLocation;
import com.linecorp.sodacam.android.camera.view.FocusView;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.CameraFilterViewModel;
import com.linecorp.sodacam.android.infra.model.Size;
import com.linecorp.sodacam.android.infra.preference.SettingPreference;
import com.linecorp.sodacam.android.makeup.MakeupViewModel;
import com.linecorp.sodacam.android.scheme.SchemeSender;
import com.linecorp.sodacam.android.style.StyleViewModel;
import com.linecorp.sodacam.android.utils.DeviceOrientationListener;
import com.linecorp.sodacam.android.utils.PopupDialog;
import com.linecorp.sodacam.android.utils.concurrent.AsyncCommandTask;
import unnamed.MainThreadPoster;
import com.linecorp.sodacam.android.utils.concurrent.SafeAsyncTaskEx;
import com.linecorp.sodacam.android.utils.concurrent.ThreadPools;
import com.fendezo.soda.android.R;

import java.util.ArrayList;
import java.util.Iterator;

import junit.framework.Assert;
import io.reactivex.disposables.CompositeDisposable;

public class CameraTakeController {
	/**
	 * Shoot-mode state shared by the capture paths: takePicture collapses it, takePhoto starts a
	 * burst through it, and onPause resets it.
	 */
	@NonNull
	public final ShootModeController burstController;
	protected static final TaggedLogger LOG = LoggerFactory.DEFAULT;
	public final Activity owner;
	/**
	 * Video session; the constructor sets its listener, and the recording paths query isRecording,
	 * save it or cancel it.
	 */
	final CameraSession videoRecorder;
	final CameraModel model;
	/**
	 * Assigned by setPreviewController and null until then; capture, preview and camera-open
	 * callbacks all dereference it.
	 */
	CameraOverlayController previewController;
	CameraEventController eventController;
	public PermissionChecker permissionManager;
	/**
	 * Created in init(); every method that delegates to it throws a NullPointerException if called
	 * before init().
	 */
	AbstractCameraController cameraController;
	/**
	 * Supplies the focus rectangle for runAutoFocus and is cleared on capture, release and each
	 * camera-ready event; set through setCameraView.
	 */
	FocusView captureView;
	/**
	 * Holds the constructor's gallery subscription; onDestroy disposes each entry, separately from
	 * clearing the composite below.
	 */
	private ArrayList<Disposable> disposables = new ArrayList<>();
	public final CompositeDisposable subscriptions = new CompositeDisposable();
	/**
	 * Cancelled and set back to null by releaseCamera when non-null.
	 */
	private volatile AsyncCommandTask autoFocusTask = null;
	/**
	 * Set back to true by onResume while the application reports a pending launch screen.
	 */
	public boolean shouldReload = true;
	private EmptyCameraListener listener = new CameraOpenedTask(this);
	private SchemeSender.SchemeSenderListener schemeListener = new MoreLayerListener(this);
	/**
	 * Counts consecutive failed camera-ready events. openCamera resets it to 0, so each new open
	 * gets the full retry budget.
	 */
	private volatile int openRetryCount = 0;
	/**
	 * Checked with a post-increment, so failures at counts 0 through 4 schedule a retry, and the
	 * failure seen at count 5 gives up and shows the error dialog.
	 */
	private static int maxOpenRetryCount = 5;
	private final LocationProvider locationProvider;
	private MakeupViewModel makeupViewModel;
	CameraFilterViewModel filterViewModel;
	private final DeviceOrientationListener orientationSensor;
	private final AngleSensor angleSensor;
	/**
	 * Posted 2000 ms after a tap focus starts and removed when the focus result callback in init()
	 * arrives.
	 */
	private Runnable focusResetRunnable = new AutoFocusTimeoutTask(this);
	Handler handler = new MessageHandler(this);
	/**
	 * One shared instance, re-posted each second during a countdown; cancelTimer removes it by
	 * this same reference.
	 */
	TimerCaptureTask timerTask = new TimerCaptureTask();

	/**
	 * Requires the activity to be a FragmentActivity because of the view-model casts below; any
	 * other Activity throws a ClassCastException.
	 */
	public CameraTakeController(Activity activity , CameraModel cameraModel , CameraSession videoRecorder) {
		this.owner = activity;
		this.model = cameraModel;
		this.videoRecorder = videoRecorder;
		this.eventController = new CameraEventController(this.owner , this , this.model);
		this.burstController = new ShootModeController();
		GalleryItemLoader.INSTANCE.execute();
		GalleryItemLoader.INSTANCE.load(null, "All Photos", false);
		// When the gallery loader's initial subject emits, the gallery position is reset to 0; the
		// disposable is kept so onDestroy can dispose it.
		this.disposables.add(GalleryItemLoader.INSTANCE.getInitialSubject().subscribe((it) -> {
			GalleryItemLoader.INSTANCE.setPosition(0);
		}));
		this.orientationSensor = new DeviceOrientationListener(this.owner , new ModelOrientationListener(this));
		this.angleSensor = new AngleSensor(this.owner , new AngleChangeListener(this));
		this.locationProvider = new LocationProvider(SodaApplication.getContext());
		this.videoRecorder.setListener(new OuterTask(this));
		this.makeupViewModel = ViewModelProviders.of((FragmentActivity)this.owner).get(MakeupViewModel.class);
		StyleViewModel styleViewModel = ViewModelProviders.of((FragmentActivity)this.owner).get(StyleViewModel.class);
		this.filterViewModel = ViewModelProviders.of((FragmentActivity)this.owner).get(CameraFilterViewModel.class);
	}

	// Fills the model's EXIF info with location, orientation, filter and maker data
	static ExifInfo buildExifInfo(CameraTakeController controller) {
		// Mutates the model's own ExifInfo in place and returns that same object, so every holder
		// of the model sees the change.
		ExifInfo exifInfo = controller.model.exifInfo;
		// The location is cleared when the setting is off, so a location from an earlier shot
		// cannot carry into this one.
		if (SettingPreference.getInstance().isSaveLocationInfo()) {
			exifInfo.location = new ExifLocation(controller.model.location);
		} else {
			exifInfo.location = null;
		}

		exifInfo.setOrientation(controller.model.getExifOrientation());
		// Falls back to an empty filter name when no filter is selected or the selection has no
		// item info.
		exifInfo.filterName = controller.filterViewModel.getSelectedSodaFilterModel() != null
				&& controller.filterViewModel.getSelectedSodaFilterModel().filterItemInfo != null
				? controller.filterViewModel.getSelectedSodaFilterModel().filterItemInfo.getIconName() : "";
		// Region ordinals 0 and 1 each write a fixed make and model pair; any other ordinal leaves
		// whatever make and model the ExifInfo already held.
		int ordinal = RegionHolder.currentRegion.ordinal();
		if (ordinal != 0) {
			if (ordinal == 1) {
				exifInfo.make = "Acmeworks";
				exifInfo.model = "Soda";
			}
		} else {
			exifInfo.make = "Initechworks";
			exifInfo.model = "Shuiyouxiangji";
		}

		return exifInfo;
	}

	/**
	 * Sets up model state for recording; the only recorder call here sets its orientation.
	 */
	private void beginVideoRecording() {
		// An expanded shoot-mode panel is collapsed before recording starts.
		if (this.burstController.isExpanded()) {
			this.burstController.collapse(true);
		}

		// Keeps the screen awake for the whole recording.
		DeviceUtils.setKeepScreenOn(this.owner, true);
		// Locks swiping while recording.
		this.model.lockSwipe = true;
		this.model.veryShortVideo = false;
		if (SettingPreference.getInstance().isSaveLocationInfo()) {
			this.model.location = this.locationProvider.getCurrentLocation();
		} else {
			this.model.location = null;
		}

		this.model.takenAngle = this.getTakenAngle();
		this.model.isVideoRecording = true;
		// Reads the orientation once and gives the same value to the model and the recorder, so
		// they cannot disagree.
		int deviceOrientation = this.orientationSensor.getDeviceOrientation();
		this.model.setDeviceOrientation(deviceOrientation);
		this.videoRecorder.setDeviceOrientation(deviceOrientation);
	}

	private void takePictureInternal(){
		// Without an opened, previewing camera, nothing is captured.
		if(!cameraController.isOpenedAndPreview()){
			LOG.info("===takePictureWithException : isReadyToPreview is false. === ");
			return;
		}

		LOG.info("=== takePicture ===");
		model.profiler.tick();
		try {
			// Clears the take-after-focus request and marks focus as failed before each capture
			// attempt.
			this.model.takeAfterAutoFocus = false;
			this.model.focusStatus = CameraModel.FocusStatus.FOCUS_FAILED;
			this.captureView.clear();
			this.model.onTakePicture = true;
			// The capture is forced to low quality when the selected filter, then the makeup item,
			// then the style item asks for screen capture mode; later sources are checked only
			// while the flag is still false.
			boolean forceLow = filterViewModel.getSelectedSodaFilterModel() != null
					&& filterViewModel.getSelectedSodaFilterModel().filterItemInfo != null
					&& filterViewModel.getSelectedSodaFilterModel().filterItemInfo.getScreenCaptureMode();
			ImageQualityLevel qualityLevel = CameraPrefs.getInstance().getImageQualityLevel();
			LOG.debug(" qualityLevel.useTakeCallback  : " + qualityLevel.useTakeCallback + "CameraPreference.instance().isMustLowPicture() : " + CameraPrefs.getInstance().isMustLowPicture() );
			if(!forceLow && makeupViewModel.getSelectedItem() != null)
				forceLow = makeupViewModel.getSelectedItem().isScreenCaptureMode();
			if(!forceLow){
				StyleViewModel styleViewModel = ViewModelProviders.of((FragmentActivity)this.owner).get(StyleViewModel.class);
				if(styleViewModel.getSelectedItem() != null)
					forceLow = styleViewModel.getSelectedItem().screenCaptureMode();
			}

			// The preview-frame path is used when the quality level has no take callback, the
			// prefs demand a low picture, or forceLow is set. It resets the take orientation to 0,
			// starts a fresh ExifInfo, and sets capturePreviewFrame for the renderer. Otherwise
			// the hardware takes the picture.
			if(qualityLevel.useTakeCallback == false || CameraPrefs.getInstance().isMustLowPicture() == true || forceLow){
				this.model.setTakeOrientation(0);
				this.model.exifInfo  = new ExifInfo();
				this.model.capturePreviewFrame = true;

				this.previewController.showShutterEffect();
				this.eventController.notifyFlag(false);
			}else{
				this.cameraController.takeHardwarePicture();
			}
		} catch (Exception e) {
			LOG.error("cannot_connect_camera : takePictureInternal", e);
			this.model.onTakePicture = false;
			this.restartCamera();
		}
	}

	/**
	 * Returns false when the camera is not open or when this call only starts a burst; returns
	 * true once a single capture has been handed to takePictureInternal.
	 */
	private boolean takePhoto() {
		if (!this.model.cameraOpened) {
			return false;
		}

		this.model.takenAngle = this.getTakenAngle();
		int deviceOrientation = this.orientationSensor.getDeviceOrientation();
		this.model.setDeviceOrientation(deviceOrientation);
		if (SettingPreference.getInstance().isSaveLocationInfo()) {
			this.model.location = this.locationProvider.getCurrentLocation();
		} else {
			this.model.location = null;
		}

		// Only the first press in burst mode, with nothing taken and no burst started, marks the
		// burst as started. With the timer off, the burst runner then calls takePicture for each
		// shot. With a timer on, this press falls through to a normal single capture.
		if (this.burstController.isBurstMode() && this.burstController.getTakenCount() == 0 && !this.burstController.isBurstStarted()) {
			this.burstController.getBurstStartedState().setValue(true);
			if (this.model.getTimerType() == TimerType.OFF) {
				this.burstController.startBurst(this::takePicture);
				return false;
			}
		}

		this.model.onTakePicture = true;
		// All three branches capture at once; they differ only in whether takeAfterAutoFocus is
		// set first, which happens when focus has not succeeded and the camera is not known to
		// lack autofocus.
		if (this.model.focusMode == CameraModel.FocusMode.MANUAL) {
			this.takePictureInternal();
		} else if (this.model.focusStatus == CameraModel.FocusStatus.FOCUS_SUCCESS || this.getHardwareFeatures() != null && !this.getHardwareFeatures().focusAutoSupported) {
			this.takePictureInternal();
		} else {
			this.model.takeAfterAutoFocus = true;
			this.takePictureInternal();
		}

		return true;
	}

	public boolean isFrontCamera() {
		return cameraController.isAutoFocusing();
	}

	/**
	 * Calls made while the controller is already OPENING are ignored. NO_CAMERA maps to the back
	 * camera id.
	 */
	public void openCamera(int newIndex) {
		SodaApplication.profiler.tockWithDebug("CameraController.openCamera call");
		if (this.cameraController.state.getValue() == AbstractCameraController.CameraState.OPENING) {
			LOG.error("CameraController.openCamera : openingTask is not null ");
		} else {
			int nextCameraId;
			if (newIndex == CameraIdFinder.NO_CAMERA) {
				nextCameraId = CameraIdFinder.getBackCameraId();
			} else {
				nextCameraId = newIndex;
			}

			openRetryCount = 0;
			this.cameraController.open(nextCameraId);
		}
	}

	/**
	 * Unlike setFlashType, this changes only the hardware and the notification; the model's flash
	 * type stays unchanged.
	 */
	public void turnFlashOff() {
		cameraController.setFlashMode(FlashType.OFF);
		eventController.notifyFlashChanged();
	}

	public void releaseCamera() {
		LOG.info("=== releaseCamera reserved");
		if (autoFocusTask != null) {
			// A failure while cancelling is logged and does not stop the release steps below.
			try {
				autoFocusTask.cancel(true);
				autoFocusTask = null;
			} catch (Exception e) {
				LOG.error(e);
			}
		}
		captureView.clear();

		this.eventController.notifyCameraReleased();
		// The model is marked closed before the hardware release, and focus status is reset after
		// it, so a later capture starts from FOCUS_FAILED.
		this.model.cameraOpened = false;
		this.cameraController.release();
		this.model.focusStatus = CameraModel.FocusStatus.FOCUS_FAILED;
	}

	/**
	 * Resets the camera, then stops and restarts the preview so the renderer is released and the
	 * preview callbacks are registered again; startPreview also clears onTakePicture.
	 */
	public void restartCamera() {
		this.cameraController.resetCamera();
		this.cameraController.setPreviewing(true);
		this.previewController.hideLoading();
		this.stopPreview();
		this.startPreview();
	}

	public boolean startVideoRecord() {
		boolean permissionMd = permissionManager.isGranted("android.permission.RECORD_AUDIO");
		// The permission request is asynchronous, so the check just below still sees the old
		// answer and this call returns false; the user must press again after granting.
		if (!permissionMd) {
			permissionManager.request("android.permission.RECORD_AUDIO").subscribe((it) -> {
				if (!it) {
					PermissionUtils.showPermissionRationale(owner, "android.permission.RECORD_AUDIO",false);
				}

			});
		}

		boolean permissionGranted;
		if (model.supported != CameraModel.Supported.PHOTO_ONLY && permissionManager.isGranted("android.permission.RECORD_AUDIO")) {
			permissionGranted = true;
			// With under 300 MB free, a non-cancelable dialog is shown and recording is refused.
			if (DeviceUtils.getFreeStorageMb() < 300.0F) {
				permissionGranted = false;
				PopupDialog.Builder dialog = new PopupDialog.Builder(owner);
				dialog.setMessage(R.string.common_alert_inavailetousecamerabecauseofstorage);
				dialog.setPositiveButton(R.string.common_ok, new EmptyDialogClickListener(this));
				dialog.setCancelable(false);
				dialog.show();
			}
		} else {
			permissionGranted = false;
		}

		boolean isVideoRecord = false;
		// The debug log line is written only when recording was not refused.
		if (!permissionGranted) {
			return false;
		} else if (DebugSettings.isDebug()) {
			LOG.debug("startVideoRecord");
		}

		// Acts as a toggle: when the model or the recorder already reports recording, this call
		// stops it and returns true.
		if (!model.isVideoRecording && !videoRecorder.isRecording()) {
			CameraPrefs.getInstance().saveSelectedFilter(filterViewModel.getSelectedSodaFilterModel());
			CameraModel.CameraMode mcameraMode = model.cameraMode.getValue();
			// The countdown only applies in VIDEO mode; any other mode starts recording
			// immediately.
			if (mcameraMode == CameraModel.CameraMode.VIDEO) {
				if (model.getTimerType() != TimerType.OFF) {
					// Pressing again during a countdown cancels it, and the method returns false.
					if (model.takeTimerCount > 0) {
						cancelTimer();
					} else {
						// The countdown is seeded from the timer type's second field, and the
						// first tick comes after 1000 ms.
						model.takeTimerCount = model.getTimerType().second;
						eventController.notifyTimerStarted();

						eventController.notifyIndexChanged(model.takeTimerCount);
						timerTask.setMode(CameraModel.CameraMode.VIDEO);
						MainThreadPoster.mainHandler.postDelayed(timerTask, 1000);
					}

				} else {
					isVideoRecord = true;
					beginVideoRecording();
				}
			} else {
				isVideoRecord = true;
				beginVideoRecording();
			}
			return isVideoRecord;
		} else {
			stopVideoRecord();
			return true;
		}
	}

	public void stopVideoRecord() {
		if (DebugSettings.isDebug()) {
			LOG.debug("stopVideoRecord");
		}

		// With a timer set, a running countdown is cancelled; otherwise the flag notification is
		// sent with false.
		if (model.getTimerType() != TimerType.OFF) {
			if (model.takeTimerCount > 0) {
				cancelTimer();
			} else {
				eventController.notifyFlag(false);
			}
		}

		if (videoRecorder.isRecording()) {
			// Recordings longer than 500 ms are saved; for example, 450 ms goes to
			// cancelVideoRecording, which discards the clip.
			if (videoRecorder.getRecorder().getRecordedTime() > 500L) {
				model.veryShortVideo = false;
				videoRecorder.save();
				if (DebugSettings.isDebug()) {
					LOG.debug("call stop");
				}

				if (CameraPrefs.getInstance().isAutoSave()) {
					previewController.showShutterEffect();
					CameraLogReporter.buildCameraLog(model, "camera", "save", "done", null, true, null, this.owner);
				}
			} else {
				if (DebugSettings.isDebug()) {
					LOG.debug("call cancelForce before");
				}

				this.cancelVideoRecording();
			}
		}

		// The take log is written on every call, even when nothing was recording.
		CameraLogReporter.buildCameraLog(model, "camera", "take", "done", null, true, null, this.owner);
	}

	public void switchCamera() {
		if (!this.cameraController.hasMultipleCameras()) {
			LOG.error("CameraController.switchCamera : canSwitchCamera is false ");
		} else {
			String board = Build.MANUFACTURER.toLowerCase();
			int instanceCount;

			// For this manufacturer the ids toggle between front and back directly. Elsewhere the
			// controller's current id is incremented and wraps to 0: with two cameras, id 1
			// becomes 2, which is ≥ 2, so camera 0 opens.
			if (board.equals("samsung")) {
				if (isFrontCamera()) {
					instanceCount = CameraIdFinder.getBackCameraId();
				} else {
					instanceCount = CameraIdFinder.getFrontCameraId();
				}
			} else {
				instanceCount = this.cameraController.getCameraId();
				++instanceCount;
				// The camera count is cached in a static field the first time it is needed.
				if (CameraParamsConfigurator.instanceCount <= 0) {
					CameraParamsConfigurator.instanceCount = Camera.getNumberOfCameras();
				}

				if (instanceCount >= CameraParamsConfigurator.instanceCount) {
					instanceCount = 0;
				}
			}

			// The chosen id is persisted before the open starts.
			CameraPrefs.getInstance().setCameraId(instanceCount);
			this.openCamera(instanceCount);
		}
	}

	public void setCameraEnabled(boolean enabled) {
		this.cameraController.setSurfaceReady(enabled);
	}

	/**
	 * Returns false when a capture is already under way, a countdown is started or cancelled, or
	 * the front-flash capture is deferred. Returns true when the storage dialog is shown or a
	 * direct capture was tried.
	 */
	public boolean takePicture() {
		if (model.onTakePicture) {
			return false;
		}

		burstController.collapse(true);
		model.moreLayerVisible.onNext(false);

		// With under 10 MB free, a dialog is shown instead of capturing.
		if (DeviceUtils.getFreeStorageMb() < 10.0F) {
			PopupDialog.Builder dialog = new PopupDialog.Builder(owner);
			dialog.setMessage(R.string.common_alert_inavailetousecamerabecauseofstorage);
			dialog.setPositiveButton(R.string.common_ok, new DialogClickListener(this));
			dialog.setCancelable(false);
			dialog.show();
			return true;
		}

		// Swipe is locked before the timer checks; cancelTimer unlocks it again on the cancel
		// path.
		model.lockSwipe = true;
		if (model.takeTimerCount > 0) {
			cancelTimer();
			return false;
		}

		// The timer is skipped while a burst is in progress, so burst shots after the first do not
		// each wait for a countdown.
		if (model.getTimerType() != TimerType.OFF && !burstController.isBurstInProgress()) {
			model.takeTimerCount = model.getTimerType().second;
			eventController.notifyTimerStarted();
			eventController.notifyIndexChanged(model.takeTimerCount);
			timerTask.setMode(CameraModel.CameraMode.PHOTO);
			MainThreadPoster.mainHandler.postDelayed(timerTask, 1000);
			return false;
		}

		// A front camera with flash ON first shows the overlay, then captures 300 ms later through
		// takePhoto directly, bypassing the checks above.
		if (this.isFrontCamera() && this.model.getFlashType() == FlashType.ON && !this.previewController.isFrontFlashVisible()) {
			this.previewController.setFrontFlashVisible(true);
			// Give the front flash overlay time to show before capturing
			Runnable takeRunnable = () -> {
				if (this.takePhoto()) {
					if (!this.burstController.isBurstInProgress()) {
						CameraLogReporter.buildCameraLog(this.model, "camera", "take", "done", null, false, this.burstController.getShootMode(), this.owner);
					}

					if (this.burstController.isBurstMode()) {
						AceLogger.logShortEvent("camera", "take", "burst");
					}
				}

			};
			MainThreadPoster.mainHandler.postDelayed(takeRunnable, 300L);
			return false;
		}

		if (this.takePhoto()) {
			// The per-shot log is skipped during a burst, while each burst capture still logs a
			// short burst event.
			if (!this.burstController.isBurstInProgress()) {
				CameraLogReporter.buildCameraLog(this.model, "camera", "take", "done", null, false, this.burstController.getShootMode(), this.owner);
			}

			if (this.burstController.isBurstMode()) {
				AceLogger.logShortEvent("camera", "take", "burst");
			}
		}

		return true;
	}

	public void reloadCamera(){
		this.cameraController.startPreview();
	}


	public void setPreviewController(CameraOverlayController controller){
		this.previewController = controller;
	}
	public CameraEventController getEventController() {
		return this.eventController;
	}

	public CameraModel getModel() {
		return model;
	}

	public void runOnCameraThread(Runnable runnable){
		this.cameraController.runOnCameraThread(runnable);
	}

	/**
	 * Must be called once, after construction and before other camera calls, because it creates
	 * the controller and registers every callback the capture paths depend on.
	 */
	public void init(){

		this.cameraController = new HardwareCamera(this.owner, this);
		VideoTaskManager.getInstance().setCallback(new VideoSaveCallback(this));

		// Readiness events are observed on the main thread because they touch the overlay and
		// model UI state.
		this.cameraController.cameraReadySubject.observeOn(UiSchedulers.mainThread()).subscribe((isReady) -> {
			if(isReady){
				SodaApplication.profiler.tockWithDebug("CameraTakeFragment.onCameraOpenSuccessed");
				// If the activity was destroyed while the camera was opening, the camera is
				// released instead of being set up.
				if(AppUtils.isActivityDestroyed(this.owner)){
					this.releaseCamera();
				} else {
					this.model.cameraOpened = true;
					this.model.isFrontCamera = this.isFrontCamera();
					this.cameraController.prepareCamera();
					this.previewController.hideLoading();
					this.eventController.notifyCameraOpened();
					this.eventController.notifyCameraReady();
					this.model.zoomValue.onNext(0);

					// The angle sensor runs only for the front camera. The back camera resets the
					// best-angle flag and applies the model's flash type to the hardware.
					if(this.model.isFrontCamera){
						this.angleSensor.enable();
					}else{
						this.angleSensor.disable();
						this.model.setDeviceBestAngle(false);
						FlashType flashType = this.model.getFlashType();
						this.cameraController.setFlashMode(flashType);
					}
				}
			}else{
				// Each failure before the limit schedules CameraOpenErrorTask after 1000 ms,
				// unless the activity is gone. Past the limit, loading is hidden, the camera is
				// released and a non-cancelable error dialog appears.
				if (this.openRetryCount++ < maxOpenRetryCount) {
					if (AppUtils.isActivityDestroyed(this.owner)) {
						LOG.warn(new StringBuilder("onCameraOpenError: finished ").append(this.owner).toString());
					} else {
						LOG.warn(new StringBuilder("onCameraOpenError retryCount : ").append(this.openRetryCount).toString());
						(new Handler()).postDelayed(new CameraOpenErrorTask(this), 1000L);
					}
				} else {
					this.previewController.hideLoading();
					this.releaseCamera();
					LOG.error("onCameraOpenError releaseCamera");
					PopupDialog.Builder dialog = new PopupDialog.Builder(this.owner);
					dialog.setMessage(R.string.common_alert_notusecamera);
					dialog.setPositiveButton(R.string.common_ok, new CameraErrorDialogListener(this));
					dialog.setCancelable(false);
					dialog.show();
				}
			}

			this.captureView.clear();
		});

		// First callback: false maps to FOCUS_SUCCESS and true to MOVING. Second callback: the
		// focus result, which cancels the 2000 ms reset and posts FocusCompleteTask when autofocus
		// is supported.
		this.cameraController.takePicture((result)->{
			if(result == false){
				model.focusStatus = CameraModel.FocusStatus.FOCUS_SUCCESS;
			}else{
				model.focusStatus = CameraModel.FocusStatus.MOVING;
			}
		}, (result)->{
			cameraController.setPreviewing(true);
			handler.removeCallbacks(focusResetRunnable);
			if (getHardwareFeatures() != null && getHardwareFeatures().focusAutoSupported) {
				MainThreadPoster.postToMainThread(new FocusCompleteTask(this));
			}
			model.focusStatus = result ? CameraModel.FocusStatus.FOCUS_SUCCESS : CameraModel.FocusStatus.FOCUS_FAILED;
		});


		this.eventController.addListener(this.listener);
		// The scheme listener is removed again in onDestroy.
		SchemeSender.INSTACNCE.addListener(this.schemeListener);

		// Zoom values outside 0 to the current maximum are ignored; for example, with a maximum of
		// 10, a value of 12 never reaches the hardware.
		this.model.zoomValue.asObservable().subscribe((it)->{
			if (it >= 0 && (int)it <= this.model.maxZoomValue.getValue()) {
				cameraController.setZoom(it);
			}
		});
	}

	/**
	 * Hands the bitmap to SaveTask on the main thread.
	 */
	public void updateThumbnailAsync(Bitmap rotate){
		MainThreadPoster.postToMainThread(new SaveTask(this , rotate));
	}

	public void updateThumbnail(Bitmap source) {
		// Skipped entirely when the device orientation is 0 and mirror mode is on. Otherwise the
		// model's existing thumbnail takes priority over the source.
		if (this.model.getDeviceOrientation() != 0 || !SettingPreference.getInstance().isMirrorMode()) {
			Bitmap bitmap = this.model.getThumbnailBitmap();
			if(bitmap == null)
				bitmap = source;

			if (bitmap == null) {
				return;
			} else {
				int width = DensityUtils.dpToPx(32.0F);
				// The thumbnail is 32 dp wide and width × 4 / 3 tall; for a 96 px width, that is
				// 96 × 128.
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, width * 4 / 3, false);
				Matrix matrix = new Matrix();
				matrix.postRotate(this.model.getDeviceOrientation());
				// A front camera without mirror mode is flipped before rotating: vertically at 90
				// and 270 degrees, horizontally at 0 and 180.
				if (this.isFrontCamera() && !SettingPreference.getInstance().isMirrorMode()) {
					if (this.model.getDeviceOrientation() != 0 && this.model.getDeviceOrientation() != 180) {
						matrix.preScale(1.0F, -1.0F);
					} else {
						matrix.preScale(-1.0F, 1.0F);
					}
				}

				this.model.setThumnailBitmap(Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), matrix, false));
			}
		}
	}

	public void onDestroy() {
		// Disposes each constructor subscription, then clears the composite, then quits the camera
		// thread.
		Iterator<Disposable> iterator = this.disposables.iterator();

		while (iterator.hasNext()) {
			Disposable disposable = iterator.next();
			disposable.dispose();
		}

		SchemeSender.INSTACNCE.removeListener(schemeListener);
		this.subscriptions.clear();
		this.cameraController.quitCameraThread();
	}

	/**
	 * Pausing also cancels any recording, countdown and burst, so none survives in the background.
	 */
	public void onPause(){
		LOG.error("CameraController : onPause ");
		this.cameraController.setPaused(true);
		this.orientationSensor.disable();
		this.angleSensor.disable();
		this.locationProvider.disconnect();
		this.cancelVideoRecording();
		this.cancelTimer();
		this.burstController.reset();
	}

	public void onResume(){
		this.cameraController.setPaused(false);
		orientationSensor.enable();
		// Location updates are connected only while fine location permission is granted.
		if(permissionManager.isGranted("android.permission.ACCESS_FINE_LOCATION")) {
			locationProvider.connect();
		}

		// Clears any countdown left over and sends the flag notification with true.
		cancelTimer();

		if (SodaApplication.launchScreenPending) {
			this.shouldReload = true;
		}
	}

	public boolean canSwitchCamera(){
		return this.cameraController.hasMultipleCameras();
	}

	public void setPreviewTexture(SurfaceTexture filter) {
		cameraController.setPreviewTexture(filter);
	}

	/**
	 * The first callback pauses the renderer and the second forwards each preview frame to the
	 * overlay.
	 */
	public void startPreview(){
		float brightness = this.model.brightness;
		this.cameraController.takePictureWithCallbacks((c) -> {
			this.previewController.pauseRenderer();
		}, (c) -> {
			this.previewController.onPreviewFrame(c);
		});
		this.model.onTakePicture = false;
		// The junit assertion throws AssertionFailedError when the brightness is outside −1 to 1.
		Assert.assertTrue(-1.0F <= brightness && brightness <= 1.0F);
	}

	public void stopPreview(){
		// The hardware preview is stopped before the renderer is released.
		this.cameraController.stopPreview();
		this.previewController.releaseRenderer();
	}

	public CameraParamsConfigurator getHardwareFeatures(){
		return this.cameraController.getHardwareFeatures();
	}

	/**
	 * Counts down one step per second using the model's takeTimerCount. Starting at 3, the runs
	 * give 2, then 1, then 0 with a capture, so the capture comes about 3 s after the countdown
	 * starts.
	 */
	class TimerCaptureTask implements Runnable {
		CameraModel.CameraMode mode;

		public void setMode(CameraModel.CameraMode mode) {
			this.mode = mode;
		}

		@Override
		public void run() {
			LOG.error(new StringBuilder("model.takeTimerCount:").append(model.takeTimerCount).toString());
			if (model.takeTimerCount <= 1) {
				model.takeTimerCount -= 1;
				eventController.notifyIndexChanged(model.takeTimerCount);
				// The mode set by the caller decides whether the countdown ends in a photo or
				// starts video recording.
				if (mode == CameraModel.CameraMode.PHOTO) {
					if (takePhoto()) {
						if (!burstController.isBurstInProgress()) {
							CameraLogReporter.buildCameraLog(model, "camera", "take", "done", null, false, burstController.getShootMode(), owner);
						}

						if (burstController.isBurstMode()) {
							AceLogger.logShortEvent("camera", "take", "burst");
						}
					}
				} else {
					beginVideoRecording();
				}

			} else {
				model.takeTimerCount -= 1;
				eventController.notifyIndexChanged(model.takeTimerCount);
				TimerCaptureTask task = timerTask;
				MainThreadPoster.mainHandler.postDelayed(task, 1000L);
			}
		}
	}

	/**
	 * Also notifies the flag with true and unlocks swipe; removing the callback does nothing when
	 * no countdown is pending.
	 */
	public void cancelTimer() {
		this.model.takeTimerCount = 0;
		this.model.lockSwipe = false;
		TimerCaptureTask task = this.timerTask;
		MainThreadPoster.mainHandler.removeCallbacks(task);
		this.eventController.notifyFlag(true);
	}

	public void cancelVideoRecording() {
		// Acts only when the model reports recording. veryShortVideo marks the clip as discarded,
		// and ReleaseCameraTask is posted to the main thread afterwards.
		if (this.model.isVideoRecording){
			this.videoRecorder.cancel(true);
			this.model.veryShortVideo = true;
			this.model.isVideoRecording = false;
			this.cameraController.prepareCamera();
			this.eventController.notifyFlagOnUi(false);

			MainThreadPoster.postToMainThread(new ReleaseCameraTask(this));
		}
	}

	public void cycleFlashMode() {
		FlashType nextFlash = this.nextFlashType(this.model.getFlashType());
		setFlashType(nextFlash);
	}

	/**
	 * Cycles OFF → ON → TORCH → OFF; any other value also leads to OFF.
	 */
	private FlashType nextFlashType(FlashType type) {
		FlashType next;
		if (type == FlashType.OFF) {
			next = FlashType.ON;
		} else if (type == FlashType.ON) {
			next = FlashType.TORCH;
		} else {
			next = FlashType.OFF;
		}

		return next;
	}

	/**
	 * Does nothing if the type is unchanged. An unsupported type is replaced by the successor of
	 * the current model type, not of the requested one, without a second support check: current
	 * OFF with TORCH unsupported applies ON.
	 */
	public void setFlashType(FlashType flashType) {
		if (model.getFlashType() == flashType) {
			return;
		}

		if (!this.cameraController.isFlashModeSupported(flashType)) {
			LOG.error("is not supported flashType:" + flashType);
			flashType = nextFlashType(this.model.getFlashType());
		}

		cameraController.setFlashMode(flashType);
		model.setFlashType(flashType);
		eventController.notifyFlashChanged();
	}

	public int getCameraId(){
		return this.cameraController.getCameraId();
	}

	public int getTakenAngle() {
		return this.angleSensor.getAngle();
	}

	public void setCameraView(FocusView captureView) {
		this.captureView = captureView;
	}

	/**
	 * Updates the model and notifies listeners without touching the hardware flash.
	 */
	public void applyNextFlashType() {
		FlashType nextFlash = this.nextFlashType(model.getFlashType());
		this.model.setFlashType(nextFlash);
		this.eventController.notifyFlashChanged();
	}

	/**
	 * The camera is reopened only when cameraWidthRatio changes; other ratio changes keep the open
	 * camera. The choice is then persisted and the UI refreshed.
	 */
	public void setAspectRatio2(AspectRatioType aspectRatioType) {
		AspectRatioType originAspectRatio = model.getAspectRatio();
		if (originAspectRatio == aspectRatioType) {
			return;
		}

		this.model.setAspectRatio(aspectRatioType);
		if (aspectRatioType.cameraWidthRatio != originAspectRatio.cameraWidthRatio) {
			this.cameraController.open(this.getCameraId());
		}

		CameraPrefs.getInstance().setAspectRatio(aspectRatioType);
		this.eventController.notifyRefreshOnUi();
	}

	/**
	 * Opens the given id directly, without openCamera's OPENING check or retry reset.
	 */
	static void reopenCamera(CameraTakeController controller, int cameraId) {
		controller.cameraController.open(cameraId);
	}

	/**
	 * Returns without focusing when the preview is inactive, a picture is being taken, features
	 * are unknown, neither autofocus nor metering is supported, or a focus is already running.
	 */
	public void runAutoFocus(Point point, boolean showFocus) {
		LOG.info("=== runAutoFocus BEGIN ===");
		if (!this.cameraController.isPreviewActive()) {
			LOG.warn("runAutoFocus : it's not ready");
		} else if (this.model.onTakePicture) {
			return;
		} else {
			CameraParamsConfigurator features = this.getHardwareFeatures();
			if (features == null) {
				LOG.warn("runAutoFocus : hardwareFeatures is null!!");
			} else if (!features.focusAutoSupported && !features.meteringAreaSupported) {
				LOG.warn("runAutoFocus : it's not support autoFocus");
			} else if (this.model.focusStatus == CameraModel.FocusStatus.FOCUSING) {
				LOG.warn("runAutoFocus : focusStatus is FOCUSING");
			} else {
				if (showFocus) {
					MainThreadPoster.postToMainThread(new PointTapTask(this, point));
				}

				try {
					// Switching to MANUAL makes takePhoto capture right away instead of waiting
					// for focus.
					this.model.focusMode = CameraModel.FocusMode.MANUAL;
					this.model.focusStatus = CameraModel.FocusStatus.FOCUSING;
					this.cameraController.setFocusArea(this.captureView.getFocusRect());
					// The earlier timeout is removed first, so repeated taps keep a single 2000 ms
					// reset pending.
					this.handler.removeCallbacks(this.focusResetRunnable);
					this.handler.postDelayed(this.focusResetRunnable, 2000L);
					LOG.info("=== runAutoFocus call : autoFocus ===");
				} catch (Exception e) {
					// On failure the camera is marked previewing and the focus view cleared,
					// leaving focus status as FOCUSING.
					this.cameraController.setPreviewing(true);
					this.captureView.clear();
					LOG.error("cannot_connect_camera : runAutoFocus", e);
				}
			}
		}
	}

	/**
	 * Loading is shown only outside burst mode. Auto-save or burst keeps the full bitmap;
	 * otherwise it is scaled down to the render view's maximum only when both sides exceed it.
	 * With a maximum of 1080×1440, 3000×4000 is scaled, but 1000×4000 is kept. The three ratio
	 * branches behave the same.
	 */
	@MainThread
	public void processTakenPicture(final Bitmap old, final RotationState rotationState) {
		if (!burstController.isBurstMode()) {
			previewController.showLoading();
		}
		model.profiler.tockWithDebug("takePicture:onCompleteTakePicture");
		this.eventController.notifyFlag(false);
		updateThumbnail(old);
		model.profiler.tockWithDebug("takePicture:applyCameraEffect start");
		Size maxSize = previewController.getCameraRenderView().getMaxSize(old);
		Bitmap image;
		boolean isAutoSave = CameraPrefs.getInstance().isAutoSave() || burstController.isBurstMode();
		if (isAutoSave) {
			image = old;
		} else if (model.getAspectRatio() == AspectRatioType.ONE_TO_ONE) {
			if (maxSize.width < old.getWidth() && maxSize.height < old.getHeight()) {
				image = Bitmap.createScaledBitmap(old, maxSize.width, maxSize.height, true);
			} else {
				image = old;
			}
		} else if (model.getAspectRatio() == AspectRatioType.THREE_TO_FOUR) {
			if (maxSize.width < old.getWidth() && maxSize.height < old.getHeight()) {
				image = Bitmap.createScaledBitmap(old, maxSize.width, maxSize.height, true);
			} else {
				image = old;
			}
		} else if (maxSize.width < old.getWidth() && maxSize.height < old.getHeight()) {
			image = Bitmap.createScaledBitmap(old, maxSize.width, maxSize.height, true);
		} else {
			image = old;
		}

		previewController.getCameraRenderView().applyCameraEffect(image, false, rotationState, new BitmapFrameHandler(this , image , old , rotationState));

	}

	/**
	 * Runs SaveBitmapTask on the disk executor; the callback may be null.
	 */
	public void saveTakenBitmap(Bitmap image, @Nullable PictureCallback pictureCallback) {
		model.profiler.tockWithDebug("takePicture:saveTakenBitmap start");
		(new SafeAsyncTaskEx(new SaveBitmapTask(this , image , pictureCallback))).executeOnExecutor(ThreadPools.diskExecutor, new Void[0]);
	}


	/**
	 * Result callback for saveTakenBitmap.
	 */
	public static interface PictureCallback {
		public void onSuccess();
		public void onError();
	}

}
