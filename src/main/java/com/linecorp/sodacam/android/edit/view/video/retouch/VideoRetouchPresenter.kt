/*
 * Opens the video retouch screen once the player is ready, and supplies the retouch UI with the
 * preview, renderer and touch routing it asks for. When the content has edits, it first looks in
 * the external cache temp folder for a video already rendered with the same edit state. On a hit
 * it plays that file. On a miss it exports into a new file named after that state. When there are
 * no edits, it enables rendering after short renderer delays and shows the retouch fragment
 * directly. All subscriptions are added to the shared disposable, so their lifetime follows its
 * owner.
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
import com.linecorp.sodacam.android.purchase.PurchaseManager
import com.linecorp.sodacam.android.renderer.VideoRenderer
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.soda.android.R
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.io.File
import unnamed.EditInfo
import unnamed.PreviewTouchHandler
import com.linecorp.sodacam.android.edit.view.video.VideoChangeHandler
import unnamed.VideoEditCallback
import unnamed.setOnReadyAction
import unnamed.VideoEditEnvironment
import com.linecorp.sodacam.android.utils.addTo
import unnamed.applySchedulers as ioToMain
import com.linecorp.sodacam.android.utils.observeOnMainThread as observeOnMain
import com.linecorp.sodacam.android.utils.subscribeOnIoThread as subscribeOnIo

class VideoRetouchPresenter(
    private val previewTextureview: VideoEditRenderView,
    private val fakePreviewImageview: ImageView,
    private val fragmentManager: FragmentManager,
    private val playerController: VideoInputManager,
    private val renderer: VideoRenderer,
    private val videoEditScopeViewModel: VideoEditScopeViewModel,
    private val videoChangeHandler: VideoChangeHandler,
    private val retouchAction: VideoEditRetouchController,
    private val videoPlayerInitiated: Observable<Boolean>,
    private val contentModifiedChecker: () -> Boolean,
    private val previewFrameRenderEvent: Observable<Boolean>,
    private val saveCallback: VideoEditEnvironment,
    private val disposable: CompositeDisposable,
) : VideoEditCallback, PreviewTouchHandler {

    /**
     * Emits each time notifyRetouchChanged is called, and is exposed through retouchChanges.
     */
    private val retouchChangeSubject = PublishSubject.create<Unit>()

    private val faceDetectSubject = PublishSubject.create<Unit>()
    private val faceModel by lazy { createFaceModel(this) }
    /**
     * Receives forwarded preview touches, and stays null until setPreviewTouchHandler is called.
     */
    private var listener: PreviewTouchHandler? = null

    // Reuses a previously rendered temp video whose file name encodes the current edit state.
    private fun checkCachedVideo(v: EditInfo) : Boolean {
        // Ends up as the text after the last dot of the last path segment that contains a dot, so
        // "/dir/clip.mp4" gives "mp4". It stays empty if no segment has a dot.
        var base = ""
        if (v.inputFile.absolutePath.isNotEmpty()) {
            val arr2 = v.inputFile.absolutePath.split("/")
            for (k in arr2) {
                if (k.contains(".")) {
                    base = k.split(".").last()
                }
            }
        }
        // Each part keeps its letter prefix even when empty, so the key always has seven parts,
        // for example "s_f12_m_b…_fs_bd" when only a filter is set.
        val s = "s" + if (v.editContent.styleItem != null && v.editContent.styleItem?.isOriginal()?.not() == true) v.editContent.styleItem?.getStyleId() else ""
        val f = "f" + if (v.editContent.filterItem != null) v.editContent.filterItem?.id else ""
        // Makeup items are reduced to the hashCode of their joined description, so list order
        // affects the key.
        val m = "m" + if (v.editContent.makeup.isNotEmpty()) v.editContent.makeup
            .joinToString(separator = "___", transform = { it ->
                "${it.makeup.keyName}_${it.content.keyName}__" +
                        "${it.contentStyle.keyName}${it.subContent.keyName}_${it.flipsHorizontal}_${it.power}"
            }).hashCode() else ""

        // Values are ordered by numeric beauty id before hashing, so map iteration order does not
        // change the key. Ties compare as -1, so entries with equal ids are never merged.
        val b = "b${v.editContent.beauty.toSortedMap(
                kotlin.Comparator<Beauty> {
                        beauty, beauty1 ->
                    val i = beauty.id.toInt() - beauty1.id.toInt()
                    i.takeIf { it != 0 } ?: -1
                }
        ).values.joinToString(separator = "_") { it.toString() }.hashCode()}"

        val fs = "fs${if (v.editContent.faceShape != null) "${v.editContent.faceShape?.first?.keyName}${v.editContent.faceShape?.second}" else ""}"

        // Zero-valued body entries are dropped and keys are sorted, so {b:0.0, a:0.5} and {a:0.5}
        // both give "bda_0.5".
        val bd = "bd${if(v.editContent.bodyBeauty.isNotEmpty()) v.editContent.bodyBeauty.toSortedMap().filter { it.value != 0.0f }
            .map { "${it.key}_${it.value}" }
            .joinToString(separator = "___") { it } else ""}"

        val fileName = "RETOUCH_ENTER_TEMP_${base}_${v.inputFile.absolutePath.hashCode()}_${s}_${f}_${m}_${b}_${fs}_$bd"
        // The folder lives under externalCacheDir, so the system may clear cached renders.
        val tempFolder = "${SodaApplication.getContext().externalCacheDir!!.absolutePath}/temp/"
        val tempFile = File(tempFolder)
        // A freshly created folder cannot hold a match, so the lookup is skipped and the export
        // target is prepared directly.
        if (!tempFile.exists()) {
            tempFile.mkdirs()
            writeTempFile(v, tempFile, fileName)
        } else {
            tempFile.listFiles()!!.forEach {
                if((fileName+".mp4") == it.name){
                    // Controls stay disabled until the cached clip is loaded and a frame has been
                    // rendered.
                    retouchAction.setControlsEnabled(false)
                    videoChangeHandler.changeVideo(it.absolutePath)
                        .doOnSuccess { retouchAction.onCachedVideoLoaded() }
                        .ioToMain()
                        .flatMap {
                            retouchAction.setVideoInfo(it)

                            // Completes only after the renderer has drawn with the new video, so
                            // the fragment never opens over a stale frame.
                            Single.create { emitter: SingleEmitter<Unit> ->
                                renderer.requestRenderAfter {
                                    emitter.onSuccess(Unit)
                                }
                            }
                        }.ioToMain()
                        .subscribe({
                            showRetouchFragment()
                        }, { e ->
                            e.printStackTrace()
                            writeTempFile(v, tempFile, fileName)
                            retouchAction.exportVideo(v, this)
                        }).addTo(disposable)
                    // forEach is inline, so this returns false from checkCachedVideo itself. That
                    // tells the caller to skip the export.
                    return false
                }
            }
            // No file matched, so an empty file is created as the export target. The next entry
            // with the same edit state finds it.
            writeTempFile(v, tempFile, fileName)
        }
        // A return of true means no cached video was used and an export must follow.
        return true
    }

    /**
     * Points the export output at the cache path, so the rendered result becomes the cache entry
     * for this key.
     */
    private fun writeTempFile(v: EditInfo, tempFile: File, fileName: String) {
        val newFile = File(tempFile.absolutePath, "$fileName.mp4")
        newFile.createNewFile()
        v.outputFile = newFile
    }

    fun start() {
        observePlayerState()
    }

    private fun observePlayerState() {
        // Once the renderer is ready, drawing is deferred and not done immediately.
        renderer.setOnReadyAction {
            renderer.deferDraw()
        }
        // Only the first true value is handled, so retouch is entered at most once per start call.
        videoPlayerInitiated
            .distinctUntilChanged()
            .filter { it }
            .take(1)
            .subscribeOnIo()
            .observeOnMain()
            .subscribe {
                onPlayerInitiated(it)
            }.addTo(disposable)
    }

    private fun onPlayerInitiated(initiated: Boolean) {
        // If content was modified, the edited video must be rendered with its current edits before
        // retouching. Otherwise the raw preview can be used.
        if (contentModifiedChecker()) {
            val v = videoEditScopeViewModel.currentVideoInfo!!
            val i = EditInfo(
                inputFile = File(v.path),
                outputWidth = v.width,
                outputHeight = v.height,
                end = v.durationMs,
                inputRotation = v.rotation,
                eglCore = saveCallback.eglCore(),
                editContent = saveCallback.editContent(),
                mute = saveCallback.isMute()
            )

            // Export runs only on a cache miss, with this presenter as the callback that gives it
            // the preview and renderer.
            if(checkCachedVideo(i)){
                retouchAction.exportVideo(i, this)
            }
        } else {
            retouchAction.setControlsEnabled(false)
            videoEditScopeViewModel.setRetouchModified(false)
            retouchAction.onRetouchEnter()
            // Two delayed singles run in sequence, with rendering activated between them. The
            // fragment is then shown on the main thread.
            renderer.createDelayedSingle(2)
                .flatMap {
                    renderer.setRenderingActive(true)
                    renderer.createDelayedSingle(1)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    showRetouchFragment()
                }, {
                    Log.w("Clustering", it)
                }).addTo(disposable)
        }
    }

    override fun previewOffsetY() = videoEditScopeViewModel.previewOffsetY()

    override fun previewScale() = videoEditScopeViewModel.previewScale()

    override fun videoRenderer() = renderer

    override fun previewView() = previewTextureview

    override fun fakePreviewImageView() = fakePreviewImageview

    private var fragmentShown: Boolean = false

    private var pinchEnabled: Boolean = false

    override fun setPinchEnabled(enabled: Boolean) {
        pinchEnabled = enabled
    }

    override fun retouchChanges() = retouchChangeSubject

    override fun onEditUpdated() {
    }

    override fun notifyRetouchChanged() {
        retouchChangeSubject.onNext(Unit)
    }

    override fun resetPreviewZoom() {
        previewTextureview.resetZoom()
    }

    fun showRetouchFragment() {
        val fragment = fragmentManager.findFragmentByTag(VideoEditRetouchFragment.getTag())
        // Returns early when the fragment is already visible, so repeated calls do not replace it.
        if (fragment != null && fragment.isVisible) return
        playerController.pause()

        // commitAllowingStateLoss lets this run after the host saved its state, for example from
        // an async callback, without throwing.
        fragmentManager.beginTransaction()
            .replace(
                R.id.retouch_fragment_container,
                VideoEditRetouchFragment.newInstance(),
                VideoEditRetouchFragment.getTag()
            )
            .commitAllowingStateLoss()
        fragmentShown = true
    }

    /** The exported retouch input is now the player's video: the retouch screen opens on it. */
    fun onVideoChanged() = showRetouchFragment()

    fun removeRetouchFragment() {
        // Zoom is reset before removal, so the preview returns to its normal scale when retouch
        // closes.
        previewTextureview.resetZoom()

        val fragment = fragmentManager.findFragmentByTag(VideoEditRetouchFragment.getTag())
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }

        fragmentShown = false
    }

    override fun isVip() = PurchaseManager.isPremiumUser()

    override fun setPreviewTouchHandler(listener: PreviewTouchHandler) {
        this.listener = listener
    }

    override fun onPlayPositionChanged(position: Long) {}

    /**
     * When no handler is registered, touches are reported as not consumed.
     */
    override fun onPreviewTouch(v: View, event: MotionEvent): Boolean = if (listener != null) listener!!.onPreviewTouch(v, event) else false

    override fun previewFrameRenderEvents() = previewFrameRenderEvent

    private fun createFaceModel(presenter: VideoRetouchPresenter) =
        presenter.videoEditScopeViewModel.faceModel()
}
