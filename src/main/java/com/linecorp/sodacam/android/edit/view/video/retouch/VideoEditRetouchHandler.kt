/*
 * Opens the video retouch screen and acts as its view contract, linking the retouch fragment to
 * the preview render view, player and renderer. startRetouch queues renderer preparation, then
 * checks whether anything was edited once videoPlayerInitiated reports. With no edits it shows the
 * screen over the original video. With edits it builds a temp file name from the edit state,
 * reuses a matching mp4 from the external cache temp folder, or creates an empty file and hands it
 * to retouchAction.saveTempFile. Touches and actions are passed on through a stored listener and a
 * subject.
 */
package com.linecorp.sodacam.android.edit.view.video.retouch

import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.FragmentManager

import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.edit.view.video.VideoChangeHandler
import com.linecorp.sodacam.android.edit.view.video.VideoEditRenderView
import com.linecorp.sodacam.android.edit.view.video.VideoEditScopeViewModel
import com.linecorp.sodacam.android.purchase.PurchaseManager
import com.linecorp.sodacam.android.renderer.VideoEditRenderer
import com.linecorp.sodacam.android.utils.addTo
import com.linecorp.sodacam.android.utils.observeOnMainThread
import com.linecorp.sodacam.android.utils.subscribeOnIoThread
import com.fendezo.soda.android.R

import io.reactivex.subjects.PublishSubject

import java.io.File

import io.reactivex.Single as a15
import io.reactivex.Observable as bi3
import io.reactivex.disposables.CompositeDisposable as lo0
import io.reactivex.android.schedulers.AndroidSchedulers as mb
import unnamed.PlayerController
import com.linecorp.sodacam.android.edit.view.video.VideoSaver.SaveCallback
import unnamed.SaveEnterInfo
import unnamed.VideoRetouchViewContract
import unnamed.TouchListener

/**
 * Every subscription it makes is added to the disposable passed in, so disposing that container
 * also ends pending loads and frame waits.
 */
class VideoEditRetouchHandler(
    private val previewTextureview: VideoEditRenderView,
    private val fakePreviewImageview: ImageView,
    private val fragmentManager: FragmentManager,
    private val playerController: PlayerController,
    private val renderer: VideoEditRenderer,
    private val videoEditScopeViewModel: VideoEditScopeViewModel,
    private val videoChangeHandler: VideoChangeHandler,
    private val retouchAction: VideoEditRetouchAction,
    private val videoPlayerInitiated: bi3<Boolean>,
    private val contentModifiedChecker: () -> Boolean,
    private val previewFrameRenderEvent: bi3<Unit>,
    private val saveCallback: SaveCallback,
    private val disposable: lo0
) : VideoRetouchViewContract, TouchListener {

    /**
     * Set through setTouchListener; onTouch forwards events to it and returns false, meaning not
     * consumed, while none is set.
     */
    private var touchListener: TouchListener? = null

    private var enabled = false

    /**
     * A PublishSubject delivers only to observers already subscribed when notifyAction fires, so
     * earlier actions are not replayed.
     */
    private val actionSubject = PublishSubject.create<Unit>()
    private val dismissSubject = PublishSubject.create<Unit>()

    private var fragmentShown = false

    private val saveManager by lazy { videoEditScopeViewModel.saveManager() }

    fun hideRetouchFragment() {
        // The preview is asked to redraw before removal, and the flag is cleared even when no
        // fragment with the tag exists.
        previewTextureview.requestRender()
        val fragment =
            fragmentManager.findFragmentByTag(VideoEditRetouchFragment.fragmentTag())
        if (fragment != null) {
            // commitAllowingStateLoss lets this run after the host has saved its state instead of
            // throwing, though the change can then be lost on restore.
            fragmentManager.beginTransaction()
                .remove(fragment)
                .commitAllowingStateLoss()
        }

        fragmentShown = false
    }

    fun showRetouchFragment() {
        val retouchFragment =
            fragmentManager
                .findFragmentByTag(VideoEditRetouchFragment.fragmentTag())

        // A visible fragment with the tag means the screen is already open, so no second instance
        // is added and playback is left as it is.
        if (retouchFragment?.isVisible == true) {
            return
        }

        // Playback is paused before the screen appears; replace swaps out whatever already sits in
        // the container.
        playerController.pause()

        fragmentManager.beginTransaction()
            .replace(
                R.id.retouch_fragment_container,
                VideoEditRetouchFragment.newInstance(),
                VideoEditRetouchFragment.fragmentTag()
            ).commitAllowingStateLoss()

        fragmentShown = true

    }

    override fun setTouchListener(listener: TouchListener) {
        touchListener = listener
    }

    override fun notifyAction() {
        actionSubject.onNext(Unit)
    }

    override fun refreshPreview() {
        previewTextureview.requestRender()
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return (touchListener?.onTouch(v, event) ?: false)
    }

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun onStop() {

    }

    override fun actionObservable(): bi3<Unit> {
        return actionSubject
    }

    override fun frameRenderEvent(): bi3<Unit> {
        return previewFrameRenderEvent
    }

    override fun seekTo(position: Long) {

    }

    override fun renderView(): VideoEditRenderView {
        return previewTextureview
    }

    override fun isPremiumUser(): Boolean {
        return PurchaseManager.isPremiumUser()
    }

    override fun videoRenderer(): VideoEditRenderer {
        return renderer
    }

    override fun previewImageView(): ImageView {
        return fakePreviewImageview
    }

    fun startRetouch() {
        makeTempSaveFileBeforeShowRetouchFragment()
    }

    private fun makeTempSaveFileBeforeShowRetouchFragment() {
        // prepareRetouch is handed to the renderer through queueEvent rather than run inline on
        // this thread.
        renderer.queueEvent {
            renderer.prepareRetouch()
        }

        // The block below picks the path from contentModifiedChecker: false means no edits, so the
        // original video is used; true means an edited copy must be found or rendered.
        videoPlayerInitiated
            .E()
            .filter { it }
            .take(1)
            .subscribeOnIoThread()
            .observeOnMainThread()
            .subscribe {
                if (!contentModifiedChecker()) {
                    // Nothing edited: show the retouch screen on the original video
                    retouchAction.setSavingTempFile(false)
                    retouchAction.useOriginalVideo()
                    // The screen appears only after two frames, then retouch mode, then one more
                    // frame, so the preview already draws in retouch mode when the fragment is
                    // added; an error is only logged.
                    renderer.waitForFrames(2)
                        .o {
                            renderer.setRetouchMode(true)
                            renderer.waitForFrames(1)
                        }
                        .observeOn(mb.mainThread())
                        .G(
                            {
                                showRetouchFragment()
                            },
                            {
                                Log.w("Clustering", it)
                            }).addTo(disposable)
                } else {
                    // videoInfo must be non-null here; its path, width, height, rotation and
                    // duration, plus the blur, face-detect and beauty data from saveCallback, form
                    // the save input.
                    val filterItem = videoEditScopeViewModel.videoInfo!!
                    val filterPath = filterItem.path()
                    val originFile = File(filterPath)
                    val guidance = filterItem.width()
                    val soda = filterItem.height()
                    val filter = filterItem.rotation()
                    val kiraList = filterItem.duration()
                    val blurManualCoord = saveCallback.blurManualCoord()
                    val faceDetectInfo = saveCallback.faceDetectInfo()
                    val beautyFilterInfo = saveCallback.beautyFilterInfo()

                    val info = SaveEnterInfo(
                        originFile = originFile,
                        guidance = guidance,
                        soda = soda,
                        kiraList = kiraList,
                        filter = filter,
                        faceDetectInfo = faceDetectInfo,
                        blurMaualCoord = blurManualCoord,
                        beautyFilterInfo = beautyFilterInfo
                    )

                    // saveTempFile is called only when no cached file matched; by then
                    // createTempSaveFile has set info.outputFile, and this handler goes in as the
                    // contract.
                    if (checkOldFileDifferentByNewEditInfo(info)) {
                        retouchAction.saveTempFile(info, this)
                    }
                }
            }.addTo(disposable)
    }

    /**
     * Returns false when a cached mp4 for the same edit state exists and its loading has started,
     * and true after an empty output file is created for a new save.
     */
    private fun checkOldFileDifferentByNewEditInfo(editInfo: SaveEnterInfo): Boolean {
        val defaultFileName = "RETOUCH_ENTER_TEMP_"
        // Keeps the part before the first dot of the last path segment that has a dot, e.g.
        // /x/y/clip.mp4 gives clip; a path with no dotted segment gives an empty name.
        val name = editInfo.originFile.absolutePath.let {
            if (it.isNotEmpty()) {
                var index = ""
                it.split("/").forEach {
                    if (it.contains("."))
                        index =
                            it.split(".").first()
                }
                index
            } else ""
        }
        // Each part is a letter, plus a value when one is set: a null or none style gives s,
        // otherwise s plus its code; a filter gives f plus its id.
        val s = if (editInfo.editContent.style != null) {
            if (editInfo.editContent.style.isNone) "s"
            else "s${editInfo.editContent.style.code}"
        } else "s"
        val f = if (editInfo.editContent.filter != null) {
            "f${editInfo.editContent.filter.id}"
        } else "f"

        // Makeup items are joined field by field and only the hash of that text goes into the
        // name, which keeps the name short.
        val hm = if (editInfo.editContent.makeupList.isNotEmpty()) {
            val index = editInfo.editContent.makeupList.joinToString(separator = "___") {
                "${it.category.keyName}_${it.item.keyName}_${it.color.keyName}_${it.intensity}_${it.colorIntensity}"
            }
            "m${index.hashCode()}"
        } else "m"

        // The comparator never returns 0, so beauties with equal ids are all kept
        val b = editInfo.editContent.beautyMap.toSortedMap { o1, o2 -> o1.id.toInt().minus(o2.id.toInt()).let{ if(it == 0) -1 else it} }.values

        // Beauty values are ordered by numeric id before joining, so the hash does not depend on
        // the map's own order.
        val bb = "b${b.joinToString(separator = "_").hashCode()}"
        // Face shape adds fs plus the shape key name and its second value. With only beauties set,
        // clip yields RETOUCH_ENTER_TEMP_clip_s_f_m_b<hash>_fs.
        val fs = if (editInfo.editContent.faceShape != null) "fs${(editInfo.editContent.faceShape.first).keyName}${editInfo.editContent.faceShape.second}" else "fs"
        // The name encodes the current edit state, so an existing file with it can be reused
        val tempFileName = "$defaultFileName${name}_${s}_${f}_${hm}_${bb}_$fs"

        // Cached files sit in the temp folder of the external cache dir, which must be non-null
        // here; a missing folder is created, and then there is nothing to match.
        val externalPath = SodaApplication.getContext().externalCacheDir!!
        val dirStr = externalPath.absolutePath + "/temp/"

        val fileDir = File(dirStr)

        if (fileDir.exists()) {
            for (file in fileDir.listFiles()!!) {
                // The match is an exact compare of the name plus .mp4, so any change in edit state
                // leads to a new file.
                if (tempFileName + ".mp4" == file.name) {

                    // On reuse the cached file is loaded, onTempVideoLoaded and updateVideoInfo
                    // run with the loaded result, and the fragment is shown only after the
                    // renderer reports the next frame; errors are printed.
                    retouchAction.setSavingTempFile(false)
                    videoChangeHandler.loadVideo(file.absolutePath)
                    .k {
                            retouchAction.onTempVideoLoaded()
                        }
                        .observeOnMainThread()
                        .o {
                            retouchAction.updateVideoInfo(it)
                            a15.create<Unit> { emitter ->
                                renderer.runAfterNextFrame {
                                    emitter.onSuccess(Unit)
                                }
                            }
                        }
                        .observeOnMainThread()
                        .G(
                            {
                                showRetouchFragment()
                            },
                            {
                                it.printStackTrace()
                                file.delete()
                                createTempSaveFile(editInfo, fileDir, tempFileName)
                                retouchAction.saveTempFile(editInfo, this@VideoEditRetouchHandler)
                            }
                        ).addTo(disposable)
                    // Returning here skips creating a file, so the caller does not start a new
                    // save.
                    return false
                }
            }
        } else {
            fileDir.mkdirs()
        }
        createTempSaveFile(editInfo, fileDir, tempFileName)
        return true
    }

    private fun createTempSaveFile(editInfo: SaveEnterInfo, fileDir: File, tempFileName: String) {
        // createNewFile leaves an empty file in place, and outputFile tells the later save where
        // to write.
        val finalVideoFile = File(fileDir.absolutePath, tempFileName + ".mp4")
        finalVideoFile.createNewFile()
        editInfo.outputFile = finalVideoFile
    }
}
