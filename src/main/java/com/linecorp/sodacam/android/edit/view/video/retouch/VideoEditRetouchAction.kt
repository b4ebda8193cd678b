/*
 * Runs the retouch step of the video editor, from the disk-space check through saving a temporary
 * video to confirming or cancelling the retouch. Storage checks and file work run on the io
 * scheduler, and the results come back to the main thread, where they switch the player to the new
 * file through videoChangeHandler. The class records the pre-retouch video in the scope view model
 * before a retouch starts. Cancel uses that record as the revert target, and confirm replaces it
 * with the saved output. Temporary files share two name prefixes under the external cache "temp"
 * directory, so cleanup can delete them by prefix. While a save runs, a still image of the preview
 * covers the live render view.
 */
package com.linecorp.sodacam.android.edit.view.video.retouch

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.google.android.exoplayer2.SeekParameters
import com.linecorp.kuru.SensetimeFaceClusteringWrapper
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.edit.ProgressDig
import com.linecorp.sodacam.android.edit.view.video.VideoChangeHandler
import com.linecorp.sodacam.android.edit.view.video.VideoEditRenderView
import com.linecorp.sodacam.android.edit.view.video.VideoEditScopeViewModel
import com.linecorp.sodacam.android.renderer.VideoEditRenderer
import com.linecorp.sodacam.android.utils.disposeIn
import com.linecorp.sodacam.android.utils.graphics.BitmapUtils
import com.linecorp.sodacam.android.video.decoder.VideoFrameExtractor
import com.linecorp.sodacam.android.vip.VipContentViewModel
import com.fendezo.soda.android.R
import io.reactivex.Maybe
import io.reactivex.MaybeEmitter
import io.reactivex.MaybeObserver
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import unnamed.EditInfo
import unnamed.FileUtils
import unnamed.MathUtils
import unnamed.PlayerController
import unnamed.RetouchAction
import com.linecorp.sodacam.android.edit.view.video.VideoSaver.SaveCallback
import unnamed.SaveParams
import unnamed.SaveTask
import unnamed.StorageUtils
import unnamed.StringUtils
import com.linecorp.sodacam.android.utils.ToastHelper as ToastUtil

class VideoEditRetouchAction(
    private val fakePreviewImageview: ImageView,
    private val previewTextureView: VideoEditRenderView,
    private val videoEditScopeViewModel: VideoEditScopeViewModel,
    private val vipContentViewModel: VipContentViewModel,
    private val renderer: VideoEditRenderer,
    private val playerController: PlayerController,
    private val videoChangeHandler: VideoChangeHandler,
    private val fragmentManager: FragmentManager,
    private val saveCallback: SaveCallback,
    private val onEditActionListener: EditActionListener,
    private val progressDig: ProgressDig,
    private val disposable: CompositeDisposable
) : RetouchAction {
    /**
     * Created on first use, then reused by both saveEnterRetouchTempFile and
     * videoRetouchSaveAction.
     */
    private val saveManager: SaveTask by lazy {
        videoEditScopeViewModel.createSaveManager()
    }

    var retouching = false
        private set

    fun applyVideoInfo(videoInfo: VideoFrameExtractor.VideoInfo) {
    }

    private fun onRetouchStarted() {
    }

    /**
     * Copies the visible part of the preview into fakePreviewImageview so the view keeps a picture
     * while rendering is paused or the video is swapped. The crop uses imageBounds truncated to
     * ints, so bounds of left 0, top 120.6, width 1080, height 1920 crop from y 120. The crop is
     * then rotated by the view's rotation. Once the image is shown, the renderer's preview frame
     * is cleared on the render scheduler.
     */
    fun showFakePreviewView(needSwapBuffers: Boolean) {
        val imageBounds = previewTextureView.imageBounds
        if (!imageBounds.isEmpty) {
            // Without a render scheduler the method returns at once, so the render-callback call
            // at the end is skipped too.
            val renderScheduler = renderer.renderScheduler ?: return
            val bitmap = previewTextureView.bitmap
            if (bitmap != null) {
                Single.fromCallable {
                    val croppedBitmap =
                        Bitmap.createBitmap(
                            bitmap,
                            imageBounds.left.toInt(),
                            imageBounds.top.toInt(),
                            imageBounds.width().toInt(),
                            imageBounds.height().toInt()
                        )
                    return@fromCallable BitmapUtils.rotateBitmap(
                        croppedBitmap,
                        previewTextureView.rotation
                    )
                }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { resultBitmap ->
                        fakePreviewImageview.setImageBitmap(resultBitmap)
                        fakePreviewImageview.visibility = View.VISIBLE
                    }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(renderScheduler)
                    .subscribe({
                        renderer.clearPreviewFrame()
                    }, {
                        it.printStackTrace()
                    })
                    .disposeIn(disposable)
            }
        }
        // Runs even when the bounds are empty or no bitmap was available.
        renderer.setRenderCallbackEnabled(needSwapBuffers, false)
    }

    /**
     * Emits once, after the next render has taken the preview sticker snapshot on the render
     * thread. A failure in the snapshot goes to onError. The task is queued before requestRender
     * so that the frame the request triggers runs it.
     */
    private fun createRenderSingle(): Maybe<Unit> {
        return Maybe.create { emitter: MaybeEmitter<Unit> ->
            renderer.queueRenderWithRefresh {
                try {
                    renderer.snapshotPreviewSticker()
                    emitter.onSuccess(Unit)
                } catch (e: Throwable) {
                    emitter.onError(e)
                }
            }
            renderer.requestRender()
        }
    }

    override fun onPreviewRequested() {
        showFakePreviewView(false)
    }

    /**
     * Chains the disk-space check, the sticker snapshot and the save. Any of three outcomes shows
     * the same no-storage toast and turns render callbacks back on: the check fails, the snapshot
     * throws, or the stream ends empty.
     */
    override fun onConfirmVideoRetouch(clusteringWrapper: SensetimeFaceClusteringWrapper, duration: Long) {
        val d = Single.fromCallable {
            // 변경 전 저장 가능 여부 확인
            val videoInfo = videoEditScopeViewModel.sourceVideoInfo
            // The free space must exceed FILE_SIZE_THRESHOLD times the size of the source file.
            // For a 100 MB source, more than 250 MB must be free.
            return@fromCallable StorageUtils.availableBytes() > Companion.FILE_SIZE_THRESHOLD * File(videoInfo?.path).length()
        }
            .subscribeOn(Schedulers.io())
            .filter { it }
            .flatMap {
                createRenderSingle()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    videoRetouchSaveAction(clusteringWrapper, duration)
                },
                { _ ->
                    // 저장 실패 시 렌더러를 다시 켜고 저장 공간 부족 토스트 노출
                    renderer.setRenderCallbackEnabled(true)
                    ToastUtil.show(R.string.videoend_alert_video_edit_no_storage)
                },
                {
                    renderer.setRenderCallbackEnabled(true)
                    ToastUtil.show(R.string.videoend_alert_video_edit_no_storage)
                }
            )
        disposable.add(d)
    }

    /**
     * Both video infos are read before retouch mode is turned off, because the revert target comes
     * from retouchLastVideoInfo.
     */
    override fun onCancelVideoRetouch() {
        // 현재 스코프 뷰모델에서 기존에 참조하던 비디오정보 및 취소하려고 하는 비디오정보를 확보
        val reservedVideoInfo = videoEditScopeViewModel.currentVideoInfo
        val retouchLastInfo = videoEditScopeViewModel.retouchLastVideoInfo

        videoEditScopeViewModel.setRetouchMode(false)
        vipContentViewModel.setRetouchVipApplied(false)

        // 현재 경로와 변경 대상 경로가 다르면 리버트를 할 필요가 있는 상황
        val reservedPath = reservedVideoInfo?.path ?: ""
        val prevPath = retouchLastInfo?.path ?: ""
        if (retouchLastInfo != null &&
            StringUtils.notEquals(reservedPath, prevPath)
        ) {
            // Reverting loads the saved file asynchronously and finishes the cancel only after the
            // switch succeeds. On this branch the early return leaves the fake preview's
            // visibility unchanged.
            videoChangeHandler.changeVideo(prevPath)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        cancelRetouchFor(retouchLastInfo, retouching)
                    }, {
                        it.printStackTrace()
                    }).disposeIn(disposable)
            return
        }
        // If the paths match, no reload is needed and the cancel finishes at once. With no saved
        // info, only the fake preview is hidden.
        if (retouchLastInfo != null) {
            cancelRetouchFor(retouchLastInfo, false)
        }
        if (fakePreviewImageview.visibility == View.VISIBLE) {
            fakePreviewImageview.visibility = View.GONE
        }
    }

    /**
     * Notifies the listener of the cancel and re-enables render callbacks, which
     * showFakePreviewView may have turned off.
     */
    private fun cancelRetouchFor(videoInfo: VideoFrameExtractor.VideoInfo, isRevert: Boolean) {
        onRetouchStarted()
        applyVideoInfo(videoInfo)
        onEditActionListener.onCancel()
        renderer.setRenderCallbackEnabled(true)
    }

    /**
     * Called with the result of a confirmed retouch save. It makes the output the current video
     * and then deletes the enter-stage temp files on the io thread. Only the enter prefix is
     * deleted, so confirm-prefixed files in the same directory are kept.
     */
    fun retouchSaveSuccessAction(editInfo: EditInfo) {
        videoEditScopeViewModel.setRetouchMode(false)
        previewTextureView.resetPreview()
        videoChangeHandler
            .changeVideo(editInfo.outputFile!!.absolutePath ?: "")
            .observeOn(Schedulers.io())
            .doOnSuccess {
                FileUtils.deleteFilesWithPrefix(
                    File(SodaApplication.getContext().externalCacheDir?.absolutePath + "/temp/"),
                    Companion.RETOUCH_ENTER_TEMP
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                confirmRetouchAfterChangeVideoAction(it)
            }, {
                // If the switch or the deletion fails, rendering is turned back on, and confirm
                // does not run.
                renderer.setRenderCallbackEnabled(true)
            }).disposeIn(disposable)
    }

    /**
     * Marks the retouch as applied and notifies observers. If the retouch fragment is present,
     * onComplete waits until the fragment reports the change applied. onComplete runs once whether
     * that wait succeeds or fails.
     */
    private fun confirmRetouchAfterChangeVideoAction(inputEditInfo: VideoFrameExtractor.VideoInfo) {
        videoEditScopeViewModel.applyRetouchedVideoInfo(inputEditInfo)
        videoEditScopeViewModel.setRetouchApplied(true)
        videoEditScopeViewModel.notifyVideoInfoChanged()
        val fragment = fragmentManager.findFragmentById(R.id.retouch_fragment_container)
        val afterTask = Runnable {
            onEditActionListener.onComplete()
        }
        if (fragment is VideoEditRetouchFragment) {
            val d = fragment
                .waitForRetouchApplied()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    afterTask.run()
                }, { _ ->
                    afterTask.run()
                })
            disposable.add(d)
        } else {
            afterTask.run()
        }
    }

    /**
     * Deletes files with either temp prefix on the io scheduler. If the directory does not exist,
     * the Maybe completes empty and nothing is deleted.
     */
    fun removeRetouchTempFile() {
        val tempDir = File(SodaApplication.getContext().externalCacheDir?.absolutePath + "/temp/")
        // A one-slot holder lets RetouchTempFileCleaner dispose its own subscription, because this
        // subscription is not added to the shared CompositeDisposable.
        val disposableList: Array<Disposable?> = arrayOfNulls(1)
        Single.just(tempDir)
            .filter {
                it.exists()
            }
            .subscribeOn(Schedulers.io())
            .subscribe(RetouchTempFileCleaner(disposableList))
    }

    /**
     * Switches playback to the just-saved temp file. On the main thread it applies the new info
     * and waits for two rendered frames before running afterChangeVideoAction.
     */
    fun enterRetouchSaveTempFileSuccessAction(editInfo: EditInfo, afterChangeVideoAction: Runnable) {
        videoChangeHandler
            .changeVideo(editInfo.outputFile!!.absolutePath ?: "")
            .doOnSuccess {
                // doOnSuccess comes before the first observeOn, so onReady is called on the thread
                // where changeVideo emits.
                notifyListenerReady()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { videoInfo ->
                applyVideoInfo(videoInfo)
                renderer.requestRenderFrames(2L)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                afterChangeVideoAction.run()
            }, {
                // Errors are only printed, so afterChangeVideoAction does not run and the listener
                // gets no cancel.
                it.printStackTrace()
            }).disposeIn(disposable)
    }

    fun notifyListenerReady() {
        onEditActionListener.onReady()
    }

    /**
     * Prepares a retouch session by saving the current edit to a temp file after the same
     * disk-space check as confirm. The save success callback then loads that file and calls
     * startRetouch.
     */
    fun saveEnterRetouchTempFile(editInfo: EditInfo, videoEditRetouchHandler: VideoEditRetouchHandler) {
        // 변경 전 저장 가능 여부 확인
        val d = Single.fromCallable {
            val videoInfo = videoEditScopeViewModel.sourceVideoInfo
            return@fromCallable StorageUtils.availableBytes() > Companion.FILE_SIZE_THRESHOLD * File(videoInfo?.path).length()
        }
            .subscribeOn(Schedulers.io())
            .filter { it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    progressDig.show(ProgressDig.Mode.EDIT)
                    showFakePreviewView(false)
                    // Records the current video as the revert target that onCancelVideoRetouch
                    // later reads.
                    syncRetouchVideoInfo()
                    playerController.pause()
                    saveManager.saveEditInfo(
                        editInfo,
                        { filePath, editInfo ->
                            progressDig.dismiss()
                            // A null path from the save counts as running out of storage.
                            if (filePath != null) {
                                enterRetouchSaveTempFileSuccessAction(editInfo) {
                                    videoEditRetouchHandler.startRetouch()
                                }
                            } else {
                                ToastUtil.show(R.string.videoend_alert_video_edit_no_storage)
                            }
                        },
                        {
                            progressDig.dismiss()
                        },
                        {
                            // The save reports progress as a fraction, scaled to 0–100. For
                            // example, 0.426 becomes 43, assuming MathUtils.round rounds to
                            // nearest.
                            progressDig.setProgress(MathUtils.round((it * Companion.PROGRESS_MAX)))
                        }
                    )
                },
                {
                    ToastUtil.show(R.string.videoend_alert_video_edit_no_storage)
                },
                {
                    ToastUtil.show(R.string.videoend_alert_video_edit_no_storage)
                }
            )
        disposable.add(d)
    }

    /**
     * Copies currentVideoInfo into retouchLastVideoInfo, the value the cancel path compares
     * against and reloads.
     */
    fun syncRetouchVideoInfo() {
        videoEditScopeViewModel.saveRetouchLastVideoInfo(videoEditScopeViewModel.currentVideoInfo)
    }

    /**
     * Encodes the current video with the face-clustering wrapper into a new confirm-prefixed temp
     * file. The output size, frame rate and bit rate come from saveCallback. isSaving is set for
     * the whole save, and the failure callback checks it.
     */
    private fun videoRetouchSaveAction(clusteringWrapper: SensetimeFaceClusteringWrapper, duration: Long) {
        videoEditScopeViewModel.isSaving = true
        videoEditScopeViewModel.setRetouchMode(false)
        // The name is the confirm prefix, then the current epoch milliseconds, then ".mp4", so
        // each save gets its own file that the prefix cleanup can find.
        val fileName = "$RETOUCH_CONFIRM_TEMP${System.currentTimeMillis()}.mp4"
        val externalCacheDir = SodaApplication.getContext().externalCacheDir!!
        val tempDir = File(externalCacheDir.absolutePath + "/temp/")
        if (!tempDir.exists()) {
            tempDir.mkdirs()
        }
        val outputFile = File(tempDir.absolutePath, fileName)
        outputFile.createNewFile()
        progressDig.show(ProgressDig.Mode.EDIT)
        progressDig.setMessageView(R.string.video_save_description)
        val mediaPlayer = videoEditScopeViewModel.player
        if (mediaPlayer != null) {
            // The playback position is kept so the failure path can return the player to it.
            videoEditScopeViewModel.savedPosition = mediaPlayer.currentPosition
        }
        saveManager.saveVideo(
            videoEditScopeViewModel.currentVideoInfo!!.path,
            outputFile.absolutePath,
            SaveParams(clusteringWrapper = clusteringWrapper),
            saveCallback.outputSize.width,
            saveCallback.outputSize.height,
            saveCallback.outputFrameRate,
            saveCallback.outputBitRate,
            { filePath, editInfo ->
                progressDig.dismiss()
                // When editInfo is null, no switch happens, but isSaving is still cleared.
                if (editInfo != null) {
                    retouchSaveSuccessAction(editInfo)
                }
                videoEditScopeViewModel.isSaving = false
            },
            {
                progressDig.dismiss()
                videoEditScopeViewModel.setRetouchMode(false)
                // The renderer and player are restored only while isSaving is still true. The
                // restore reattaches the wrapper, resumes rendering, sets the player's seek
                // parameters and seeks back to the stored position.
                if (videoEditScopeViewModel.isSaving) {
                    videoEditScopeViewModel.isSaving = false
                    renderer.attachClusteringWrapper(clusteringWrapper)
                    renderer.setRenderCallbackEnabled(true)
                    val player = videoEditScopeViewModel.player
                    if (player != null) {
                        player.setSeekParameters(SeekParameters.c)
                        player.seekTo(0L)
                        player.seekTo(videoEditScopeViewModel.savedPosition)
                    }
                }
            },
            {
                progressDig.setProgress(MathUtils.round((it * Companion.PROGRESS_MAX)))
            }
        )
    }

    /**
     * onReady fires after the temp file is loaded, onComplete after a confirmed retouch is
     * applied, and onCancel when a cancel finishes.
     */
    interface EditActionListener {
        fun onComplete()

        fun onReady()

        fun onCancel()
    }

    /**
     * Deletes files with both temp prefixes from the given directory. On any terminal event it
     * disposes its own subscription through the shared one-slot array, which onSubscribe filled.
     */
    class RetouchTempFileCleaner : MaybeObserver<File> {
        private var disposable: Array<Disposable?>

        constructor(disposable: Array<Disposable?>) {
            this.disposable = disposable
        }

        override fun onSubscribe(d: Disposable) {
            disposable[0] = d
        }

        override fun onSuccess(file: File) {
            FileUtils.deleteFilesWithPrefix(file, RETOUCH_ENTER_TEMP)
            FileUtils.deleteFilesWithPrefix(file, RETOUCH_CONFIRM_TEMP)
            disposable[0]?.dispose()
        }

        override fun onError(e: Throwable) {
            disposable[0]?.dispose()
        }

        override fun onComplete() {
            disposable[0]?.dispose()
        }

    }

    companion object {

        /**
         * Prefix for the output of a confirmed retouch save.
         */
        private const val RETOUCH_CONFIRM_TEMP = "RETOUCH_CONFIRM_TEMP_"
        /**
         * Prefix for the file saved on entering retouch. It is deleted once a confirmed result has
         * been loaded.
         */
        private const val RETOUCH_ENTER_TEMP = "RETOUCH_ENTER_TEMP_"
        /**
         * 저장시에 필요한 여유 디스크 감지에 사용되는 파일 기준 크기(2.5배)
         */
        const val FILE_SIZE_THRESHOLD = 2.5f

        /**
         * Scale for the progress dialog, which receives fractions multiplied by this value.
         */
        const val PROGRESS_MAX = 100

    }
}
