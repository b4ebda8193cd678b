/*
 * Shows a retouch fragment over the video edit preview once the player reports it is ready, after
 * first making sure a video that matches the current edits is loaded. startObserving starts the
 * flow. If content was modified, it builds an EditInfo from the current video info and the save
 * callback. It derives a cache file name from the edit settings, then either reloads a matching
 * cached mp4 or creates a new temp file and asks retouchAction to save into it. Otherwise it
 * resets the preview and waits for renders before showing the fragment. All subscriptions go into
 * the shared disposable bag.
 */
package com.linecorp.sodacam.android.edit.view.video.retouch

import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.edit.video.VideoInputManager
import com.linecorp.sodacam.android.edit.view.video.VideoEditRenderView
import com.linecorp.sodacam.android.edit.view.video.VideoEditScopeViewModel
import com.linecorp.sodacam.android.purchase.SubscriptionManager
import com.linecorp.sodacam.android.renderer.KuruEditRenderer2
import com.fendezo.soda.android.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import java.io.File
import io.reactivex.Single as AsyncResult
import io.reactivex.disposables.CompositeDisposable as DisposableBag
import unnamed.EditInfo
import io.reactivex.Observable as EventStream
import com.linecorp.sodacam.android.edit.view.video.VideoSaver.SaveCallback
import unnamed.SchedulerProvider
import unnamed.TouchController
import com.linecorp.sodacam.android.edit.view.video.VideoChangeHandler
import unnamed.VideoEditView
import unnamed.addToDisposables
import unnamed.composeMaybeSubscribeOnMain
import unnamed.composeObservableObserveOnMain
import unnamed.composeObservableSubscribeOnIo

class RetouchController(
    private val previewTextureview: VideoEditRenderView,
    override val fakePreviewImageview: ImageView,
    private val fragmentManager: FragmentManager,
    private val playerController: VideoInputManager,
    override val renderer: KuruEditRenderer2,
    private val videoEditScopeViewModel: VideoEditScopeViewModel,
    private val videoChangeHandler: VideoChangeHandler,
    private val retouchAction: RetouchAction,
    private val videoPlayerInitiated: EventStream<Boolean>,
    private val contentModifiedChecker: () -> Boolean,
    private val previewFrameRenderEvent: EventStream<Unit>,
    private val saveCallback: SaveCallback,
    private val disposable: DisposableBag
) : VideoEditView, TouchController {
    /**
     * Receives forwarded touch events; null until setTouchListener is called.
     */
    private var listener: TouchController? = null
    override var enabled: Boolean = false

    /**
     * Set to true by showRetouchFragment and back to false by removeRetouchFragment.
     */
    private var fragmentShown: Boolean = false
    /**
     * PublishSubject, so only subscribers already attached when refresh emits see that event.
     */
    private val applySubject = PublishSubject.create<Unit>()
    override val renderView: VideoEditRenderView
        get() = previewTextureview
    override val frameProvider: EventStream<Unit> = applySubject
    private val scopeModel by lazy {
        videoEditScopeViewModel.editModel
    }

    override fun setTouchListener(listener: TouchController) {
        this.listener = listener
    }

    override fun refresh() {
        applySubject.onNext(Unit)
    }

    /**
     * With no listener set, the event is reported as not consumed.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean =
        listener?.onTouch(v, event) ?: false

    override fun clear() {
        // Clearing only cancels the preview animation; the fragment and subscriptions stay.
        previewTextureview.cancelAnimation()
    }

    override fun release() {
    }

    /**
     * VIP status comes straight from the current subscription state.
     */
    override fun isVip(): Boolean = SubscriptionManager.isSubscribed()

    /**
     * Forwards the preview frame render events passed into the constructor.
     */
    override val primaryState: EventStream<Unit> = previewFrameRenderEvent

    override fun seekTo(position: Long) {
    }

    private val resultSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()

    fun startObserving() {
        observePlayerState()
    }
    private fun observePlayerState() {
        // A pending draw frame is queued on the renderer before the subscription below is set up.
        renderer.runThenRender {
            renderer.setPendingDrawFrame()
        }

        // Only the first true value after a change is handled; take(1) means the retouch entry
        // runs at most once per startObserving call.
        videoPlayerInitiated
            .distinctUntilChanged()
            .filter { it }
            .take(1)
            .composeObservableSubscribeOnIo()
            .composeObservableObserveOnMain()
            .subscribe {
                if (contentModifiedChecker()) {
                    // Throws if no current video info is set while content is modified.
                    val videoInfo = videoEditScopeViewModel.currentVideoInfo!!
                    val editInfo = EditInfo(
                        inputFile = File(videoInfo.path),
                        outputWidth = videoInfo.width,
                        outputHeight = videoInfo.height,
                        end = videoInfo.durationMillis,
                        inputRotation = videoInfo.rotation,
                        eglCore = saveCallback.eglCore,
                        editContent = saveCallback.editContent,
                        isWaterMarkOn = saveCallback.isWaterMarkOn
                    )
                    // False means a cached file with the same name was found and is being loaded
                    // asynchronously, so the save here is skipped. True means outputFile now
                    // points at a new temp file.
                    if(prepareRetouchInput(editInfo)) {
                        retouchAction.checkStorageThenSave(editInfo, this)
                    }
                } else {
                    retouchAction.showPreviewBitmap(false)
                    videoEditScopeViewModel.hidden = false
                    retouchAction.resetVideoInfo()
                    // Waits for two render completions, forces one frame, then waits for one more
                    // before showing the fragment; errors are only logged.
                    renderer.awaitRenderDone(2)
                        .flatMap {
                            renderer.renderFrameOnce(raise = true)
                            renderer.awaitRenderDone(1)
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            showRetouchFragment()
                        }, {
                            Log.w("Clustering", it)
                        }).addToDisposables(disposable)
                }
            }.addToDisposables(disposable)
    }

    private fun prepareRetouchInput(editInfo: EditInfo): Boolean {
        // Temp file name: input file extension, style, filter, makeup, beauty, face shape and body beauty settings
        val currVideoName = StringBuilder("RETOUCH_ENTER_TEMP_")
        val originalName: String = if (editInfo.inputFile.absolutePath.isNotEmpty()) {
            val path = editInfo.inputFile.absolutePath.split("/")
            var fileName = ""
            // return@lit only skips to the next segment, so the last segment that contains a dot
            // wins. For /sdcard/DCIM/clip.mp4 the result is "mp4".
            path.forEach lit@{
                if (it.contains(".")) {
                    fileName = it.split(".").last()
                    return@lit
                }
            }
            fileName
        } else {
            ""
        }
        currVideoName.append("${originalName}_${editInfo.inputFile.absolutePath.hashCode()}_")
        // "s<id>" for a non-original style; a bare "s" when the style is null or original.
        currVideoName.append("${editInfo.editContent.styleItem?.takeUnless { it.isOriginal() }?.let { "s${it.getStyleId()}" } ?: "s"}_")
        currVideoName.append("${editInfo.editContent.filterItem?.let { "f${it.id}" } ?: "f"}_")
        // Makeup entries are joined in list order and hashed, so the same entries in another order
        // give another name; a bare "m" when there is no makeup.
        currVideoName.append("${if (editInfo.editContent.makeup.isNotEmpty()) "m${editInfo.editContent.makeup.joinToString("___") {
            "${it.makeup.keyName}_${it.content.keyName}__${it.contentStyle.keyName}${it.subContent.keyName}_${it.flipsHorizontal}_${it.power}"
        }.hashCode()}" else "m"}_")
        // Beauty values are ordered by numeric id before joining, so the hash does not depend on
        // the map's own iteration order.
        val beauties = editInfo.editContent.beauty.toSortedMap { a, b -> if (a.id.toInt() - b.id.toInt() == 0) -1 else (a.id.toInt() - b.id.toInt()) }.values.joinToString("_")
        currVideoName.append("b${beauties.hashCode()}_")
        currVideoName.append("${editInfo.editContent.faceShape?.let { "fs${it.first.keyName}${it.second}" } ?: "fs"}_")
        // Body beauty is sorted by key and zero values are dropped. If every value is zero the tag
        // is just "bd".
        currVideoName.append("${editInfo.editContent.bodyBeauty.takeIf { it.isNotEmpty() }?.let { bodyBeauty -> "bd${bodyBeauty.toSortedMap().filterValues { it != 0f }.map { "${it.key}_${it.value}" }.joinToString("___")}" } ?: "bd"}")
        // Throws if the external cache directory is unavailable.
        val retouchEnterTemp =
            File("${SodaApplication.getContext().externalCacheDir!!.absolutePath}/temp/")
        if (!retouchEnterTemp.exists()) {
            // A freshly created directory holds no cached videos, so a new temp file is made
            // directly.
            retouchEnterTemp.mkdirs()
            createTempVideo(editInfo, retouchEnterTemp, currVideoName.toString())
        } else {
            // Temp폴더 내 현재 이름 (RETOUCH_ENTER_TEMP_ + 설정 상태)와 일치하는 파일 있는지 확인
            retouchEnterTemp.listFiles()!!.forEach { file ->
                if ("$currVideoName.mp4" == file.name) {
                    retouchAction.showPreviewBitmap(false)
                    // On success this dismisses the retouch state, hands the new video info to
                    // retouchAction, and waits for the renderer's next render before showing the
                    // fragment.
                    videoChangeHandler.loadVideo(file.absolutePath)
                        .doOnSuccess {
                            retouchAction.onRetouchDismissed()
                        }
                        .composeMaybeSubscribeOnMain()
                        .flatMap { videoInfo ->
                            retouchAction.onVideoInfoSelected(videoInfo)
                            AsyncResult.create { emit ->
                                renderer.requestRenderAfter {
                                    emit.onSuccess(Unit)
                                }
                            }
                        }.composeMaybeSubscribeOnMain()
                        .subscribe({
                            showRetouchFragment()
                        }, {
                            it.printStackTrace()
                            // The loading failed and the caller already got false, so a new temp
                            // file is made and the save is started here instead.
                            createTempVideo(editInfo, retouchEnterTemp, currVideoName.toString())
                            retouchAction.checkStorageThenSave(editInfo, this)
                        }).addToDisposables(disposable)
                    // Returning false stops the scan at the first match and tells the caller not
                    // to save.
                    return false
                }
            }
            // No cached file matched, so a new one is created for the save to write into.
            createTempVideo(editInfo, retouchEnterTemp, currVideoName.toString())
        }
        return true
    }

    private fun createTempVideo(
        editInfo: EditInfo,
        retouchEnterTemp: File,
        currVideoName: String
    ) {
        val tempVideo =
            File(retouchEnterTemp.absolutePath, "$currVideoName.mp4")
        // createNewFile leaves an existing file in place and does not throw in that case.
        // outputFile is set either way.
        tempVideo.createNewFile()
        editInfo.outputFile = tempVideo
    }

    fun showRetouchFragment() {
        val fragment =
            fragmentManager.findFragmentByTag(VideoEditRetouchFragment.tag)
        // An already visible fragment returns early, so repeated calls do not replace it.
        if (fragment != null && fragment.isVisible) {
            return // already visible
        }
        // Playback is paused before the fragment covers the preview.
        playerController.pause()
        // replace swaps out whatever fragment is in the container. commitAllowingStateLoss lets
        // this run even after the activity state was saved.
        fragmentManager.beginTransaction()
            .replace(
                R.id.retouch_fragment_container,
                VideoEditRetouchFragment.newInstance(),
                VideoEditRetouchFragment.tag
            )
            .commitAllowingStateLoss()
        fragmentShown = true
    }

    fun removeRetouchFragment() {
        // If no fragment with the tag exists, nothing is removed, but the animation is still
        // cancelled and the flag reset.
        previewTextureview.cancelAnimation()
        fragmentManager.findFragmentByTag(VideoEditRetouchFragment.tag)
            ?.also {
                fragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
            }
        fragmentShown = false
    }
}
