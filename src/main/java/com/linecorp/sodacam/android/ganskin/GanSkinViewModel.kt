/*
 * Holds the state of a GAN skin effect in behavior subjects: status, face status, visibility,
 * enabled and strength. It also keeps the decoded result, which it pushes on resultSubject. A
 * change of enabled, seen on the main thread, runs updateGanSkin. That method reuses an in-memory
 * bitmap first, then a saved output file, and only then sends the source file out. The network
 * path fetches auth data, then the processed image, saves the response to a fixed file and decodes
 * it back into the cache. Failures set ERROR, and reset, deleteFiles and onCleared drop the files,
 * bitmap and in-flight calls.
 */
package com.linecorp.sodacam.android.ganskin

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.ViewModel
import com.linecorp.sodacam.android.edit.view.GanSkinBottomView
import com.linecorp.sodacam.android.renderer.BaseRenderView
import com.fendezo.soda.android.R
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Objects
import okhttp3.ResponseBody
import retrofit2.HttpException
import unnamed.CachedImage
import com.linecorp.sodacam.android.utils.MediaSaver
import unnamed.ImageApi
import unnamed.LoadingPopup
import unnamed.AnalyticsLogger
import unnamed.ResourceDimens
import unnamed.RxUtils
import unnamed.requireValue
import io.reactivex.android.schedulers.AndroidSchedulers as mn9
import io.reactivex.disposables.CompositeDisposable as o82
import io.reactivex.disposables.Disposable as rx2
import io.reactivex.subjects.BehaviorSubject as si0
import io.reactivex.Observable as y38

class GanSkinViewModel : ViewModel() {

    companion object

    /**
     * Holds the long-lived enabled subscription and is disposed only in onCleared.
     */
    private val disposables = o82()
    /**
     * Keeps observeEnabled to a single subscription until onCleared sets it back to false.
     */
    private var subscribed = false
    /**
     * Holds the auth and processing calls. reset clears it, so a later request can still be added,
     * and onCleared disposes it.
     */
    private val requestDisposables = o82()

    val progress = LoadingProgress()

    /**
     * createDefault gives each subject a current value from the start, and the value reads below
     * depend on that.
     */
    private val statusSubject = si0.createDefault<Status>(Status.NONE)
    val status: y38<Status> = statusSubject

    private val faceStatusSubject = si0.createDefault<FaceStatus>(FaceStatus.NONE)
    val faceStatus: y38<FaceStatus> = faceStatusSubject

    private val visibleSubject = si0.createDefault<Boolean>(false)
    val visible : y38<Boolean> = visibleSubject
    /**
     * A PublishSubject keeps nothing for late subscribers, and reemitStatus sends the status again
     * but not the result.
     */
    val resultSubject: PublishSubject<CachedImage> = PublishSubject.create()

    var bottomViewListener: GanSkinBottomView.OnBtnClickListener? = null

    val enabledSubject = si0.createDefault(false)

    val strengthSubject = si0.createDefault<Float>(0.5f)

    /**
     * Set by confirm. It keeps the source file through deleteFiles and lets updateGanSkin go to
     * the network without a pending request.
     */
    private var keepSourceFile = false
    /**
     * Remembers whether disableAll switched an active effect off, so refresh can switch it back
     * on.
     */
    private var restoreOnRefresh = false
    private var sourceFile: File? = null
    private var outputFile: File? = null
    private var outputBgFile: File? = null
    private var cachedImage: CachedImage? = null
    private var pendingRequest = false
    private var renderView: BaseRenderView? = null


    /**
     * When distortion is on, the background output is read instead of the plain one.
     */
    private fun selectOutputFile(distortionOn : Boolean): File? {
        return if (distortionOn) {
            outputBgFile
        } else {
            outputFile
        }
    }

    private fun updateGanSkin(enabled: Boolean, distortionOn: Boolean) {
        // The progress is set to 100% before anything else is checked.
        progress.complete(0)
        if (!enabled) {
            statusSubject.onNext(Status.NONE)
            return
        }
        Objects.toString(statusSubject.requireValue())
        // While a request is loading, or when no face was found, a new enable only stops the
        // progress, so a second request never starts on top of the first.
        if (statusSubject.requireValue().isLoading || faceStatusSubject.requireValue() == FaceStatus.NO_FACE) {
            progress.stop()
            return
        }

        // check exist bitmap.
        val cached = cachedImage
        // A cached bitmap is reused only when it was made with the same distortion flag and has
        // not been recycled. For example, a cache made with false is skipped when true is asked
        // for.
        if (cached != null && cached.distortionOn == distortionOn) {
            cached.bitmap?.let { cachedBitmap ->
                if (!cachedBitmap.isRecycled) {
                    resultSubject.onNext(cached)
                    statusSubject.onNext(Status.READY)
                    return
                }
            }
        }

        //  check exist saved file.
        if (loadCachedImage(distortionOn)) {
            resultSubject.onNext(cachedImage!!)
            statusSubject.onNext(Status.READY)
            return
        }
        // Without a pending request or a kept source, the method returns here and the status stays
        // as it is.
        if (!pendingRequest && !keepSourceFile) {
            return
        }
        val source = sourceFile
        if (source == null || !source.canRead()) {
            return
        }
        requestGanSkinImage(source, distortionOn)
    }

    /**
     * @return false if there is no readable cache file or it does not decode, true otherwise.
     */
    private fun loadCachedImage(distortionOn: Boolean): Boolean {
        val ganFile = selectOutputFile(distortionOn)
        // A missing output file, or one that cannot be read, is reported as no cache.
        if (ganFile == null || !ganFile.canRead()) {
            return false
        }

        // decodeStream returns null for data it cannot decode, and that case leaves cachedImage
        // untouched.
        val bitmap = FileInputStream(ganFile).use { BitmapFactory.decodeStream(it) }
        if (bitmap != null) {
            val newCachedImage = CachedImage(bitmap, distortionOn)
            cachedImage = newCachedImage
            // The result is announced only while a network request is waiting on it. Calls from
            // updateGanSkin are left to announce it themselves.
            if (statusSubject.requireValue() == Status.REQUEST_GAN_SKIN_IMAGE) {
                resultSubject.onNext(newCachedImage)
                statusSubject.onNext(Status.READY)
            }
        }
        return bitmap != null
    }

    private fun requestGanSkinImage(sourceFile: File, distortionOn: Boolean) {
        // The loading status is set before the first call, so updateGanSkin returns early until a
        // result or an error arrives.
        statusSubject.onNext(Status.REQUEST_GAN_SKIN_IMAGE)
        RxUtils.applySchedulers(ImageApi.requestAuthData())
            .subscribe({
                onAuthData(sourceFile, distortionOn, it)
            }, {
                onAuthError(it)
            })
            .let { RxUtils.addTo(it, requestDisposables) }
    }

    private fun onAuthData(sourceFile: File, distortionOn: Boolean, authData: GanSkinAuthData) {
        // The token from the auth step goes with the source file in the second call, and this call
        // is also kept in requestDisposables so reset can cancel it.
        RxUtils.applySchedulers(ImageApi.requestGanSkin(authData.token, sourceFile))
            .subscribe({
                onProcessResult(distortionOn, it)
            }, {
                onProcessError(it)
            })
            .let { RxUtils.addTo(it, requestDisposables) }
    }

    private fun onProcessResult(distortionOn: Boolean, body: ResponseBody) {
        // The status is still REQUEST_GAN_SKIN_IMAGE here, so loadCachedImage pushes the result
        // and sets READY.
        saveResponseBody(distortionOn, body)
        loadCachedImage(distortionOn)

        progress.finish()
        bottomViewListener?.onDismiss()
    }

    private fun onProcessError(throwable: Throwable) {
        logError("process", throwable)
        // After either error the status stays ERROR until clearError or reset sets it back to
        // NONE.
        statusSubject.onNext(Status.ERROR)
        progress.stop()
    }

    private fun onAuthError(throwable: Throwable) {
        logError("auth", throwable)
        statusSubject.onNext(Status.ERROR)
        progress.stop()
        val msg = throwable.message
    }


    private fun saveResponseBody(distortionOn: Boolean, body: ResponseBody) : File {
        // Each result overwrites the same fixed file for its distortion flag. The field is pointed
        // at the file before the bytes are written.
        body.byteStream().use { byteStream ->
            val file = when {
                distortionOn -> {
                    File(MediaSaver.getFilesDirectory(), "outputBG.jpg").also {
                        outputBgFile = it
                    }
                }
                else -> {
                    File(MediaSaver.getFilesDirectory(), "output.jpg").also {
                        outputFile = it
                    }
                }
            }

            FileOutputStream(file).use { fo ->
                byteStream.copyTo(fo)
            }

            return file
        }
    }


    private fun logError(tag: String, throwable: Throwable) {
        // Only HTTP errors are sent, and code 422 is skipped. For example, an auth failure with
        // 500 sends "skingan,auth,500".
        if (throwable is HttpException) {
            if (throwable.code() != 422)
                AnalyticsLogger.sendEvent(null, "VisionApiError", "skingan,$tag,${throwable.code()}")
        }
    }


    fun addDisposable(disposable: rx2) {
        disposables.add(disposable)
    }


    fun setStrength(strength: Float) {
        strengthSubject.onNext(strength)
    }

    fun setVisible(visible: Boolean) {
        visibleSubject.onNext(visible)
    }

    fun observeEnabled() {
        if (subscribed) return
        subscribed = true
        // distinctUntilChanged drops repeats of the same value. The behavior subject replays its
        // current value at once, so the first call runs updateGanSkin(false) and the status
        // becomes NONE. Every call here passes false for distortion.
        enabledSubject.distinctUntilChanged()
            .observeOn(mn9.mainThread())
            .subscribe { updateGanSkin(it, false) }
            .let { addDisposable(it) }
    }

    /** Whether the GAN skin effect is switched on (the renderer bypasses it otherwise). */
    fun isEnabled(): Boolean = enabledSubject.value == true

    /**
     * The renderer freed its GL copy of the result; the next render binding starts without the
     * render view this model held.
     */
    fun onRendererReleased() {
        renderView = null
    }

    fun isReady(): Boolean {
        // Being enabled is not enough; the status must also be READY.
        return enabledSubject.requireValue() && statusSubject.requireValue() === Status.READY
    }

    /**
     * Strength must be above zero as well. For example, a READY result at strength 0 is not
     * active.
     */
    fun isEffectActive(): Boolean {
        if (isReady()) {
            return strengthSubject.getValue()!! > 0
        }
        return false
    }

    /**
     * A recycled bitmap leaves cachedImage in place, and updateGanSkin skips it because of its
     * isRecycled check.
     */
    fun reset() {
        deleteFiles()
        cachedImage?.let {
            val bitmap: Bitmap? = it.bitmap
            bitmap?.let {
                if (!bitmap.isRecycled) {
                    bitmap.recycle()
                    cachedImage = null
                }
            }
        }

        // Through the enabled subscription, this false runs updateGanSkin(false) when the value
        // changes. NONE is still set next for the case where no subscription sees it.
        enabledSubject.onNext(false)
        strengthSubject.onNext(0.5f)
        pendingRequest = false
        statusSubject.onNext(Status.NONE)
        progress.stop()
        progress.clear()
        requestDisposables.clear()
    }

    fun clearError() {
        // enabled is switched off as well, so the next true is a change that distinctUntilChanged
        // lets through.
        if (statusSubject.requireValue() === Status.ERROR) {
            statusSubject.onNext(Status.NONE)
            enabledSubject.onNext(false)
        }
    }
    fun deleteFiles() {
        // The source survives once it is confirmed, but both outputs are always deleted, so the
        // next enable has to request again.
        if (!keepSourceFile) {
            sourceFile?.let { file ->
                file.delete()
                sourceFile = null
            }
        }

        outputFile?.delete()
        outputFile = null
        outputBgFile?.delete()
        outputBgFile = null
    }

    fun setFaceExist() {
        faceStatusSubject.onNext(FaceStatus.FACE_EXIST)
    }

    fun setNoFace() {
        faceStatusSubject.onNext(FaceStatus.NO_FACE)
    }

    fun setRenderView(baseRenderView: BaseRenderView?) {
        renderView = baseRenderView
    }

    fun disableAll() {
        // With the effect active (enabled, READY and strength 0.5), enabled becomes false and the
        // flag is set to true. When the effect is not active, enabled stays as it is and the flag
        // becomes false.
        restoreOnRefresh = if (isEffectActive()) {
            enabledSubject.onNext(false)
            true
        } else {
            false
        }
    }

    fun refresh() {
        // The flag is never cleared, so each refresh sends true again, and distinctUntilChanged
        // drops it if enabled already is true.
        if (restoreOnRefresh)
            enabledSubject.onNext(true)
    }

    fun onDisable() {
        disableAll()
    }
    fun reemitStatus() {
        // The same value is sent again, so observers without distinctUntilChanged are told once
        // more.
        statusSubject.onNext(statusSubject.requireValue())
    }

    override fun onCleared() {
        disposables.dispose()
        requestDisposables.dispose()
        subscribed = false
        super.onCleared()
    }

    enum class FaceStatus {
        NONE,
        NO_FACE,
        FACE_EXIST
    }

    enum class Status {
        NONE,
        REQUEST_ORIGIN_IMG,
        REQUEST_GAN_SKIN_IMAGE,
        READY,
        ERROR;

        /**
         * isLoading and showLoadingPopup are true for the same two request states.
         */
        val isLoading: Boolean
            get() = (this == REQUEST_ORIGIN_IMG || this == REQUEST_GAN_SKIN_IMAGE)

        val isReady: Boolean
            get() = this == READY

        val showLoadingPopup: Boolean
            get() = (this == REQUEST_ORIGIN_IMG || this == REQUEST_GAN_SKIN_IMAGE)
    }

    class LoadingProgress : LoadingPopup.ProgressTracker() {
        /**
         * For progress 42, the message is the loading string, a line break, a space and "42%".
         */
        override fun getMessage(progress: Long): String {
            return ResourceDimens.getString(R.string.edit_hdskin_loading) + "\n " + progress + "%"
        }

        fun complete(priority: Long) {
            // The priority argument plays no part, and the progress always goes to 100 of 100.
            setProgress(100, 100)
        }

        /**
         * A progress whose text the owner words (the enhance loading): observeText follows the
         * progress, complete ends it at 100, reset sets it back to 0.
         */
        abstract class TextProvider : LoadingPopup.ProgressTracker() {
            abstract fun getProgressText(l: Long): String

            override fun getMessage(progress: Long): String = getProgressText(progress)

            fun observeText(): io.reactivex.Observable<String> = progress.map { getProgressText(it) }

            fun complete() = finish()

            fun reset() = clear()
        }
    }

    /** A confirmed result keeps its source file, so a later enable can request again. */
    fun confirm() {
        keepSourceFile = true
    }
}
