/*
 * Runs retouch editing for a video in the editor. It checks free storage, freezes the live preview
 * onto a still image while the renderer pauses, runs edits and saves through the scope view
 * model's save controller, and then reloads the resulting file so the player and renderer show it.
 * Work is done in RxJava chains that move from the io scheduler to the main thread. Every
 * subscription except the temp cleanup goes into the shared CompositeDisposable, so its owner can
 * cancel them together. Temporary outputs live in the external cache temp folder under two
 * prefixes, which are cleared by clearTempFiles and after a saved result loads.
 */
package com.linecorp.sodacam.android.edit.view.video.retouch

import android.graphics.Bitmap
import android.graphics.RectF
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.media3.exoplayer.SeekParameters
import com.linecorp.kuru.SensetimeFaceClusteringWrapper
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.edit.ProgressDig
import com.linecorp.sodacam.android.edit.video.VideoInputManager
import com.linecorp.sodacam.android.edit.view.video.VideoEditRenderView
import com.linecorp.sodacam.android.edit.view.video.VideoEditScopeViewModel
import com.linecorp.sodacam.android.edit.view.video.getPlayer
import com.linecorp.sodacam.android.edit.view.video.getVideoInfo
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.renderer.VideoRenderer
import com.linecorp.sodacam.android.utils.graphics.BitmapUtils
import com.linecorp.sodacam.android.vip.VipContentViewModel
import com.fendezo.soda.android.R
import io.reactivex.Maybe
import io.reactivex.MaybeObserver
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Objects
import unnamed.EditContent
import unnamed.FileNameHelper as CacheDirs
import unnamed.AppStartup
import com.linecorp.sodacam.android.edit.view.video.VideoChangeHandler
import unnamed.VideoInfoLoader.VideoInfo
import unnamed.RetouchResultCallback
import unnamed.VideoEditEnvironment
import unnamed.MathUtils
import unnamed.ToastUtils
import unnamed.EditInfo
import unnamed.getRenderScheduler
import unnamed.pauseRender
import unnamed.prepareFrame
import unnamed.queueEvent
import unnamed.resumeRender
import unnamed.waitForFrames
import com.linecorp.sodacam.android.utils.addTo
import com.linecorp.sodacam.android.utils.StringUtils2 as CodecUtils

/**
 * Serves as the RetouchResultCallback for the retouch screen. A typical confirm path is
 * applyRetouch, then saveRetouchedVideo, onRetouchSaved, prepareEditedVideo and finally
 * prepareRetouchFragment.
 */
class VideoEditRetouchController(
    private val fakePreviewImageview: ImageView,
    private val previewTextureView: VideoEditRenderView,
    private val videoEditScopeViewModel: VideoEditScopeViewModel,
    private val vipContentViewModel: VipContentViewModel,
    private val renderer: VideoRenderer,
    private val playerController: VideoInputManager,
    private val videoChangeHandler: VideoChangeHandler,
    private val fragmentManager: FragmentManager,
    private val saveCallback: VideoEditEnvironment,
    private val onEditActionListener: RetouchEditListener,
    private val progressDig: ProgressDig,
    private val disposable: CompositeDisposable,
) : RetouchResultCallback {
    /**
     * The save controller is looked up lazily, on the first edit or save, and the same instance is
     * reused afterwards.
     */
    private val editProcessorLazy = lazy { videoEditScopeViewModel.getVideoSaveController() }

    /**
     * Only read in checkSameVideoDone, which forwards it to finishRetouchResult; no line here
     * assigns it after initialization.
     */
    private var pendingEdit: Boolean = false

    fun clearTempFiles() {
        val tempFolder = File("${SodaApplication.getContext().externalCacheDir?.absolutePath}/temp/")
        // This one-slot array lets the observer keep its own Disposable from onSubscribe and
        // dispose of it when it finishes, because this subscription is not added to the shared
        // composite.
        val disposables = arrayOfNulls<Disposable>(1)
        // The filter turns the Single into a Maybe that completes empty when the folder is
        // missing, so the observer only disposes and deletes nothing.
        Single.just(tempFolder)
            .filter { it.exists() }
            .subscribeOn(Schedulers.io())
            .subscribe(TempFileCleanupObserver(disposables))
    }

    /**
     * Called once a retouch save has produced a file. Reading getOutputFile()!! throws if the
     * output file is null. When loading fails, rendering is only resumed and retouch mode stays
     * off.
     */
    fun prepareEditedVideo(
        viewModel: VideoEditRetouchViewModel,
        editInfo: EditInfo,
    ) {
        videoEditScopeViewModel.setRetouchMode(false)

        previewTextureView.resetPreview()

        videoChangeHandler.loadVideoInfo(editInfo.outputFile!!.absolutePath ?: "")
            .observeOn(Schedulers.io())
            .doOnSuccess(this::deleteTempFilesInCache)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { startRetouchWithInfo(viewModel, it) },
                { renderer.resumeRender(true) },
            ).addTo(disposable)
    }

    fun beginRetouchEdit(
        editInfo: EditInfo,
        videoEditRetouchHandler: VideoRetouchPresenter,
    ) {
        // A false check is filtered to an empty Maybe, so the completion callback shows the
        // no-storage toast; an error shows the same toast.
        Single.fromCallable { hasEnoughStorage() }
            .subscribeOn(Schedulers.io())
            .filter { it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onEditReadyForRetouch(editInfo, videoEditRetouchHandler, it) },
                { showNoStorageAlert() },
                { showNoStorageAlert() },
            ).let { disposable.add(it) }
    }

    // Free space must exceed 2.5 times the size of the source video.
    private fun hasEnoughStorage(): Boolean {
        // For example, a 400 MB source video needs more than 1000 MB of free space before any edit
        // or save starts.
        val info = videoEditScopeViewModel.getSourceVideoInfo()
        val fileLength = File(info?.path ?: "")
        return AppStartup.getAvailableStorage() > fileLength.length() * 2.5f
    }

    /**
     * Defers to createRenderMaybe, so the calling chain continues only after a frame has been
     * prepared on the render thread.
     */
    private fun showPreparingMaybe(hasStorage: Boolean) = createRenderMaybe()

    private fun startRetouchWithInfo(
        viewModel: VideoEditRetouchViewModel,
        videoInfo: VideoInfo,
    ) {
        prepareRetouchFragment(viewModel, videoInfo)
    }

    /**
     * Shows progress, freezes the preview, records the current info as the original and pauses
     * playback before the edit starts. A successful edit with an output path swaps in the new
     * video and then tells the presenter; a null path shows the no-storage toast; a cancel only
     * closes the dialog.
     */
    private fun onEditReadyForRetouch(
        editInfo: EditInfo,
        handler: VideoRetouchPresenter,
        hasStorage: Boolean,
    ) {
        progressDig.show(ProgressDig.Mode.EDIT)
        updatePreviewBitmap(false)
        updateBeautyState()
        playerController.pause()

        editProcessorLazy.value.applyEdit(
            editInfo,
            { outputPath, resultInfo ->
                progressDig.dismiss()
                if (outputPath != null && resultInfo != null) {
                    changeEditVideo(resultInfo, Runnable { handler.onVideoChanged() })
                } else {
                    showNoStorageAlert()
                }
            },
            { progressDig.dismiss() },
            ::updateRetouchProgress,
        )
    }

    /**
     * Stores the current video info as the original one, so the view model holds the pre-edit
     * state while the edit runs.
     */
    fun updateBeautyState() {
        videoEditScopeViewModel.setOriginalVideoInfo(videoEditScopeViewModel.getCurrentVideoInfo())
    }

    fun notifyRetouchCancelled() {
        onEditActionListener.onEditCancelled()
    }

    fun applyVideoInfo(videoInfo: VideoInfo) {
        // Nothing to apply here.
    }

    fun changeEditVideo(
        editInfo: EditInfo,
        afterChangeVideoAction: Runnable,
    ) {
        // The listener's onEditCancelled runs as soon as the new info loads, before the
        // main-thread hop. Errors are only printed, and afterChangeVideoAction is then skipped.
        videoChangeHandler.loadVideoInfo(editInfo.outputFile!!.absolutePath ?: "")
            .doOnSuccess { notifyRetouchCancelled() }
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(this::prepareRenderSingle)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { afterChangeVideoAction.run() },
                { it.printStackTrace() },
            ).addTo(disposable)
    }

    private fun prepareRenderSingle(videoInfo: VideoInfo): SingleSource<Unit> {
        applyVideoInfo(videoInfo)
        // The action runs only after the renderer has produced two frames of the newly applied
        // video.
        return renderer.waitForFrames(2L)
    }

    private fun createRenderMaybe(): Maybe<Unit> {
        // The prepareFrame call is queued on the render thread and a render is requested so that
        // the event runs. Success or failure returns through the emitter from that thread, and
        // callers then use observeOn to return to the main thread.
        return Maybe.create { emitter ->
            renderer.queueEvent {
                try {
                    renderer.prepareFrame()
                    emitter.onSuccess(Unit)
                } catch (t: Throwable) {
                    emitter.onError(t)
                }
            }
            renderer.requestRender()
        }
    }

    private fun saveRetouchedVideo(
        model: VideoEditRetouchViewModel,
        wrapper: SensetimeFaceClusteringWrapper,
        timeMs: Long,
    ) {
        // The saving flag is what lets onRetouchCancelledWith know that a save was in progress.
        videoEditScopeViewModel.setSaving(true)
        videoEditScopeViewModel.setRetouchMode(false)

        val fileName = "RETOUCH_CONFIRM_TEMP_${System.currentTimeMillis()}.mp4"
        // This throws if externalCacheDir is null; the same folder is cleared later by
        // clearTempFiles.
        val tempPath = "${SodaApplication.getContext().externalCacheDir!!.absolutePath}/temp/"
        val tempFolder = File(tempPath)

        if (!tempFolder.exists()) {
            tempFolder.mkdirs()
        }
        val output = File(tempFolder.absolutePath, fileName)
        // Creates the empty target so the path exists before saveVideo writes to it; an existing
        // file with the same name is left as it is.
        output.createNewFile()

        progressDig.show(ProgressDig.Mode.EDIT)
        progressDig.setMessageView(R.string.video_save_description)

        // Records the playback position so that a cancelled save can seek back to it.
        videoEditScopeViewModel.getPlayer()?.let {
            videoEditScopeViewModel.setPlayPosition(it.currentPosition)
        }

        // The current video info must be set, or the !! throws before the save starts. Target
        // sizes come from the environment passed in as saveCallback.
        editProcessorLazy.value.saveVideo(
            inputPath = videoEditScopeViewModel.getCurrentVideoInfo()!!.path,
            outputPath = output.absolutePath,
            editContent = EditContent(clusteringWrapper = wrapper),
            targetWidth = saveCallback.getVideoSize().width,
            targetHeight = saveCallback.getVideoSize().height,
            originalTargetWidth = saveCallback.getOriginalWidth(),
            originalTargetHeight = saveCallback.getOriginalHeight(),
            onSuccess = { _, result ->
                onRetouchSaved(model, result)
            },
            onCancel = {
                onRetouchCancelledWith(wrapper)
            },
            onProgress = ::updateRetouchProgress,
        )
    }

    /**
     * The saving flag is cleared at once, while prepareEditedVideo continues loading
     * asynchronously.
     */
    private fun onRetouchSaved(
        model: VideoEditRetouchViewModel,
        editInfo: EditInfo?,
    ) {
        progressDig.dismiss()
        Objects.toString(editInfo)
        if (editInfo != null) {
            prepareEditedVideo(model, editInfo)
        }
        videoEditScopeViewModel.setSaving(false)
    }

    private fun onRetouchCancelledWith(wrapper: SensetimeFaceClusteringWrapper) {
        progressDig.dismiss()
        videoEditScopeViewModel.setRetouchMode(false)

        // Restoring only happens while a save was in progress. The face clustering wrapper goes
        // back to the renderer and playback returns to the stored position.
        if (videoEditScopeViewModel.isSaving()) {
            videoEditScopeViewModel.setSaving(false)
            renderer.setFaceClusteringWrapper(wrapper)
            renderer.resumeRender(true)

            videoEditScopeViewModel.getPlayer()?.run {
                // Exact seek parameters make the player land on the stored position itself rather
                // than on a nearby sync frame.
                setSeekParameters(SeekParameters.EXACT)
                seekTo(0)
                seekTo(videoEditScopeViewModel.getPlayPosition())
            }
        }
    }

    private fun updateRetouchProgress(progress: Float) {
        // The dialog receives the fraction scaled by 100, so a progress of 0.5 becomes 50.
        progressDig.setProgress(MathUtils.roundToInt(progress * 100))
    }

    /**
     * Freezes the preview. It crops the texture bitmap to the image bounds, rotates the crop to
     * match the view and shows it in the fake ImageView. For example, bounds of (0, 120, 1080,
     * 1800) give a 1080x1680 crop starting at y = 120, with the coordinates truncated by toInt.
     * When either side of the bounds is zero or less, nothing is shown or paused.
     */
    fun updatePreviewBitmap(keepFrame: Boolean) {
        val rect: RectF = previewTextureView.getImageBounds()
        if (!(rect.width() <= 0f) && !(rect.height() <= 0f)) {
            previewTextureView.getBitmap()?.let { bitmap ->
                var newBitmap = Bitmap.createBitmap(
                    bitmap,
                    rect.left.toInt(),
                    rect.top.toInt(),
                    rect.width().toInt(),
                    rect.height().toInt(),
                )
                newBitmap = BitmapUtils.rotateBitmap(newBitmap, previewTextureView.getRotation())
                fakePreviewImageview.setImageBitmap(newBitmap)
            }

            fakePreviewImageview.visibility = View.VISIBLE
            // keepFrame is true only when called from prepareRetouchFragment; the other callers
            // pass false.
            renderer.pauseRender(keepFrame, false)

            val scheduler = renderer.getRenderScheduler()
            // The frame is cleared on the renderer's own scheduler, and this step is skipped when
            // the renderer has none.
            if (scheduler != null) {
                Single.fromCallable { renderer.clearFrame() }
                    .subscribeOn(scheduler)
                    .subscribe()
                    .addTo(disposable)
            }
        }
    }

    override fun cancelRetouchPreview() {
        updatePreviewBitmap(false)
    }

    private fun showNoStorageAlert() {
        ToastUtils.show(R.string.videoend_alert_video_edit_no_storage)
    }

    /**
     * Leaves retouch mode and resets the retouch-used flag. When the edited video has a different
     * path, its info is loaded first and the rest finishes asynchronously; in that branch the fake
     * preview's visibility is left as it is.
     */
    override fun onRetouchConfirmed(viewModel: VideoEditRetouchViewModel) {
        val info = videoEditScopeViewModel.getCurrentVideoInfo()
        val videoInfo = videoEditScopeViewModel.getEditedVideoInfo()
        videoEditScopeViewModel.setRetouchMode(false)
        vipContentViewModel.setRetouchUsed(false)

        // Missing paths become empty strings before the comparison.
        val originUri = info?.path ?: ""
        val editUri = videoInfo?.path ?: ""

        if (videoInfo != null && !CodecUtils.isEqual(originUri, editUri)) {
            videoChangeHandler.loadVideoInfo(editUri)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { checkSameVideoDone(viewModel, videoInfo, it) },
                    {
                        it.printStackTrace()
                        renderer.resumeRender(true)
                        fakePreviewImageview.visibility = View.GONE
                    },
                ).addTo(disposable)
            return
        }

        videoInfo?.let {
            finishRetouchResult(viewModel, it, false)
        }

        if (fakePreviewImageview.visibility == View.VISIBLE) {
            fakePreviewImageview.visibility = View.GONE
        }
    }

    private fun checkSameVideoDone(
        viewModel: VideoEditRetouchViewModel,
        videoInfo: VideoInfo,
        loadedInfo: VideoInfo,
    ) {
        // Finishes with the edited info read before loading started, not with loadedInfo.
        finishRetouchResult(viewModel, videoInfo, pendingEdit)
    }

    override fun applyRetouch(
        viewModel: VideoEditRetouchViewModel,
        clusteringWrapper: SensetimeFaceClusteringWrapper,
        timeMs: Long
    ) {
        // The chain checks storage on io, then prepares a frame on the render thread, then saves
        // on the main thread. Too little space ends empty, while a failed check or frame
        // preparation ends in error; both paths resume rendering and show the no-storage toast.
        Single.fromCallable { hasEnoughStorage() }
            .subscribeOn(Schedulers.io())
            .filter { it }
            .flatMap { showPreparingMaybe(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { saveRetouchedVideo(viewModel, clusteringWrapper, timeMs) },
                { onStorageCheckError(it) },
                { onStorageCheckEmpty() }
            ).let { disposable.add(it) }
    }

    private fun onStorageCheckError(e: Throwable) {
        renderer.resumeRender(true)
        showNoStorageAlert()
    }

    private fun onStorageCheckEmpty() {
        renderer.resumeRender(true)
        showNoStorageAlert()
    }

    /**
     * Removes only the RETOUCH_ENTER_TEMP_ files; the VideoInfo argument is not read.
     */
    private fun deleteTempFilesInCache(inputEditInfo: VideoInfo) {
        CacheDirs.deleteFilesWithPrefix(
            File("${SodaApplication.getContext().externalCacheDir?.absolutePath}/temp/"),
            "RETOUCH_ENTER_TEMP_",
        )
    }

    /**
     * Freezes the preview while keeping the last frame, installs the new info, marks retouch as
     * applied and broadcasts the change. When the retouch fragment is present, onEditDone waits
     * for its result, and either success or error triggers it; otherwise it runs at once.
     */
    private fun prepareRetouchFragment(
        model: VideoEditRetouchViewModel,
        videoInfo: VideoInfo,
    ) {
        updatePreviewBitmap(true)
        videoEditScopeViewModel.updateVideoInfo(videoInfo)
        videoEditScopeViewModel.setRetouchApplied(true)
        videoEditScopeViewModel.notifyVideoChanged()
        val fragment = fragmentManager.findFragmentById(R.id.retouch_fragment_container)

        val onFinishAction = Runnable { onEditActionListener.onEditDone(model.getClickEvent()) }

        if (fragment is VideoEditRetouchFragment) {
            fragment.retouchResultSingle()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onFinishAction.run() }, { onFinishAction.run() })
                .let { disposable.add(it) }
        } else {
            onFinishAction.run()
        }
    }

    private fun finishRetouchResult(
        model: VideoEditRetouchViewModel,
        videoInfo: VideoInfo,
        pendingEdit: Boolean,
    ) {
        // Applies the info, reports onEditStarted with the model's click event and then resumes
        // rendering, which pairs with the pause done by updatePreviewBitmap.
        noop()
        applyVideoInfo(videoInfo)
        onEditActionListener.onEditStarted(model.getClickEvent())
        renderer.resumeRender(true)
    }

    private fun noop() {}

    /**
     * Deletes both prefixed groups of temp files, then disposes of its own subscription through
     * the shared slot; error and completion only dispose.
     */
    class TempFileCleanupObserver(
        private val disposables: Array<Disposable?>,
    ) : MaybeObserver<File> {
        override fun onSubscribe(d: Disposable) {
            // RxJava calls onSubscribe before any terminal method, so the slot is filled before
            // cleanup reads it.
            disposables[0] = d
        }

        override fun onSuccess(file: File) {
            cleanTempFiles(file)
        }

        override fun onError(e: Throwable) {
            cleanup()
        }

        override fun onComplete() {
            cleanup()
        }

        private fun cleanTempFiles(file: File) {
            CacheDirs.deleteFilesWithPrefix(file, "RETOUCH_ENTER_TEMP_")
            CacheDirs.deleteFilesWithPrefix(file, "RETOUCH_CONFIRM_TEMP_")
            cleanup()
        }

        private fun cleanup() {
            disposables[0]?.dispose()
        }
    }

    /**
     * onEditStarted fires when a confirmed result is applied, onEditCancelled when an edited
     * output's info loads in changeEditVideo, and onEditDone when the retouch fragment finishes.
     */
    interface RetouchEditListener {
        fun onEditStarted(arg: EPNClickEvent)
        fun onEditCancelled()
        fun onEditDone(arg: EPNClickEvent)
    }

    // The names the retouch presenter calls.
    /** The preview's gestures follow the editor's controls while the retouch input is prepared. */
    fun setControlsEnabled(enabled: Boolean) {
        previewTextureView.setGestureEnabled(enabled)
    }

    /** A cached retouch input was loaded: it stands in for the export, as changeEditVideo does. */
    fun onCachedVideoLoaded() = notifyRetouchCancelled()

    fun setVideoInfo(videoInfo: VideoInfo) = applyVideoInfo(videoInfo)

    /** Renders the current edits into the retouch input video (beginRetouchEdit). */
    fun exportVideo(editInfo: EditInfo, handler: VideoRetouchPresenter) = beginRetouchEdit(editInfo, handler)

    /** Retouch starts on the video as it is: keep it as the original and enter retouch mode. */
    fun onRetouchEnter() {
        updateBeautyState()
        videoEditScopeViewModel.setRetouchMode(true)
    }
}
