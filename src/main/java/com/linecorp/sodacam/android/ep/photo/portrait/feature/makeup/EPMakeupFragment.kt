/*
 * Runs the portrait makeup edit screen. It inflates the makeup layout and connects the bottom
 * makeup view and the power seek bar to EPMakeupViewModel. Face detection results flow into a
 * FaceDetectController, whose callbacks report the chosen track and the detection state back to
 * the view model. Controller events from the view model are run against the MakeupViewController,
 * and Rx streams drive the seek bar only after the view model reports its data as initialized. The
 * binding exists only between onCreateView and onDestroyView, so delayed runnables read _binding
 * with null checks and do nothing after the view is gone.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.lifecycleScope

import com.linecorp.kuru.layer.CommandPushDetailType
import com.linecorp.sodacam.android.ep.ControllerLazy
import com.linecorp.sodacam.android.ep.EPTwoDepthFragment
import com.linecorp.sodacam.android.ep.common.face.FaceDetectContent
import com.linecorp.sodacam.android.ep.common.face.FaceDetectController
import com.linecorp.sodacam.android.ep.ext.editViewModels
import com.linecorp.sodacam.android.ep.ext.lazyTooltipUiHandler
import com.linecorp.sodacam.android.ep.model.EditCommonUI
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent as NClickData
import com.linecorp.sodacam.android.ep.photo.EPSnapshotViewModel
import com.linecorp.sodacam.android.ep.photo.model.FaceDetectedState
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.scheme.MakeupSchemeParser
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitMakeupBinding
import com.fendezo.baobab.editor.image.layer.MakeupExtraData
import com.fendezo.common.beauty.domain.model.BeautyContainer
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.xml.extension.launchInLifecycleScope as launchOnLifecycle

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitFirstOrDefault

import unnamed.AppPreferences
import unnamed.BeautyController
import unnamed.BeautyControllerLifecycle
import unnamed.DefaultControllerLifecycle
import unnamed.ExtrasProducer
import unnamed.FaceDetectListener
import unnamed.EventSignal as FaceDetectResult2
import unnamed.FaceDetectionEvent
import unnamed.FactoryProducer
import unnamed.FeatureController
import unnamed.HandlerUtils as MainHandler
import unnamed.MakeupEventState
import unnamed.MakeupStreamTransformer
import unnamed.MakeupViewController
import unnamed.ResourceStrings
import unnamed.SchemeRequest
import unnamed.StoreProducer
import unnamed.CustomToast as ToastBuilder
import com.linecorp.sodacam.android.utils.addTo
import unnamed.lazyFaceDetectController

@StabilityInferred(parameters = 0)
class EPMakeupFragment : EPTwoDepthFragment() {

    /**
     * Built lazily, and its lambdas read the binding only when called, so the controller must not
     * be used before onCreateView has set _binding.
     */
    private val faceDetectController: FaceDetectController by lazyFaceDetectController(
        getFaceGuideLayout = { binding.faceGuideLayout },
        getContainerBanner = { binding.containerBanner },
        faceDetectContent = FaceDetectContent.MAKEUP,
        listener = object : FaceDetectListener {
            // Only the track id is forwarded, together with the current subscription state; the
            // isFrontCam flag is not used here.
            override fun onTrackSelected(trackId: Int, isFrontCam: Boolean) {
                makeupViewModel.updateCurrentTrackId(trackId, subscriptionViewModel.isSubscribed())
            }

            // An empty list becomes NotDetected with no count, and any other list becomes Detected
            // with its size, so three ids give Detected with a count of 3.
            override fun onFacesDetected(trackIdList: List<Int>) {
                val event = trackIdList.run {
                    if (isEmpty()) FaceDetectionEvent(FaceDetectedState.NotDetected)
                    else FaceDetectionEvent(FaceDetectedState.Detected, trackIdList.size)
                }
                makeupViewModel.updateFaceDetectionEvent(event)
            }
        }
    )

    private val makeupViewModel: EPMakeupViewModel by editViewModels { EPMakeupViewModel.factory() }

    private val controller: MakeupViewController by ControllerLazy(
        StoreProducer(this),
        FactoryProducer(this),
        ExtrasProducer(this),
        // The lifecycle kind depends on which controller type is requested
        if (MakeupViewController::class == BeautyController::class) BeautyControllerLifecycle()
        else DefaultControllerLifecycle(),
        { controllers().makeupController() }
    )

    /**
     * When the handler cancels the feature, it disables the FeatureController it is given.
     */
    private val tooltipController: FeatureController by lazyTooltipUiHandler(
        getTooltipView = { binding.editTextTooltip },
        cancelFeature = { it.setEnabled(false) }
    )

    /**
     * Backing field for the view binding; it is set in onCreateView and cleared in onDestroyView.
     */
    private var _binding: FragmentEditPhotoPortraitMakeupBinding? = null

    /**
     * requireNotNull throws IllegalArgumentException when this is read outside the view's
     * lifetime.
     */
    private val binding: FragmentEditPhotoPortraitMakeupBinding
        get() = requireNotNull(_binding)

    /**
     * Set by handleScheme when the scheme requests a tooltip, and used up once by
     * showTooltipIfNeeded to force the banner to show.
     */
    private var tooltipPending = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentEditPhotoPortraitMakeupBinding.inflate(inflater, container, false)
        // The makeup view gets the view model before the binding is published to _binding.
        binding.editMakeupBottomView.setMakeUpViewModel(makeupViewModel, false)
        _binding = binding
        // Reads through the checked getter, which succeeds because _binding was assigned on the
        // line above.
        return this.binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any touch hides a visible banner at once, and returning false leaves the touch
        // unconsumed so it still passes on to other handlers.
        binding.tooltipTouchView.setOnTouchListener { _, _ ->
            if (binding.tooltipBanner.visibility == View.VISIBLE) hideBannerNow()
            false
        }
        setUpPowerSeekBar()
        showTooltipIfNeeded()
    }

    /**
     * A pending scheme request forces the banner to show, whatever the waiting flag or count says.
     * Otherwise the method returns when the shared waiting flag is set or the stored count is zero
     * or less. For example, a count of 2 shows the banner and leaves 1.
     */
    private fun showTooltipIfNeeded() {
        if (tooltipPending) {
            tooltipPending = false
        } else if (EPMakeupViewModel.isEditViewTooltipShowWaiting ||
            AppPreferences.getInstance().getMakeupTooltipCount() <= 0L
        ) {
            return
        }

        // The flag lives on EPMakeupViewModel, not on this instance, and this method only ever
        // sets it to true.
        EPMakeupViewModel.isEditViewTooltipShowWaiting = true

        val prefs = AppPreferences.getInstance()
        // The count is lowered even for a forced show, so a forced show at a count of 0 stores -1.
        prefs.setMakeupTooltipCount(prefs.getMakeupTooltipCount() - 1L)

        // Any earlier hide is cancelled before a new one is posted, so the banner always stays up
        // for the full 3000 ms.
        MainHandler.removeCallbacks(hideBannerRunnable)
        binding.tooltipBanner.visibility = View.VISIBLE
        MainHandler.postDelayed(hideBannerRunnable, 3000L)
    }

    override val transition get() = makeupViewModel.featureState

    override fun processScheme(schemeData: String) {
        // An empty parse result is skipped, so the current makeup style is left unchanged.
        MakeupSchemeParser.parse(schemeData).takeUnless { it.isEmpty() }?.let {
            binding.editMakeupBottomView.setUpMakeupStyle(it)
        }
        // Only records the request here; the banner is shown the next time showTooltipIfNeeded
        // runs.
        if (SchemeRequest(schemeData).isTriggerTooltip()) {
            tooltipPending = true
        }
    }

    override suspend fun awaitSnapshotFeature(isVip: Boolean): EPSnapshotViewModel.Info {
        // The VIP flag travels to the snapshot in MakeupExtraData, and onComplete calls
        // onSnapshotApplied once the snapshot is done.
        val data = MakeupExtraData().apply {
            this.isVip = isVip
        }
        return EPSnapshotViewModel.Info(
            data,
            CommandPushDetailType.MAKEUP,
            createImageForSave(),
            complete = { onSnapshotApplied() }
        )
    }

    override suspend fun onReadyController() {
        tooltipController.setEnabled(true)

        // If the observable completes without emitting, an empty FaceDetectResult2 is passed on
        // instead.
        val faceDetectResult = controller.observeFaceDetectResult().awaitFirstOrDefault(FaceDetectResult2.empty())
        faceDetectController.setFaceDetectResult(faceDetectResult!!)
    }

    override suspend fun prepareController() {
        super.prepareController()
        // The makeup list is requested each time the feature turns on, after the base setup.
        loadMakeupList()
    }

    override fun getTransitionViews() = listOf<View>(binding.containerFeature)

    override fun setUpCollectEvent() {
        viewLifecycleOwner.launchOnLifecycle {
            // Each controller event is run against the controller, and the collection is tied to
            // the view lifecycle.
            makeupViewModel.controllerEventFlow.collect {
                it.execute(controller)
            }
        }
        viewLifecycleOwner.launchOnLifecycle {
            makeupViewModel.bottomViewEventFlow.collect {
                when (it) {
                    is MakeupEventState.UpdateUI -> binding.editMakeupBottomView.updateUIAndResetPower()
                }
            }
        }
    }

    override fun setUpCollectState() {
        viewLifecycleOwner.launchOnLifecycle {
            // Shows or hides the face guide to follow the view model's latest visibility value.
            makeupViewModel.faceGuideVisibleFlow.collect {
                if (it) faceDetectController.showFaceGuide()
                else faceDetectController.hideFaceGuide()
            }
        }
    }

    override fun findCommonUi(commonUI: EditCommonUI): View? {
        // Only the revert and loading views are provided; every other common UI kind gets null.
        return when (commonUI) {
            EditCommonUI.ORIGINAL -> binding.btnOriginal
            EditCommonUI.LOADING -> binding.viewLoading
            else -> null
        }
    }

    override fun getFeatureNClick(): NClickData {
        // The face ids are ordered from the largest face to the smallest. The biggest face's
        // applied makeup is used when available, and otherwise the list for the current track is
        // used.
        val trackIds = binding.faceGuideLayout.faceGuideView.getFaceIdsBySizeDesc()

        val appliedMakeupList = makeupViewModel.getAppliedMakeupListOfBiggestFace(trackIds)
            ?: makeupViewModel.getAppliedMakeupList(makeupViewModel.currentTrackId)

        return NClickData.Makeup(appliedMakeupList)
    }

    override val loadingState get() = makeupViewModel.uiState

    override fun onFeatureStart() {
        binding.editMakeupBottomView.setOnBtnClickListner(object : EPMakeUpBottomView.OnBtnClickListener {
            override fun onConfirm() {
                applyFeature()
            }

            override fun onError() {
                // Shows the shared temporary-error text in a centered error toast for 2000 ms.
                ToastBuilder.create(
                    requireContext(),
                    ResourceStrings.getString(R.string.common_temporary_error),
                    2000L,
                    R.layout.toast_error_tooltip
                ).apply {
                    setGravity(Gravity.CENTER, 0, 0)
                }.show()
            }

            override fun onCancel() {
                onDismissFeature()
            }
        })
    }

    override fun releaseController() {
        // The selection is cleared before the base class turns the feature off.
        binding.editMakeupBottomView.clearSelection()
        super.releaseController()
    }

    private fun updatePowerSeekBar(
        trackId: Int,
        selectedMakeup: Makeup,
        contentStyle: Content,
        content: Content
    ) {
        // Chooses which of the selected makeup's content or style sets the seek bar, through the
        // view model.
        val selectedContentOrStyle = makeupViewModel.getSelectedContentOrStyle(selectedMakeup)

        // A real selection shows the bar, resets it and marks its default power. With no selection
        // the bar becomes INVISIBLE, which keeps its layout space.
        if (!selectedContentOrStyle.isNone()) {
            binding.seekBar.visibility = View.VISIBLE
            binding.seekBar.resetProgress()
            binding.seekBar.setDefaultValue(makeupViewModel.getDefaultPower(selectedContentOrStyle))
        } else {
            binding.seekBar.visibility = View.INVISIBLE
        }

        // Publishes the stored power for this track and selection, and the power observer turns it
        // into bar progress.
        val power = makeupViewModel.getPower(trackId, selectedMakeup, selectedContentOrStyle)
        makeupViewModel.onChangedPower.onNext(power)
    }

    private fun setUpPowerObservers() {
        // After data is initialized, each power value becomes progress on the bar, so a power of
        // 0.75 gives 75.
        makeupViewModel.onDataInitialized
            .filter { it }
            .flatMap {
                makeupViewModel.onChangedPower
            }
            .subscribe {
                binding.seekBar.setEffectiveProgress(Math.round(it * 100.0f))
            }.addTo(compositeDisposable)

        // Pairs the latest style with the latest content and refreshes the bar for the current
        // track whenever a makeup is selected.
        makeupViewModel.onDataInitialized
            .filter { it }
            .flatMap {
                Observable.combineLatest(
                    makeupViewModel.selectedContentStyle,
                    makeupViewModel.onSelectedMakeupContent
                ) { contentStyle: Content, content: Content -> contentStyle to content }
            }
            .compose(MakeupStreamTransformer())
            .subscribe { (contentStyle, content) ->
                val selectedMakeup = makeupViewModel.selectedMakeup
                if (selectedMakeup != null) {
                    updatePowerSeekBar(makeupViewModel.currentTrackId, selectedMakeup, contentStyle, content)
                }
            }.addTo(compositeDisposable)
    }

    private fun setUpPowerSeekBar() {
        // Observers are subscribed before the seek bar type and listener are set up.
        setUpPowerObservers()
        binding.seekBar.setSeekbarType(SodaPowerSeekBar.SeekBarType.EP_WHITE)
        binding.seekBar.setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SodaPowerSeekBar, progress: Int, fromUser: Boolean) {
                // Only changes made by the user are cached, but every change is published to
                // onChangedPower.
                if (fromUser) makeupViewModel.cachePower(seekBar.snowValue)
                makeupViewModel.onChangedPower.onNext(seekBar.snowValue)
            }

            override fun onStartTrackingTouch(seekBar: SodaPowerSeekBar) {
                // Tells the face detect controller that the seek bar is being touched.
                faceDetectController.onSeekBarTouch()
            }
        })
    }

    private fun loadMakeupList() {

        // Returns early while a download is running. Downloading is set to true only before the
        // first load, so later reloads leave that state as it is.
        if (makeupViewModel.isDownloading.value!!) {
            return
        } else if (makeupViewModel.isLoadedOnce.value == false) {
            makeupViewModel.isDownloading.onNext(true)
        }

        // Marks the data as initialized, so the seek bar observers start, and clears the
        // downloading state.
        val success = Runnable {
            makeupViewModel.notifyDataIsInitialized()
            makeupViewModel.isDownloading.onNext(false)
            makeupViewModel.isLoadedOnce.onNext(true)
        }

        // The success and error callbacks both run the same runnable, so a failed load still marks
        // the data as initialized and ends the download.
        compositeDisposable.add(
            makeupViewModel.getMakeupList(true, false)
                .map { data ->
                    BeautyContainer.populateGlobalMakeup(data)
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe({ success.run() }, { success.run() })
        )
    }

    private fun hideBanner() {
        // Null-safe because this runs from a delayed runnable that may fire after the view is
        // destroyed.
        _binding?.tooltipBanner?.visibility = View.GONE
    }

    private val hideTooltipTextRunnable = Runnable {
        hideTooltipText()
    }

    private fun hideTooltipText() {
        _binding?.editViewTooltip?.visibility = View.GONE
    }

    private val showTooltipTextRunnable = Runnable {
        showTooltipText()
    }

    private fun showTooltipText() {
        _binding?.editViewTooltip?.visibility = View.VISIBLE
    }

    /**
     * Cancels any pending hide, sets the text, shows it on the next post and hides it after
     * duration. A new call restarts the timer, so a duration of 2000 hides the text 2 s after the
     * latest call.
     */
    fun showEditViewTooltip(tooltipText: String, duration: Long) {
        lifecycleScope.launch {
            binding.editViewTooltip.run {
                removeCallbacks(hideTooltipTextRunnable)
                text = tooltipText
                post(showTooltipTextRunnable)
                postDelayed(hideTooltipTextRunnable, duration)
            }
        }
    }

    private val hideBannerRunnable = Runnable {
        hideBanner()
    }

    /**
     * Cancels the scheduled hide and runs it right away, so no late callback is left behind.
     */
    private fun hideBannerNow() {
        MainHandler.removeCallbacks(hideBannerRunnable)
        hideBannerRunnable.run()
    }
}
