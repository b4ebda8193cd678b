/*
 * Drives the camera capture screen by reading shared activity-scoped view models and turning their
 * values into view changes: the volume icon, VIP badge, countdown, caption, mute state, volume-key
 * routing and camera exit. Most members are small predicates and mappers over emitted values, such
 * as previous/current content-state pairs, record status and popup flags, which feed these view
 * updates. State shared across methods is the nullable view references, the paused and
 * front-camera flags, and a guide-visibility subject. Helpers that dereference views with !! throw
 * NullPointerException unless those views have already been assigned.
 */
package com.linecorp.sodacam.android.camera.view

import android.content.Context
import android.media.AudioManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.camera.controller.CameraAngleViewModel
import com.linecorp.sodacam.android.camera.controller.CameraEventViewModel
import com.linecorp.sodacam.android.camera.controller.CameraTakeController
import com.linecorp.sodacam.android.camera.eventcamera.FeedCameraActivity
import com.linecorp.sodacam.android.camera.gnb.GNBFragment
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.CameraMode
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.record.model.RecordStatus
import com.linecorp.sodacam.android.camera.view.banner.CameraPopupViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.CameraBottomEventLayout
import com.linecorp.sodacam.android.camera.view.bottomlayout.CameraBottomViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.view.centerlayout.CameraTakePreviewViewModel
import com.linecorp.sodacam.android.camera.view.centerlayout.CenterLayout
import com.linecorp.sodacam.android.camera.view.centerlayout.PreviewTooltipState
import com.linecorp.sodacam.android.camera.view.confirmlayout.CameraTakeConfirmLayer
import com.linecorp.sodacam.android.camera.vm.CameraModelBridge
import com.linecorp.sodacam.android.camera.vm.CameraTooltipViewModel
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.saver.SaveNClicksSender
import com.linecorp.sodacam.android.purchase.PriceFormatter
import com.linecorp.sodacam.android.san.unlock.SodaVipPosition
import com.fendezo.common.beauty.domain.BeautyDomainRepository
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.FaceShape
import io.reactivex.subjects.BehaviorSubject
import unnamed.ActivityHolder
import unnamed.AppExecutors
import unnamed.AppInfo
import unnamed.CameraContentState
import unnamed.CameraExitHelper
import unnamed.CameraPopupCoordinator
import unnamed.CameraPreferences
import unnamed.CameraScreen
import unnamed.CameraTakeState
import unnamed.CaptionEvent
import unnamed.EventLogger
import unnamed.Kepler

class CameraTakeFragment : GNBFragment(), CameraScreen {

    /**
     * View references start null and are assigned outside these methods; each helper that uses !!
     * on one of them needs it set first.
     */
    private var cameraContainerView: View? = null
    private var captureImageView: ImageView? = null
    private var bottomLayer: View? = null
    private var countdownView: TextView? = null
    private var bottomContainer: ViewGroup? = null
    private var captionView: TextView? = null
    private var centerLayout: CenterLayout? = null
    /**
     * Despite its type, it is used only by showCaption to get the camera bottom padding for an
     * aspect ratio.
     */
    private var layoutCalculator: ActivityHolder? = null
    /**
     * Written only by updateFrontCamera within these methods.
     */
    private var isFrontCamera = false
    private var bottomEventLayout: CameraBottomEventLayout? = null
    private var confirmLayer: CameraTakeConfirmLayer? = null

    /**
     * Scoped to the activity, so every fragment of that activity shares one instance; the first
     * access calls requireActivity, which throws IllegalStateException if the fragment is not
     * attached.
     */
    private val cameraTooltipViewModel: CameraTooltipViewModel by lazy {
        ViewModelProvider(requireActivity())[CameraTooltipViewModel::class.java]
    }
    private val beautyViewModel: BeautyViewModel by lazy {
        ViewModelProvider(requireActivity())[BeautyViewModel::class.java]
    }
    private val cameraModeViewModel: CameraModeViewModel by lazy {
        ViewModelProvider(requireActivity())[CameraModeViewModel::class.java]
    }
    private val cameraTakePreviewViewModel: CameraTakePreviewViewModel by lazy {
        ViewModelProvider(requireActivity())[CameraTakePreviewViewModel::class.java]
    }
    private val cameraPopupViewModel: CameraPopupViewModel by lazy {
        ViewModelProvider(requireActivity())[CameraPopupViewModel::class.java]
    }
    private val cameraModelBridge: CameraModelBridge by lazy {
        ViewModelProvider(requireActivity())[CameraModelBridge::class.java]
    }
    private val cameraAngleViewModel: CameraAngleViewModel by lazy {
        ViewModelProvider(requireActivity())[CameraAngleViewModel::class.java]
    }
    private val cameraBottomViewModel: CameraBottomViewModel by lazy {
        ViewModelProvider(requireActivity())[CameraBottomViewModel::class.java]
    }
    private val cameraEventViewModel: CameraEventViewModel by lazy {
        ViewModelProvider(requireActivity())[CameraEventViewModel::class.java]
    }
    /**
     * The field name differs from its type; it holds the activity-scoped CameraPopupCoordinator.
     */
    private val cameraStateViewModel: CameraPopupCoordinator by lazy {
        ViewModelProvider(requireActivity())[CameraPopupCoordinator::class.java]
    }

    /**
     * No initial value, so subscribers get nothing until hideGuideView emits false; afterwards new
     * subscribers get the latest value immediately.
     */
    private val flagSubject = BehaviorSubject.create<Boolean>()
    /**
     * Read by isCaptionAllowed to block captions while paused.
     */
    private var isPaused = false

    /**
     * Turns beauty and face-shape models into display text for formatBeauty and formatFaceShape.
     */
    private val beautyFormatter = BeautyDomainRepository()

    companion object

    /**
     * GONE also frees the icon's layout space, unlike INVISIBLE.
     */
    private fun setVolumeIconVisible(visible: Boolean) {
        captureImageView!!.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The badge shows only if the caller allows it, the user is not VIP, and either high quality
     * mode is off or high-res is both participating and unlocked; for example, a non-VIP in high
     * quality mode who is participating but not unlocked gets no badge.
     */
    private fun refreshVipVisibility(isVisible: Boolean) {
        val highResState = Kepler.sanUnlockFeature().getUnlockState(SodaVipPosition.HIGH_RES)
        setVipBadgeVisible(
            isVisible &&
                !PriceFormatter.isVipUser() &&
                (!qualityModeViewModel.getQualityMode().isHighQualityMode ||
                    highResState.isParticipating() && highResState.isUnlocked())
        )
    }

    private fun hideBottomSubMenu() {
        bottomEventLayout?.hideSubMenu()
    }

    /**
     * Hides the guide layer and also reports it as hidden to flagSubject observers.
     */
    private fun hideGuideView() {
        bottomLayer?.visibility = View.GONE
        flagSubject.onNext(false)
    }

    // Face shape list is the second depth of the face tab in the beauty list.
    private fun isFaceShapeListVisible(faceShape: FaceShape): Boolean {
        // True only when the beauty list is open, its second depth is shown, and the FACE tab is
        // selected.
        return beautyViewModel.isBeautyListVisible() &&
            beautyViewModel.is2DepthListVisibleValue() &&
            beautyViewModel.getSelectedBeautyTab() == BeautyViewModel.Tab.FACE
    }

    /**
     * The hidden flag is applied on every emission, but the more layer is closed and content sound
     * is updated only when the content id changes; toggling visibility on the same item leaves
     * both alone.
     */
    private fun onContentStateChanged(states: Pair<CameraContentState, CameraContentState>) {
        val (previous, current) = states
        centerLayout?.setContentHidden(current.isHidden())
        if (previous.getId() != current.getId()) {
            cameraModel.setMoreLayerVisible(false, true)
            contentSoundViewModel.onContentChanged(current.getItem())
        }
    }

    /**
     * Only a Shown tooltip is moved to Hidden; any other state is left as is.
     */
    private fun dismissPreviewTooltip() {
        if (previewTooltipViewModel.getTooltipState() == PreviewTooltipState.Shown) {
            previewTooltipViewModel.setTooltipState(PreviewTooltipState.Hidden)
        }
    }

    // Remembers the selected filter and style; "no filter" (-1) is stored as 0.
    private fun saveLastEffect() {
        val selectedFilterId = cameraFilterViewModel.selectedSodaFilterModel.id
        // For example, -1 is stored as 0 and 7 is stored as 7.
        val filterId = if (selectedFilterId == -1L) 0L else selectedFilterId
        CameraPreferences.getInstance().setLastFilterId(filterId)
        val styleId = styleViewModel.getSelectedStyle().getId()
        CameraPreferences.getInstance().setLastStyleId(styleId)
    }

    /**
     * A count of 0 hides the view and finishes the burst shot; any other count shows it as text,
     * for example 3 shows "3".
     */
    private fun updateCountdownView(countdownCount: Int) {
        countdownView!!.apply {
            // Cancelling stops any running animation, and the alpha and scale reset below undo
            // what that animation may have changed before the new number appears.
            animate().cancel()
            if (countdownCount == 0) {
                visibility = View.GONE
                burstShotViewModel.finish()
            } else {
                alpha = 1f
                scaleX = 1f
                scaleY = 1f
                visibility = View.VISIBLE
                text = countdownCount.toString()
            }
        }
        // Called in both branches, so it also runs right after finish() when the count reaches 0.
        burstShotViewModel.countDown()
    }

    // Muting remembers the current music volume so that unmuting can restore it.
    private fun setVolumeMuted(enabled: Boolean) {
        val audioManager = requireActivity().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val volume: Int
        if (enabled) {
            // The current volume must be saved before it is forced to 0, or unmuting would have
            // nothing to restore.
            contentSoundViewModel.saveVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
            volume = 0
        } else {
            volume = contentSoundViewModel.getSavedVolume()
        }
        // The stream is touched only when its volume differs from the target; the flag removes any
        // queued sounds or vibrations.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != volume) {
            audioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                volume,
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
            )
        }
        // The icon is selected when sound is on, that is, when not muted.
        captureImageView!!.isSelected = !enabled
    }

    private fun isAnyTrue(first: Boolean, second: Boolean, third: Boolean): Boolean {
        return first || second || third
    }

    private fun formatFaceShape(faceShape: FaceShape): CharSequence {
        return beautyFormatter.getFaceShapeText(faceShape)
    }

    /**
     * The previous state is dropped.
     */
    private fun selectCurrentState(states: Pair<CameraContentState, CameraContentState>): CameraContentState {
        val (_, current) = states
        return current
    }

    /**
     * In PHOTO mode the key logs a take click and goes to the confirm layer if the confirm screen
     * is showing, otherwise to the bottom layout; in VIDEO mode it goes to the controller; any
     * other mode does nothing.
     */
    private fun handleVolumeKey() {
        if (cameraModeViewModel.getCameraMode() == CameraMode.PHOTO) {
            SaveNClicksSender.sendTakeClick("volume")
            if (cameraModel.isConfirmScreen) {
                confirmLayer!!.onVolumeKeyPressed()
                return
            }
            bottomEventLayout!!.onVolumeKeyPressed()
            return
        }
        if (cameraModeViewModel.getCameraMode() == CameraMode.VIDEO) {
            cameraController.onVolumeKeyPressed()
        }
    }

    private fun createTakeState(): CameraTakeState {
        return CameraTakeState()
    }

    private fun isConfirmScreenState(screenState: CameraModel.ScreenState): Boolean {
        return screenState == CameraModel.ScreenState.CONFIRM
    }

    /**
     * The error is not inspected; the burst shot is always cancelled and the countdown hidden.
     */
    private fun onBurstShotError(error: Throwable) {
        burstShotViewModel.cancel()
        countdownView!!.visibility = View.GONE
    }

    private fun updateFrontCamera(isFront: Boolean) {
        isFrontCamera = isFront
    }

    /**
     * Throws on a null value; the value goes to the model's subject first, then to the tooltip
     * view model.
     */
    private fun onBottomMenuVisibilityChanged(visible: Boolean?) {
        val anyBottomMenuVisible: BehaviorSubject<Boolean> = cameraModel.anyBottomMenuVisible
        anyBottomMenuVisible.onNext(visible!!)
        cameraTooltipViewModel.setBottomMenuVisible(visible)
    }

    // Beauty list is the first depth of the face tab.
    private fun isBeautyListVisible(beauty: Beauty): Boolean {
        return beautyViewModel.isBeautyListVisible() &&
            !beautyViewModel.is2DepthListVisibleValue() &&
            beautyViewModel.getSelectedBeautyTab() == BeautyViewModel.Tab.FACE
    }

    private fun isContentShown(item: CameraContentState): Boolean {
        return !item.isHidden()
    }

    private fun isRecordingStatus(recordStatus: RecordStatus): Boolean {
        // Compares against the enum constant spelled RECODING.
        return recordStatus == RecordStatus.RECODING
    }

    /**
     * blocked is dereferenced only when enabled is true, so a null blocked with enabled false
     * returns false without throwing.
     */
    private fun isEnabledAndNotBlocked(enabled: Boolean, blocked: Boolean?): Boolean {
        return if (enabled) !blocked!! else false
    }

    /**
     * The caption's content is not read; only the paused flag decides.
     */
    private fun isCaptionAllowed(caption: CaptionEvent): Boolean {
        return !isPaused
    }

    /**
     * Does nothing when detached; a FeedCameraActivity takes over back handling itself.
     */
    private fun exitCamera() {
        val activity: FragmentActivity = activity ?: return
        if (activity is FeedCameraActivity) {
            activity.handleBack()
            return
        }
        // The ids are read on the calling thread before the background hop, and filter -1 becomes
        // 0 as in saveLastEffect.
        val styleId = styleViewModel.getSelectedStyle().getId()
        val filterId = if (cameraFilterViewModel.selectedSodaFilterModel.id == -1L) 0L
        else cameraFilterViewModel.selectedSodaFilterModel.id
        AppExecutors.background.execute { exitInBackground(styleId, filterId) }
        // Logged right away, without waiting for the background exit to finish.
        EventLogger.send("app", "bas", "apptype", "" + AppInfo.getAppType())
    }

    private fun isNotTrue(value: Boolean?): Boolean {
        // Throws on null.
        return !value!!
    }

    private fun formatBeauty(beauty: Beauty): CharSequence {
        return beautyFormatter.getBeautyText(beauty)
    }

    private fun onContentStateSelected(state: CameraContentState) {
        selectContentItem(state.getItem())
    }

    /**
     * Runs on the background executor thread started by exitCamera.
     */
    private fun exitInBackground(styleId: Long, filterId: Long) {
        CameraExitHelper.onExit(cameraController, styleId, filterId)
    }

    private fun isPopupAllowed(
        isConfirm: Boolean,
        isRecording: Boolean,
        isGnbCameraOnTop: Boolean,
        isExpiredPopupShowing: Boolean,
        sanUnlockDialogShowing: Boolean
    ): Boolean {
        // All five must hold; for example, a top GNB camera that is not recording, not on the
        // confirm screen and has no expired popup still returns false while the unlock dialog is
        // showing.
        return !isConfirm && !isRecording && isGnbCameraOnTop && !isExpiredPopupShowing && !sanUnlockDialogShowing
    }

    private fun isTrue(value: Boolean?): Boolean {
        return value!!
    }

    // Caption sits above the confirm layer's bottom area, or above the camera bottom area otherwise.
    private fun showCaption(caption: CaptionEvent) {
        // Takes the message from the event's first component.
        val (message) = caption
        // An empty message changes nothing, so padding, visibility and listeners keep their
        // previous values.
        if (message.length > 0) {
            captionView!!.text = message
            val confirmBottomHeight = confirmLayer!!.getBottomLayoutHeight()
            // On the confirm screen with a bottom height of 0, the padding falls back to the
            // aspect-ratio calculation.
            if (cameraModel.isConfirmScreen && confirmBottomHeight > 0) {
                bottomContainer!!.setPadding(0, 0, 0, confirmBottomHeight)
            } else {
                val calculator = layoutCalculator!!
                val type: AspectRatioType = cameraRatioViewModel.aspectRatio
                bottomContainer!!.setPadding(0, 0, 0, calculator.getBottomPadding(type, false))
            }
            bottomContainer!!.visibility = View.VISIBLE
            // Listeners are set again on every shown caption, replacing the earlier ones.
            bottomContainer!!.setOnClickListener { onCaptionContainerClick(it) }
            captionView!!.setOnClickListener { onCaptionClick(it) }
        }
    }

    /**
     * The factory is created with the model's current run mode, so the quality-mode view model is
     * built for that mode.
     */
    private fun createQualityModeFactory(): ViewModelProvider.Factory =
        QualityModeViewModel.Factory(cameraModel.cameraRunMode)

    private fun hideCountdownView(value: Boolean?) {
        // The argument is ignored; the countdown is always hidden.
        countdownView!!.visibility = View.GONE
    }
}
