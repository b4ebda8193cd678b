/*
 * Runs the video retouch flow: it freezes a still of the current frame over the render view,
 * exports the retouched video to a temporary file, switches the player to the result and restores
 * state when retouch is left. bindRetouchViewModel checks free storage and waits for the render
 * thread to prepare export. saveRetouchedVideo then exports, and on success saveEditedVideo
 * reloads the player and opens the retouch fragment through loadRetouchFragment.
 * checkStorageThenSave exports from an EditInfo and hands the result to changeVideoFile. Shared
 * state (flag, ready, position, current, last and source video info) lives in
 * videoEditScopeViewModel, and every subscription except cleanupTempFiles' goes into the injected
 * composite.
 */
package com.linecorp.sodacam.android.edit.view.video.retouch

import android.graphics.Bitmap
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
import com.linecorp.sodacam.android.ep.nclick.NClickFeature
import com.linecorp.sodacam.android.renderer.KuruEditRenderer2
import com.linecorp.sodacam.android.utils.graphics.BitmapUtils
import com.linecorp.sodacam.android.vip.VipContentViewModel
import com.fendezo.soda.android.R
import java.io.File
import kotlin.math.roundToInt
import unnamed.EditContent
import unnamed.EditInfo
import unnamed.FileNameHelper as FileUtils
import unnamed.RetouchEditCallback
import unnamed.RxUtils
import unnamed.AppStartup
import com.linecorp.sodacam.android.utils.StringUtils2
import unnamed.ToastHelper
import com.linecorp.sodacam.android.edit.view.video.VideoChangeHandler
import unnamed.VideoSaveController as VideoEditExporter
import unnamed.VideoEditEnvironment as VideoEditSaveCallback
import com.linecorp.sodacam.android.edit.view.video.getPlayer
import unnamed.VideoInfoLoader.VideoInfo
import io.reactivex.disposables.CompositeDisposable as c82
import io.reactivex.disposables.Disposable as ix2
import io.reactivex.Single as m8a
import io.reactivex.android.schedulers.AndroidSchedulers as oe
import io.reactivex.schedulers.Schedulers as wf9
import io.reactivex.Maybe as wk7

/**
 * Implements RetouchEditCallback. Its collaborators are injected and it holds only the
 * keepExistingFile field and the lazily obtained exporter.
 */
class RetouchEditController(
    private val fakePreviewImageview: ImageView,
    private val previewTextureView: VideoEditRenderView,
    private val videoEditScopeViewModel: VideoEditScopeViewModel,
    private val vipContentViewModel: VipContentViewModel,
    private val renderer: KuruEditRenderer2,
    private val playerController: VideoInputManager,
    private val videoChangeHandler: VideoChangeHandler,
    private val fragmentManager: FragmentManager,
    private val saveCallback: VideoEditSaveCallback,
    private val onEditActionListener: EditActionListener,
    private val progressDig: ProgressDig,
    private val disposable: c82
) : RetouchEditCallback {

    /**
     * Deletes retouch temp files off the main thread. The one-slot array lets RetouchTempCleaner
     * keep and dispose its own subscription, because this one is not added to the shared
     * composite.
     */
    fun cleanupTempFiles() {
        val tempDir = File(SodaApplication.getContext().externalCacheDir?.absolutePath + "/temp/")
        val disposables = arrayOfNulls<ix2>(1)
        // A missing directory empties the Maybe, so the cleaner gets onComplete and deletes
        // nothing.
        m8a.just(tempDir)
            .filter { it.exists() }
            .subscribeOn(wf9.io())
            .subscribe(RetouchTempCleaner(disposables))
    }

    /**
     * Called with the export result. It reloads the player from outputFile, deletes enter temp
     * files on the io thread, then opens the retouch fragment on the main thread. On failure it
     * only resumes rendering.
     */
    fun saveEditedVideo(viewModel: VideoEditRetouchViewModel, editInfo: EditInfo) {
        videoEditScopeViewModel.setFlag(false)
        previewTextureView.clearPreview()
        // outputFile must be set; the !! throws otherwise.
        val outputFile = editInfo.outputFile!!.absolutePath
        videoChangeHandler.change(outputFile ?: "")
            .observeOn(wf9.io())
            .doOnSuccess {
                val tempDir = File(SodaApplication.getContext().externalCacheDir?.absolutePath + "/temp/")
                // Runs only after the change succeeds, so a failed switch leaves the enter temp
                // files in place.
                FileUtils.deleteFilesWithPrefix(tempDir, "RETOUCH_ENTER_TEMP_")
            }
            .observeOn(oe.mainThread())
            .subscribe(
                { info -> loadRetouchFragment(viewModel, info) },
                { renderer.resumeRendering(true) }
            )
            .let { RxUtils.addTo(it, disposable) }
    }

    /**
     * Needs free storage above 2.5 times the source size; for example, a 100 MB source needs more
     * than 250 MB free. Without a source path, File("").length() is 0, so any positive free space
     * passes. A false check empties the Maybe, and both the completion and error handlers show the
     * no-storage toast.
     */
    fun checkStorageThenSave(editInfo: EditInfo, videoEditRetouchHandler: RetouchController) {
        // Free storage must exceed 2.5 times the source video size
        m8a.fromCallable { AppStartup.getAvailableStorage() > File(videoEditScopeViewModel.getSourceVideoInfo()?.path ?: "").length() * 2.5f }
            .subscribeOn(wf9.io())
            .filter { it }
            .observeOn(oe.mainThread())
            .subscribe(
                {
                    // Order matters: the progress dialog and a still go up, current info is saved
                    // as last, and the player is released before the export starts.
                    progressDig.show(ProgressDig.Mode.EDIT)
                    showPreviewBitmap(false)
                    resetVideoInfo()
                    playerController.release()
                    // The exporter takes a result callback, a failure callback and a progress
                    // fraction, which is scaled to percent; 0.456 becomes 46.
                    lazyRenderer.value.exportWithEditInfo(
                        editInfo,
                        { path, resultInfo ->
                            progressDig.dismiss()
                            if (path != null && resultInfo != null) {
                                // Only when both path and info are present is the player switched
                                // to the exported file. The handler's onVideoChanged runs after
                                // that switch.
                                changeVideoFile(resultInfo, Runnable { videoEditRetouchHandler.onVideoChanged() })
                            } else {
                                ToastHelper.show(R.string.videoend_alert_video_edit_no_storage)
                            }
                        },
                        { progressDig.dismiss() },
                        { progress -> progressDig.setProgress((progress * 100).roundToInt()) }
                    )
                },
                { ToastHelper.show(R.string.videoend_alert_video_edit_no_storage) },
                { ToastHelper.show(R.string.videoend_alert_video_edit_no_storage) }
            )
            .let { disposable.add(it) }
    }

    /**
     * Storage is checked first. createVideoInfoObservable then waits for export preparation on the
     * render thread, and only after that does saveRetouchedVideo run.
     */
    override fun bindRetouchViewModel(viewModel: VideoEditRetouchViewModel, clusteringWrapper: SensetimeFaceClusteringWrapper, useRetouchEffect: Long) {
        // Free storage must exceed 2.5 times the source video size
        m8a.fromCallable { AppStartup.getAvailableStorage() > File(videoEditScopeViewModel.getSourceVideoInfo()?.path ?: "").length() * 2.5f }
            .subscribeOn(wf9.io())
            .filter { it }
            .flatMap { createVideoInfoObservable() }
            .observeOn(oe.mainThread())
            .subscribe(
                { saveRetouchedVideo(viewModel, clusteringWrapper, useRetouchEffect) },
                {
                    // An error from the storage check or from prepareExport restarts rendering
                    // before the toast.
                    renderer.resumeRendering(true)
                    ToastHelper.show(R.string.videoend_alert_video_edit_no_storage)
                },
                {
                    // Completion without a value means the storage check failed.
                    renderer.resumeRendering(true)
                    ToastHelper.show(R.string.videoend_alert_video_edit_no_storage)
                }
            )
            .let { disposable.add(it) }
    }

    override fun resetPreview() {
        // Reuses showPreviewBitmap with isPause false, which covers the render view with the
        // current frame.
        showPreviewBitmap(false)
    }

    /**
     * Restores the pre-retouch video. The last info saved by resetVideoInfo is compared with the
     * current info to decide whether the file has to be reloaded.
     */
    override fun onRetouchExit(viewModel: VideoEditRetouchViewModel) {
        val currentVideoInfo = videoEditScopeViewModel.getCurrentVideoInfo()
        val lastVideoInfo = videoEditScopeViewModel.getLastVideoInfo()
        // The flag and the VIP retouch state are cleared on every exit, whichever branch follows.
        videoEditScopeViewModel.setFlag(false)
        vipContentViewModel.setVideoRetouch(false)
        val originPath = currentVideoInfo?.path ?: ""
        val newPath = lastVideoInfo?.path ?: ""
        // The file is reloaded only when last and current paths differ. When there is no last info,
        // the only step is hiding the still.
        if (lastVideoInfo != null && !StringUtils2.equals(originPath, newPath)) {
            videoChangeHandler.change(newPath)
                .observeOn(oe.mainThread())
                .subscribe(
                    { onVideoInfoLoaded(viewModel, lastVideoInfo, keepExistingFile) },
                    {
                        // If the reload fails, rendering resumes and the still is hidden so the
                        // view is not left frozen.
                        it.printStackTrace()
                        renderer.resumeRendering(true)
                        fakePreviewImageview.visibility = View.GONE
                    }
                )
                .let { RxUtils.addTo(it, disposable) }
        } else {
            // Same path: the last info is applied without reloading the file.
            if (lastVideoInfo != null) {
                onVideoInfoLoaded(viewModel, lastVideoInfo, false)
            }
            if (fakePreviewImageview.visibility == View.VISIBLE) {
                fakePreviewImageview.visibility = View.GONE
            }
        }
    }

    fun onRetouchDismissed() {
        onEditActionListener.onEditDismissed()
    }

    /**
     * Snapshots the current video info as last, which onRetouchExit later compares against.
     */
    fun resetVideoInfo() {
        videoEditScopeViewModel.setLastVideoInfo(videoEditScopeViewModel.getCurrentVideoInfo())
    }

    fun onVideoInfoSelected(videoInfo: VideoInfo) {}

    /**
     * Switches the player to the edited output and dismisses the edit once loading succeeds. The
     * given action runs only after renderer.awaitFrames(2L) emits. Errors are only printed.
     */
    fun changeVideoFile(editInfo: EditInfo, afterChangeVideoAction: Runnable) {
        val targetPath = editInfo.outputFile!!.absolutePath
        videoChangeHandler.change(targetPath ?: "")
            .doOnSuccess { onRetouchDismissed() }
            .observeOn(oe.mainThread())
            .flatMap { videoInfo ->
                onVideoInfoSelected(videoInfo)
                renderer.awaitFrames(2L)
            }
            .observeOn(oe.mainThread())
            .subscribe(
                { afterChangeVideoAction.run() },
                { it.printStackTrace() }
            )
            .let { RxUtils.addTo(it, disposable) }
    }

    fun showPreviewBitmap(isPause: Boolean) {
        val bounds = previewTextureView.getImageBounds()
        // With empty image bounds nothing happens: no still is shown and rendering is not paused.
        if (bounds.width() <= 0.0f || bounds.height() <= 0.0f) return
        // Covers the render view with a still of the current frame
        val rawBitmap = previewTextureView.getBitmap()
        if (rawBitmap != null) {
            // Crops the captured frame to the image bounds. For example, bounds (0, 120, 1080,
            // 1560) give a 1080x1440 bitmap taken from (0, 120). Float edges are truncated by
            // toInt.
            val resultBitmap = Bitmap.createBitmap(
                rawBitmap,
                bounds.left.toInt(),
                bounds.top.toInt(),
                bounds.width().toInt(),
                bounds.height().toInt()
            )
            // Rotated to the render view's rotation so the still lines up with the displayed
            // frame.
            val rotatedBitmap = BitmapUtils.rotateBitmap(resultBitmap, previewTextureView.getRotation())
            fakePreviewImageview.setImageBitmap(rotatedBitmap)
        }
        // Made visible even when no bitmap was captured, in which case it keeps its previous
        // image.
        fakePreviewImageview.visibility = View.VISIBLE
        this.renderer.pauseRendering(isPause, false)
        // The render target is cleared on the renderer's own scheduler. Without a scheduler this
        // step is skipped.
        val scheduler = renderer.renderScheduler()
        if (scheduler != null) {
            m8a.fromCallable { renderer.clearRenderTarget() }
                .subscribeOn(scheduler)
                .subscribe()
                .let { RxUtils.addTo(it, disposable) }
        }
    }

    /**
     * Reports the applied edit with the view model's click log, then resumes rendering.
     */
    private fun onVideoInfoLoaded(retouchViewModel: VideoEditRetouchViewModel, info: VideoInfo, keepExistingFile: Boolean) {
        noopHook()
        onVideoInfoSelected(info)
        onEditActionListener.onEditApplied(retouchViewModel.createClickLog())
        renderer.resumeRendering(true)
    }

    /**
     * Freezes a still with isPause true and stores the reloaded video as the source with pending
     * and refresh marks. It notifies onEditSelected when the retouch fragment's observable emits
     * or fails, or at once when that fragment is absent.
     */
    private fun loadRetouchFragment(vm: VideoEditRetouchViewModel, videoInfo: VideoInfo) {
        showPreviewBitmap(true)
        videoEditScopeViewModel.setSourceVideoInfo(videoInfo)
        videoEditScopeViewModel.setPendingUpdate(true)
        videoEditScopeViewModel.markForRefresh()
        val fragment = fragmentManager.findFragmentById(R.id.retouch_fragment_container)
        val callback = Runnable { onEditActionListener.onEditSelected(vm.createClickLog()) }
        if (fragment is VideoEditRetouchFragment) {
            fragment.getObservable()
                .observeOn(oe.mainThread())
                .subscribe(
                    { callback.run() },
                    { callback.run() }
                )
                .let { disposable.add(it) }
        } else {
            callback.run()
        }
    }

    private fun noopHook() {}

    /**
     * Posts prepareExport to the render thread, then requests a render. The Maybe emits Unit, or
     * the error thrown on that thread.
     */
    private fun createVideoInfoObservable(): wk7<Unit> {
        return wk7.create<Unit> { emitter ->
            renderer.runOnRenderThread {
                try {
                    renderer.prepareExport()
                    emitter.onSuccess(Unit)
                } catch (e: Throwable) {
                    emitter.onError(e)
                }
            }
            renderer.requestRender()
        }
    }

    private fun saveRetouchedVideo(vm: VideoEditRetouchViewModel, wrapper: SensetimeFaceClusteringWrapper, useRetouchEffect: Long) {
        // Ready stays true while export runs. The failure callback restores playback only while it
        // is still set.
        videoEditScopeViewModel.setReady(true)
        videoEditScopeViewModel.setFlag(false)
        val confirmTempFile = File(
            (SodaApplication.getContext().externalCacheDir!!.absolutePath + "/temp/")
        ).let { dir ->
            if (!dir.exists()) {
                dir.mkdirs()
            }
            // The millisecond timestamp keeps names distinct across exports. The prefix is what
            // cleanupTempFiles deletes.
            File(dir.absolutePath, "RETOUCH_CONFIRM_TEMP_" + System.currentTimeMillis() + ".mp4").apply { createNewFile() }
        }
        progressDig.show(ProgressDig.Mode.EDIT)
        progressDig.setMessageView(R.string.video_save_description)
        // The playback position is saved so the failure path can seek back to it.
        videoEditScopeViewModel.getPlayer()?.let { player -> videoEditScopeViewModel.setPosition(player.currentPosition) }
        // Exports the current video, which must have info, with the face clustering wrapper and
        // the size, bitrate and frame rate from saveCallback.
        lazyRenderer.value.exportVideo(
            videoEditScopeViewModel.getCurrentVideoInfo()!!.path,
            confirmTempFile.absolutePath,
            EditContent(clusteringWrapper = wrapper),
            saveCallback.getVideoSize().width,
            saveCallback.getVideoSize().height,
            saveCallback.getBitrate(),
            saveCallback.getFrameRate(),
            { _, info ->
                progressDig.dismiss()
                // A null info only dismisses the dialog and clears ready; the player is not
                // switched.
                if (info != null) {
                    saveEditedVideo(vm, info)
                }
                videoEditScopeViewModel.setReady(false)
            },
            {
                progressDig.dismiss()
                videoEditScopeViewModel.setFlag(false)
                // On failure, an export still marked ready gets its wrapper reattached and
                // rendering resumed. The player then seeks exactly to zero and back to the saved
                // position.
                if (videoEditScopeViewModel.isReady()) {
                    videoEditScopeViewModel.setReady(false)
                    this.renderer.attachClusteringWrapper(wrapper)
                    this.renderer.resumeRendering(true)
                    videoEditScopeViewModel.getPlayer()?.apply {
                        setSeekParameters(SeekParameters.EXACT)
                        seekTo(0L)
                        seekTo(videoEditScopeViewModel.getPosition())
                    }
                }
            },
            { progress -> progressDig.setProgress((progress * 100).roundToInt()) }
        )
    }

    private var keepExistingFile: Boolean = false
    /**
     * The exporter is taken from videoEditScopeViewModel.disposables on first use.
     */
    private val lazyRenderer: Lazy<VideoEditExporter> = lazy { videoEditScopeViewModel.disposables }

    /**
     * Receives the retouch lifecycle: dismissed after a file switch, selected once the fragment is
     * ready, and applied on exit.
     */
    interface EditActionListener {
        fun onEditDismissed()
        fun onEditSelected(undoRedoModel: NClickFeature)
        fun onEditApplied(model: NClickFeature?)
    }
}
