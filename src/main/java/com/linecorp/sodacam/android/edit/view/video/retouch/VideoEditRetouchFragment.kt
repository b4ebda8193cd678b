/*
 * Runs the face retouch step of the video editor: it binds its layout, wires activity-scoped view
 * models and callbacks, builds the controllers and handlers, and answers their calls as the
 * RetouchListView. onViewCreated must run initViewModels, initControllers, initRetouchHandlers and
 * setupRetouchUi in that order, because each stage passes on objects made by the one before it.
 * The handlers share the Rx subjects declared here and one CompositeDisposable, so an emission or
 * a clear in one place reaches all of them. Face detection loads a model, waits for the player,
 * prepares the controller, then registers listeners and resumes playback. Confirming or pressing
 * back releases everything, applies the retouch and reports through the result callback.
 */
package com.linecorp.sodacam.android.edit.view.video.retouch

import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.media3.exoplayer.SeekParameters
import androidx.recyclerview.widget.LinearLayoutManager
import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.sodacam.android.camera.widget.PinchZoomController
import com.linecorp.sodacam.android.edit.EditModeType
import com.linecorp.sodacam.android.edit.glass.GlassController
import com.linecorp.sodacam.android.edit.sensetime.SensetimeModelHelper
import com.linecorp.sodacam.android.edit.sensetime.SensetimeModelLoader
import com.linecorp.sodacam.android.edit.video.VideoInputManager
import com.linecorp.sodacam.android.edit.view.video.VideoEditScopeViewModel
import com.linecorp.sodacam.android.edit.view.video.getPlayer
import com.linecorp.sodacam.android.edit.view.video.getVideoInfo
import unnamed.getSurfaceRect
import unnamed.setRetouchTime
import unnamed.setSelectedFaceId
import com.linecorp.sodacam.android.edit.view.video.face.FaceClusteringViewModel
import com.linecorp.sodacam.android.edit.view.video.retouch.face.FaceAdapter
import com.linecorp.sodacam.android.edit.view.video.retouch.face.FaceDetectResult
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.sodacam.databinding.FragmentVideoEditRetouchBinding
import com.linecorp.sodacam.android.vip.VipContentViewModel
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import com.fendezo.soda.android.R
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.ClusteringProgressBinder
import unnamed.EditTouchListener
import unnamed.FaceEditController
import unnamed.FaceItem
import unnamed.FaceGuideRetouchController
import unnamed.FaceSelectionController
import unnamed.BeautyTouchHandler as GlassTouchHandler
import unnamed.ResourceStrings
import unnamed.RetouchGlassCallbackHandler
import unnamed.RetouchItem
import unnamed.RetouchListView
import unnamed.RetouchResultCallback
import unnamed.VideoPlaybackSyncController as RetouchUiHandler
import unnamed.VideoEditCallback
import unnamed.VideoEditRetouchFacePresenter
import unnamed.VideoRetouchToolbar
import unnamed.Clock as VideoSectionCallback
import com.linecorp.sodacam.android.edit.view.video.retouch.RetouchFaceGuidePresenter as VideoEditRetouchFaceGuideController
import com.linecorp.sodacam.android.utils.addTo
import unnamed.applySchedulers
import unnamed.applySingleSchedulers
import unnamed.gone
import unnamed.invisible
import unnamed.visibleIf
import com.fendezo.viewcomponent.compose.tooltip.showTooltip

/**
 * Registers itself as the edit view's zoom listener in initControllers and removes itself in
 * releaseRetouch.
 */
class VideoEditRetouchFragment : Fragment(), RetouchListView, PinchZoomController.OnZoomChangeListener {
    /**
     * Taken from the activity's ViewModelProvider, so it is the same instance other screens of
     * that activity see.
     */
    private val vipContentViewModel: VipContentViewModel by lazy { createVipViewModel() }

    /**
     * Lazy because it needs retouchGlassCallbackHandler, which is lateinit and set only in
     * initControllers; the first read happens in onGestureTouch when the user touches the edit
     * view.
     */
    private val glassCallback: GlassTouchHandler by lazy { createGlassCallback() }

    /**
     * Shared with most handlers, so clearing it stops their subscriptions as well. It is cleared
     * in releaseRetouch and onDestroyView; RxJava's clear leaves it usable, so later addTo calls
     * are still tracked.
     */
    private val disposables = CompositeDisposable()

    private lateinit var binding: FragmentVideoEditRetouchBinding
    private lateinit var clusteringViewModel: FaceClusteringViewModel
    private lateinit var faceAdapter: FaceAdapter
    private lateinit var glassController: GlassController
    private lateinit var playerController: VideoInputManager
    private lateinit var controller: FaceEditController
    private lateinit var playerHandler: VideoRetouchPlayerHandler
    private lateinit var editCallback: VideoEditCallback
    private lateinit var videoSectionCallback: VideoSectionCallback
    private lateinit var containerCallback: VideoEditRetouchController.RetouchEditListener
    private lateinit var faceGuideController: VideoEditRetouchFaceGuideController
    private lateinit var retouchUiHandler: RetouchUiHandler
    private lateinit var retouchGlassCallbackHandler: RetouchGlassCallbackHandler
    private lateinit var retouchBrushHandler: VideoRetouchBrushHandler
    private lateinit var retouchControllerEventHandler: FaceGuideRetouchController
    private lateinit var retouchClusteringEventHandler: ClusteringProgressBinder
    private lateinit var retouchSelectThumbnailAction: FaceSelectionController
    private lateinit var retouchRxEventHandler: VideoEditRetouchFacePresenter
    private lateinit var videoEditScopeViewModel: VideoEditScopeViewModel
    private lateinit var clickEventHandler: VideoRetouchToolbar


    /**
     * Starts disabled in onViewCreated and changes only through setConfirmEnabled.
     */
    private lateinit var confirmBtn: View
    /**
     * Gates detection in startFaceDetection; it is only read after the first true passes the
     * isPlayerInit filter.
     */
    private lateinit var videoInitEvent: Observable<Boolean>
    private lateinit var previewFrameRenderEvent: Observable<Unit>
    private lateinit var sensetimeModelLoaderUiHandler: SensetimeModelHelper

    private val retouchViewModel: VideoEditRetouchViewModel by viewModels()
    private lateinit var resultCallback: RetouchResultCallback

    /**
     * Starts at false, and any new subscriber gets the latest value at once; it is handed to the
     * player, glass, retouch and toolbar handlers.
     */
    private var playerInitSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * Fed by the face adapter listener when a face is picked; only subscribers present at that
     * moment receive the signal.
     */
    private val faceSelectSubject: PublishSubject<Unit> = PublishSubject.create()
    private val clusteringEventSubject: PublishSubject<FaceEditController.FaceDataResult> = PublishSubject.create()

    /**
     * releaseRetouch drops every callback and message still queued on this handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Passed to both the player handler and the presenter, so one handler's emissions reach the
     * other.
     */
    private val retouchEventSubject: PublishSubject<Long> = PublishSubject.create()

    /**
     * Both subjects start with a Unit, so each subscriber gets one emission right away;
     * onTouchCircleChanged pushes another into faceGuideSubject each time a face's touch circle is
     * refreshed.
     */
    private val faceGuideSubject: BehaviorSubject<Unit> = BehaviorSubject.createDefault(Unit)
    private val sectionEventSubject: BehaviorSubject<Unit> = BehaviorSubject.createDefault(Unit)

    /**
     * Factory for the lazy glassCallback; calling it before initControllers would read an unset
     * lateinit field.
     */
    private fun createGlassCallback(): GlassTouchHandler {
        return GlassTouchHandler(requireContext(), retouchGlassCallbackHandler)
    }

    /**
     * Binding is already set by onCreateView; the confirm button is looked up inside the shared
     * bottom layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Full setup runs on every view creation, including when the view comes back from saved
        // state.
        retouchViewModel.setEditing(false)

        confirmBtn = binding.bottomLayout.findViewById<View>(R.id.confirm)!!.apply {
            isEnabled = false
        }
        // Order matters: view models supply the callbacks the controllers take, and the
        // controllers are passed to the handlers that setupRetouchUi binds.
        initViewModels()
        initControllers()
        initRetouchHandlers()
        setupRetouchUi()
        requestFaceDetection()

        // Redraws the edit view once so the first frame shows the retouch state set up above.
        editCallback.previewView().requestRender()
    }

    private fun initViewModels() {
        // Activity scope, so the player and video info are shared with the surrounding video
        // editor.
        videoEditScopeViewModel = ViewModelProvider(requireActivity())[VideoEditScopeViewModel::class.java]

        val containerViewModel = ViewModelProvider(requireActivity())[VideoEditRetouchContainerViewModel::class.java]

        // Every callback and the player controller come from the container view model rather than
        // from arguments.
        editCallback = containerViewModel.getEditCallback()
        resultCallback = containerViewModel.getResultCallback()
        playerController = containerViewModel.playerController
        videoSectionCallback = containerViewModel.videoSectionCallback
        containerCallback = containerViewModel.getContainerCallback()
        // Every touch on the edit view now goes through onGestureTouch until another listener
        // replaces it.
        editCallback.setTouchListener(object : EditTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return onGestureTouch(v, event)
            }
        })
        // Emits a single true and completes, so the filter and take(1) in startFaceDetection pass
        // on that first item.
        videoInitEvent = Observable.just(true)
        previewFrameRenderEvent = editCallback.previewFrameRenderEvents().map { }

        videoEditScopeViewModel.setInputInfo(playerController.getInputInfo())

        // With no video info the path falls back to an empty string; the clustering view model is
        // scoped to this fragment and built by its factory from that path.
        val path = videoEditScopeViewModel.getVideoInfo()?.path ?: ""
        clusteringViewModel = ViewModelProvider(this, FaceClusteringViewModel.Factory(path))[FaceClusteringViewModel::class.java]

        // The detect result is also observed in observeLiveData, so each change updates both the
        // visibility and the loading animation.
        retouchViewModel.getTitleText().observe(viewLifecycleOwner, ::setTitleText)
        retouchViewModel.getFaceDetectResult().observe(viewLifecycleOwner, ::updateFaceDetectUi)
    }

    /**
     * glassController must exist before RetouchGlassCallbackHandler is built, and playerHandler
     * before both the glass handler and initRetouchHandlers, since each takes the other as an
     * argument.
     */
    private fun initControllers() {
        sensetimeModelLoaderUiHandler = SensetimeModelHelper(childFragmentManager, ViewModelProvider(requireActivity())[SensetimeModelLoader::class.java])

        controller = FaceEditController(editCallback, clusteringViewModel, binding.faceGuideView, disposables)
        faceGuideController = VideoEditRetouchFaceGuideController(this, binding.faceGuideView, editCallback, binding.guideTooltipTextView, binding.noFaceTooltipTextView, clusteringViewModel)
        retouchUiHandler = RetouchUiHandler(videoEditScopeViewModel, videoSectionCallback)
        // Gets the same retouchEventSubject and playerInitSubject as the later handlers.
        playerHandler = VideoRetouchPlayerHandler(
            binding.seekBar,
            binding.faceGuideView,
            binding.playImageView,
            retouchViewModel,
            videoEditScopeViewModel,
            editCallback,
            retouchUiHandler,
            faceGuideController,
            retouchEventSubject,
            playerInitSubject
        )
        // Must come before the next statement, which passes glassController into the glass
        // callback handler.
        initGlassController()
        retouchGlassCallbackHandler = RetouchGlassCallbackHandler(
            binding.noFaceTooltipTextView,
            binding.dragGuideView,
            binding.faceGuideView,
            controller,
            glassController,
            editCallback,
            playerInitSubject,
            playerHandler
        )
        retouchBrushHandler = VideoRetouchBrushHandler(binding.brushRecyclerView, binding.dragGuideView, retouchViewModel, controller, glassController)
        // Makes onZoomChanged keep the face guide and glass bounds in step with pinch zoom.
        editCallback.previewView().addZoomListener(this)
    }

    /**
     * Builds the handlers that share the subjects and disposables; register() on three of them
     * runs only later, from registerListeners after a successful prepare.
     */
    private fun initRetouchHandlers() {
        retouchControllerEventHandler = FaceGuideRetouchController(
            binding.undoImageView,
            binding.redoImageView,
            binding.retryLayout,
            binding.invalidTouchTextView,
            binding.faceGuideView,
            controller,
            editCallback,
            vipContentViewModel,
            retouchViewModel,
            faceGuideController,
            sensetimeModelLoaderUiHandler,
            clusteringViewModel,
            playerInitSubject,
            clusteringEventSubject,
            sectionEventSubject,
            faceGuideSubject,
            disposables
        )
        retouchClusteringEventHandler = ClusteringProgressBinder(
            binding.txtClusteringPercent,
            clusteringViewModel,
            retouchViewModel,
            this,
            disposables
        )
        // Built before the presenter, which takes it as its selection action.
        retouchSelectThumbnailAction = FaceSelectionController(
            binding.faceGuideView,
            retouchViewModel,
            clusteringViewModel,
            playerHandler,
            faceGuideController,
            editCallback,
            playerInitSubject,
            retouchEventSubject,
            faceGuideSubject,
            sectionEventSubject,
            pendingDisposable,
            this
        )
        retouchRxEventHandler = VideoEditRetouchFacePresenter(
            binding.faceGuideView,
            editCallback,
            retouchEventSubject,
            playerInitSubject,
            faceGuideSubject,
            faceSelectSubject,
            clusteringEventSubject,
            controller,
            videoEditScopeViewModel,
            retouchViewModel,
            clusteringViewModel,
            retouchSelectThumbnailAction,
            this,
            disposables
        )
        // bind() on this toolbar is called in setupRetouchUi, after this method returns.
        clickEventHandler = VideoRetouchToolbar(
            binding.bottomLayout.findViewById<View>(R.id.cancel)!!,
            confirmBtn,
            binding.undoImageView,
            binding.redoImageView,
            binding.compareImageView,
            binding.retryLayout,
            binding.playImageView,
            binding.seekBar,
            editCallback,
            resultCallback,
            retouchViewModel,
            clusteringViewModel,
            playerHandler,
            retouchUiHandler,
            controller,
            faceGuideController,
            playerInitSubject,
            this,
            disposables
        )
    }


    /**
     * setMode takes its value as given here; the renderer and frame render event are set before
     * init is called.
     */
    private fun initGlassController() {
        glassController = GlassController(binding.glassLayout, binding.glassTextureview, binding.glassTrakingMarkView).apply {
            setRenderer(editCallback.videoRenderer())
            setFrameRenderEvent(previewFrameRenderEvent)
            init()
            setMode(0)
        }
        // Posted so updateGlassSize reads the edit view's measured size after layout instead of
        // during onViewCreated, when it may still be zero.
        binding.glassLayout.post(::updateGlassSize)
    }

    /**
     * When the model is verified the result becomes LOADING and the chain waits for player init,
     * disables edit gestures, runs controller.prepare, sets the clustering section, then resets
     * the UI. If it is not verified the result becomes FAIL and confirmRetouch runs; if loading
     * fails the result becomes FAIL and the error is only logged.
     */
    override fun startFaceDetection(isRetry: Boolean) {
        // The second argument is the pixel size of the two-depth bottom height dimension, passed
        // to the loader as is.
        sensetimeModelLoaderUiHandler.loadModel(ContentModel.SENSE_FACE_VERIFY, ResourceStrings.getDimensionPixelSize(R.dimen.edit_two_depth_bottom_height))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isVerified ->
                if (isVerified) {
                    retouchViewModel.setFaceDetectResult(FaceDetectResult.LOADING)

                    // take(1) makes the chain run once per call; on a retry a new chain is built
                    // by calling this method again.
                    videoInitEvent
                        .filter(::isPlayerInit)
                        .take(1)
                        .doOnNext(::onPlayerInitDone)
                        .flatMap(::createRetouchObservable)
                        .doOnNext(::updateClusteringRange)
                        .applySchedulers()
                        .subscribe({ onRetryComplete(isRetry, it) }, { e -> onClusteringFailure(e) })
                        .addTo(disposables)
                } else {
                    retouchViewModel.setDetectFinished(true)
                    retouchViewModel.setFaceDetectResult(FaceDetectResult.FAIL)
                    // Tries to leave the screen at once, which happens only if the view model
                    // reports canFinish.
                    confirmRetouch()
                }
            }, { e ->
                retouchViewModel.setDetectFinished(true)
                retouchViewModel.setFaceDetectResult(FaceDetectResult.FAIL)
                Log.w("Clustering", e)
            }).addTo(disposables)
    }

    /**
     * Reports finished the same way as success, so the result callback closes the step whether or
     * not applying the retouch succeeded.
     */
    /** Succeeds once this screen's retouch has been applied (or given up on error). */
    private val retouchResultSubject: io.reactivex.subjects.SingleSubject<Unit> = io.reactivex.subjects.SingleSubject.create()

    fun retouchResultSingle(): Single<Unit> = retouchResultSubject

    private fun onRetouchError(e: Throwable) {
        retouchResultSubject.onSuccess(Unit)
        resultCallback.onFinished(retouchViewModel)
    }

    /**
     * Turns back on the edit gestures that onPlayerInitDone turned off.
     */
    private fun onRetouchConfirmed(unit: Unit) {
        editCallback.previewView().setGestureEnabled(true)
        retouchResultSubject.onSuccess(Unit)
    }


    /**
     * Stops the controller and signals onFinishing before finish() releases resources and applies
     * the retouch. finish() clears disposables first, so this subscription is added to the emptied
     * composite and still tracked.
     */
    private fun confirmRetouch() {
        if (retouchViewModel.canFinish()) {
            controller.stop()
            resultCallback.onFinishing()
            val single = finish()
            single.observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { onRetouchConfirmed(it) }
                .subscribe({ notifyResultCallback(it) }, { e -> onRetouchError(e) }).addTo(disposables)
        }
    }

    /**
     * Marks detection finished and sets the detect result to FAIL.
     */
    private fun onClusteringFailure(e: Throwable) {
        retouchViewModel.setDetectFinished(true)
        retouchViewModel.setFaceDetectResult(FaceDetectResult.FAIL)
        Log.w("Clustering", e)
    }

    /**
     * Runs when prepare and the section update succeed: the UI is reset first, then detection is
     * marked finished.
     */
    private fun onRetryComplete(isRetry: Boolean, unit: Unit) {
        resetRetouch(isRetry)
        retouchViewModel.setDetectFinished(true)
    }

    /**
     * Resets UI state, registers handler and player listeners, resumes playback and turns on
     * seeking, play and brush. A first detection seeks to 0; a retry keeps the current position.
     */
    private fun resetRetouch(isRetry: Boolean) {
        retouchUiHandler.reset()
        registerListeners()
        playerController.setPaused(false)
        with(binding) {
            seekBar.isEnabled = true
            playImageView.isEnabled = true
        }
        retouchBrushHandler.enable()
        if (!isRetry) {
            seekTo(0)
        }
    }

    /**
     * Limits clustering to the current section, for example start 2000 and end 8000 gives
     * setSection(2000, 8000).
     */
    private fun updateClusteringRange(unit: Unit) {
        videoSectionCallback.let {
            clusteringViewModel.setSection(videoSectionCallback.getSectionStart(), it.getSectionEnd())
        }
    }

    /**
     * Ignores the player flag; the chain goes on with whatever controller.prepare yields.
     */
    private fun createRetouchObservable(it: Boolean) = controller.prepare().toObservable()

    /**
     * Identity predicate, so only a true value passes the filter.
     */
    private fun isPlayerInit(playerInit: Boolean) = playerInit

    /**
     * Gestures stay off until onRetouchConfirmed turns them back on.
     */
    private fun onPlayerInitDone(initialized: Boolean) {
        disableEditGesture()
    }

    /** The first detection of this screen: not a retry. */
    private fun requestFaceDetection() = startFaceDetection(false)

    override fun showVipTooltip() {
        vipContentViewModel.showTooltip(requireActivity(), VipTooltipLayer.ListType.BEAUTY_TOUCH_VIDEO, editMediaType = VipTooltipLayer.EditMediaType.VIDEO)
    }

    /**
     * Gives the glass controller both the view size and the renderer's surface rect size, for
     * example a 1080×1920 view with a 1080×608 surface.
     */
    private fun updateGlassSize() {
        val content = editCallback.previewView()
        val viewWidth = content.measuredWidth
        val viewHeight = content.measuredHeight
        val rect = editCallback.videoRenderer().getSurfaceRect()
        val videoWidth = rect.width()
        val videoHeight = rect.height()
        glassController.setSize(viewWidth, viewHeight, videoWidth, videoHeight)
    }

    private fun setTitleText(title: String) {
        binding.txtTitle.text = title
    }

    /**
     * SUCCESS shows the face list at full alpha, LOADING shows progress and text, FAIL shows
     * retry; null shows none of these and dims the controls to 0.3 like every non-success case.
     */
    private fun updateFaceDetectUi(result: FaceDetectResult?) {
        binding.apply {
            faceRecyclerView.visibleIf(result == FaceDetectResult.SUCCESS)
            loadingProgressView.visibleIf(result == FaceDetectResult.LOADING)
            loadingTextView.visibleIf(result == FaceDetectResult.LOADING)
            retryLayout.visibleIf(result == FaceDetectResult.FAIL)
            controlLayout.alpha = when (result) {
                FaceDetectResult.SUCCESS -> SUCCESS_ALPHA
                else -> FAIL_ALPHA
            }
        }
    }

    /**
     * Cancelling the timer disposes it, and its doOnDispose hides the guide tooltip, so any touch
     * hides it. The event goes to the face guide's gesture detector, and the glass handler's
     * result decides whether the touch is consumed.
     */
    private fun onGestureTouch(v: View, event: MotionEvent): Boolean {
        cancelGuideTimer()
        binding.faceGuideView.gestureDetector.onTouchEvent(event)
        return glassCallback.onTouch(v, event)
    }

    /**
     * Throws rather than returning null when the adapter has no item at that position.
     */
    override fun getFaceItem(position: Int): RetouchItem =
        faceAdapter.getItemAt(position) ?: throw IndexOutOfBoundsException("No FaceItem at position $position")

    override fun getItemCount(): Int = faceAdapter.itemCount

    /**
     * If the adapter already holds an item with the same unique id, its copy with the new data is
     * returned so its current state carries over; otherwise a new item is built.
     */
    override fun createFaceItem(clusteringFaceData: FaceClusteringViewModel.ClusteringFaceData): RetouchItem {
        val lastItem = faceAdapter.findByUniqueId(clusteringFaceData.getUniqueId())

        var faceItem: RetouchItem = FaceItem(clusteringFaceData)
        lastItem?.let {
            faceItem = it.copy(clusteringFaceData)
        }

        return faceItem
    }


    override fun onSelectionChanged(beforeSelected: RetouchItem?, currentSelected: RetouchItem) {
        faceAdapter.updateSelection(beforeSelected, currentSelected)
    }

    override fun submitFaceItems(list: List<RetouchItem>) {
        faceAdapter.submitItems(list)
    }

    override fun updateProgress(progress: Int) {
        faceAdapter.setProgress(progress)
    }

    /**
     * Negative times are ignored and a missing player makes this a no-op; EXACT seek parameters
     * make ExoPlayer land on the requested frame rather than a nearby sync frame.
     */
    override fun seekTo(timeMillis: Long) {
        if (timeMillis < 0L) return

        videoEditScopeViewModel.getPlayer()?.setSeekParameters(SeekParameters.EXACT)
        videoEditScopeViewModel.getPlayer()?.seekTo(timeMillis)
    }

    /**
     * The glass bounds are computed from a new RectF copied from the base rect, so the
     * controller's own rect is not passed in.
     */
    override fun onZoomChanged(pinchZoomController: PinchZoomController?) {
        if (pinchZoomController == null) return

        binding.faceGuideView.zoomScale = pinchZoomController.getScale()
        faceGuideController.onZoomChanged(pinchZoomController)
        val baseRect = RectF(pinchZoomController.getBaseRect())
        glassController.setImageBounds(pinchZoomController.getImageBound(baseRect))
    }

    /**
     * Resets time to 0 in both the view model and the renderer; undo and redo stay off until the
     * handlers enable them. setupFaceRecycler creates faceAdapter, which the face guide listener
     * and the RetouchListView methods need.
     */
    private fun setupRetouchUi() {
        retouchViewModel.setCurrentTime(0L)
        editCallback.videoRenderer().setRetouchTime(0L)
        with(binding) {
            undoImageView.isEnabled = false
            redoImageView.isEnabled = false
            bottomLayout.findViewById<TextView>(R.id.bottom_title_text)!!.setText(EditModeType.BEAUTY_TOUCH_VIDEO.txtId)
            bottomLayout.findViewById<ImageView>(R.id.bottom_title_vip_mark)!!.visibility = View.VISIBLE
        }
        observeLiveData()
        clickEventHandler.bind()
        setupSeekBar()
        setupFaceRecycler()
        retouchBrushHandler.init()
        setupFaceGuide()

        with(binding.dragGuideView) {
            // A color int of 0 is fully transparent, so the drag guide draws no background fill.
            setBackgroundPaintColor(0)
        }

        val imageBounds = editCallback.previewView().getImageBounds()
        glassController.setImageBounds(imageBounds)
    }

    /**
     * All three listener methods pause playback and seek to the bar's fraction of the duration;
     * starting a drag also requests a render.
     */
    private fun setupSeekBar() {
        binding.seekBar.apply {
            setTextVisible(false)
            setSeekbarType(SodaPowerSeekBar.SeekBarType.VIDEO)
            setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
            setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SodaPowerSeekBar, progress: Int, fromUser: Boolean) {
                    // Programmatic progress updates, such as those from playback, are ignored so
                    // they do not trigger another seek.
                    if (!fromUser) return

                    with(playerHandler) { pause() }
                    with(faceGuideController) { onSeek() }
                    this@VideoEditRetouchFragment.seekTo(seekBar.percent.toPositionMillis())
                }

                override fun onStopTrackingTouch(seekBar: SodaPowerSeekBar) {
                    with(playerHandler) { pause() }
                    this@VideoEditRetouchFragment.seekTo(seekBar.percent.toPositionMillis())
                }

                override fun onStartTrackingTouch(seekBar: SodaPowerSeekBar) {
                    with(editCallback.previewView()) { requestRender() }
                    with(playerHandler) { pause() }
                    this@VideoEditRetouchFragment.seekTo(seekBar.percent.toPositionMillis())
                }
            })
        }
    }

    // Converts a seek bar fraction into a position within the video.
    private fun Float.toPositionMillis(): Long {
        // Truncates toward zero: 0.25 of a 12000 ms duration gives 3000, and 0.3333 of 10000 gives
        // 3333.
        return (retouchUiHandler.getDuration() * this).toLong()
    }

    /**
     * A face tapped in the guide view is marked selected in the list, if present, before
     * selectFaceAndRequest runs; init is called after the listener is set.
     */
    private fun setupFaceGuide() {
        faceGuideController.setFaceSelectListener(object : VideoEditRetouchFaceGuideController.FaceSelectListener {
            override fun onFaceSelected(uniqueFaceId: Int) {
                // Works on a mutable copy and replaces items with copies, so the adapter receives
                // new instances to compare.
                val currentItems = faceAdapter.getItems().toMutableList()

                val selectedItem = faceAdapter.findByUniqueId(uniqueFaceId)

                // A face not yet in the list is still selected on the controller, but the list is
                // left unchanged.
                if (selectedItem == null) {
                    selectFaceAndRequest(uniqueFaceId)
                    return
                }

                with(currentItems) {
                    find { it.isSelected }?.let { prevSelectedItem ->
                        set(indexOf(prevSelectedItem), prevSelectedItem.copy(isSelected = false))
                    }

                    // Matches by getId rather than the unique id; if no match is found, the list
                    // and view model stay as they are, but the request below still runs.
                    val selectedIndex = indexOfFirst { it.getId() == selectedItem.getId() }
                    if (selectedIndex >= 0) {
                        retouchViewModel.selectFaceItem(selectedItem)

                        set(selectedIndex, get(selectedIndex).copy(isSelected = true))
                        faceAdapter.submitItems(this)
                    }

                }
                selectFaceAndRequest(uniqueFaceId)
            }
        })
        with(faceGuideController) { init() }
    }

    /**
     * The first selection shows the guide tooltip. selectFace is followed by marking the face on
     * the guide view and renderer, then fetching its touch circle; errors are only logged.
     */
    private fun selectFaceAndRequest(uniqueFaceId: Int) {
        if (!guideShown) {
            showGuideTooltip()
        }

        controller.selectFace(uniqueFaceId).flatMap {
            binding.faceGuideView.let { faceGuideView ->
                faceGuideView.selectedUniqueId = uniqueFaceId
                editCallback.videoRenderer().setSelectedFaceId(uniqueFaceId)
                controller.getTouchCircleInfo(uniqueFaceId)
            }

        }.applySingleSchedulers().subscribe(::onTouchCircleChanged) { e -> logClusteringError(e) }.addTo(disposables)
    }

    /**
     * Holds the tooltip timer; it is disposed by touches, by a new tooltip, or when it fires.
     */
    private var guideTimer: Disposable? = null

    /**
     * Also emits on faceGuideSubject so its subscribers react to the new circle.
     */
    private fun onTouchCircleChanged(info: FaceEditController.TouchCircleInfo) {
        binding.faceGuideView.setTouchCircleInfo(info)
        faceGuideSubject.onNext(Unit)
    }

    private fun logClusteringError(e: Throwable) {
        Log.w("Clustering", e)
    }

    /**
     * Creates faceAdapter here, so any RetouchListView call before setupRetouchUi would hit an
     * unset field. Turning off the item animator makes selection changes swap items without
     * animation.
     */
    private fun setupFaceRecycler() {
        binding.faceRecyclerView.apply {
            setOnItemClickListener(::onFaceItemClick)
            faceAdapter = FaceAdapter(object : FaceAdapter.Listener {
                override fun onFaceSelect() {
                    faceSelectSubject.onNext(Unit)
                }
            })
            adapter = faceAdapter
            layoutManager = CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            itemAnimator = null
        }
    }

    /**
     * Taps are ignored while the edit view is zooming, and the event is always reported as
     * consumed.
     */
    private fun onFaceItemClick(view: View, position: Int, ev: MotionEvent): Boolean {

        if (!editCallback.previewView().getController().isZooming()) {
            faceAdapter.findItem(position)?.let {
                retouchSelectThumbnailAction.select(it, true)
            }
        }

        return true
    }

    private fun observeLiveData() {
        retouchViewModel.getFaceDetectResult().observe(viewLifecycleOwner) { result ->
            updateLoadingAnimation(binding, this@VideoEditRetouchFragment, result)
        }
    }

    /**
     * LOADING clears any running animation before starting a new one so they do not stack; FAIL
     * stops it and swaps the face guide for the fail guide.
     */
    private fun updateLoadingAnimation(binding: FragmentVideoEditRetouchBinding, fragment: VideoEditRetouchFragment, result: FaceDetectResult?) {
        when (result) {
            FaceDetectResult.LOADING -> {
                binding.loadingProgressView.apply {
                    clearAnimation()
                    val anim = AnimationUtils.loadAnimation(fragment.requireContext(), R.anim.downloading_progress_anim)
                    startAnimation(anim)
                }
            }
            FaceDetectResult.FAIL -> {
                binding.loadingProgressView.clearAnimation()
                fragment.faceGuideController.setGuideVisible(false)
                fragment.faceGuideController.showFailGuide()
            }
            else -> {
                binding.loadingProgressView.clearAnimation()
            }
        }
    }

    /**
     * Disposing runs the timer's doOnDispose, which hides the tooltip.
     */
    private fun cancelGuideTimer() {
        guideTimer?.dispose()
        guideTimer = null
    }

    /**
     * Runs from resetRetouch after prepare succeeds; the player listener added here is removed in
     * releaseRetouch.
     */
    private fun registerListeners() {
        retouchControllerEventHandler.register()
        retouchClusteringEventHandler.register()
        retouchRxEventHandler.register()
        videoEditScopeViewModel.getPlayer()?.addListener(playerHandler.getPlayerListener())
    }

    private fun createVipViewModel(): VipContentViewModel = ViewModelProvider(requireActivity())[VipContentViewModel::class.java]

    /**
     * Clears rather than disposes, so the shared composite could still accept new subscriptions.
     */
    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentVideoEditRetouchBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Releases playback, listeners and controllers before applying, so the apply runs with nothing
     * else still subscribed.
     */
    override fun finish(): Single<Unit> {
        releaseRetouch()
        return controller.applyRetouch()
    }

    override fun setConfirmEnabled(enable: Boolean) {
        confirmBtn.isEnabled = enable
    }

    override fun updateList() {
        faceAdapter.notifyDataSetChanged()
    }

    /**
     * Pauses playback, hides the guide, detaches player and zoom listeners, empties the main
     * handler's queue, releases the controllers and finally clears the shared disposables, which
     * stops the handlers' subscriptions too.
     */
    private fun releaseRetouch() {
        playerController.setPaused(true)
        binding.faceGuideView.visibility = View.GONE
        pendingDisposable?.dispose()
        with(retouchSelectThumbnailAction) {
            release()
        }
        with(videoEditScopeViewModel) {
            getPlayer()?.removeListener(playerHandler.getPlayerListener())
        }
        mainHandler.removeCallbacksAndMessages(null)
        with(editCallback) {
            getEditView().removeZoomListener(this@VideoEditRetouchFragment)
        }

        with(faceGuideController) { release() }
        glassController.release()
        sensetimeModelLoaderUiHandler.release()
        retouchViewModel.setEditing(false)
        binding.faceGuideView.release()
        disposables.clear()
    }

    private fun notifyResultCallback(unit: Unit) {
        resultCallback.onFinished(retouchViewModel)
    }

    private fun disableEditGesture() {
        editCallback.previewView().setGestureEnabled(false)
    }

    /**
     * Always consumes back; the screen closes only when confirmRetouch's canFinish check passes.
     */
    fun onBackPressed(): Boolean {
        confirmRetouch()
        return true
    }

    // Shows the guide tooltip once and hides it again after three seconds or on touch.
    private fun showGuideTooltip() {
        // Set first, so later face selections skip the tooltip for the rest of this instance.
        guideShown = true
        binding.guideTooltipTextView.invisible()
        binding.noFaceTooltipTextView.gone()
        // Disposing an earlier timer also runs its hide action before the new timer starts.
        guideTimer?.dispose()
        // When the timer fires, onGuideTimeout disposes this subscription, and that runs the
        // doOnDispose hide.
        guideTimer = Observable.timer(3, TimeUnit.SECONDS)
            .applySchedulers()
            .doOnDispose { hideGuideTooltip() }
            .subscribe(::onGuideTimeout)
    }

    private fun hideGuideTooltip() {
        binding.guideTooltipTextView.gone()
    }

    private fun onGuideTimeout(it: Long) {
        cancelGuideTimer()
    }

    /**
     * getTag returns the simple class name; newInstance takes no arguments.
     */
    companion object {
        private val SIMPLE_TAG = VideoEditRetouchFragment::class.java.simpleName
        private val TAG = VideoEditRetouchFragment::class.java.simpleName

        fun newInstance() = VideoEditRetouchFragment()

        /**
         * FAIL_ALPHA applies to every non-success state, including LOADING and null.
         */
        private const val FAIL_ALPHA = 0.3f
        private const val SUCCESS_ALPHA = 1f

        fun getTag() = SIMPLE_TAG
    }

    /**
     * Passed to FaceSelectionController and disposed in releaseRetouch.
     */
    private var pendingDisposable: Disposable? = null
    /**
     * Set true only in showGuideTooltip and never reset, so the tooltip shows at most once per
     * fragment instance.
     */
    private var guideShown: Boolean = false
}
