/*
 * Defines the callback surface a Kuru engine uses to query and notify its host: whether rendering
 * and touch may proceed, asset and resource paths, detection and preview geometry, camera state,
 * and lens-editor and game-error events. Nearly all members are abstract, so behaviour comes from
 * the implementing class, which hands itself the engine through registerKuruEngine. A handful of
 * defaults let implementers skip optional features, and showGameErrorToast is the one concrete
 * routine, always logging a formatted error and sometimes showing it to the user.
 */
package com.linecorp.kuru

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.view.MotionEvent
import android.widget.Toast

import com.linecorp.b612.android.activity.activitymain.takemode.lenseditor.LensEditorMode
import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.kale.android.camera.shooting.sticker.HumanModel
import com.linecorp.kale.android.camera.shooting.sticker.StickerCategoryType
import com.linecorp.kale.android.config.TouchableStickerInfo
import com.linecorp.kale.android.filter.oasis.filter.utils.GLMatrix
import com.linecorp.kale.android.filter.oasis.filter.utils.Size
import com.linecorp.kuru.utils.KuruLogging

import java.util.concurrent.atomic.AtomicBoolean

import unnamed.OrientationUtils as CameraInfo
import unnamed.DelayedTaskUtils
import unnamed.SamplePaths
import unnamed.TriggerDataProvider
import io.reactivex.Single as m8a
import io.reactivex.subjects.BehaviorSubject as we0

interface KuruEngineEventListener {

    fun ableToUpdateRendering(): Boolean

    fun onContentModelEnabled(contentModel: ContentModel, enable: Boolean)
    fun check(contentModel: ContentModel)
    fun checkIsValid(contentModel: ContentModel)
    /**
     * The decision is taken from the engine's current status object, which the caller passes in.
     */
    fun ableToTouch(engineStatus: KuruEngineWrapper.EngineStatus): Boolean

    fun getLutAssetPathById(id: Int, isUseFrontCamera: Boolean): String?

    fun getExtraLibrariesDirPath(): String {
        // The default takes the directory from SamplePaths.
        return SamplePaths.libraryDir
    }

    fun getResourcePathFromZip(zip: String, name: String): String
    fun getReloadBgBitmapOnRenderThread(path: String): Bitmap?
    fun onNeedFaceDetect()
    fun buildFace(humanModel: HumanModel)
    fun resume()

    fun onSenseTimeLicenseInvalid()
    fun onLensEditorStatusModified(isModified: Boolean)
    fun onLensEditorSelectedNodeDoubleTapped(stickerItemEditType: Int, textJson: String)
    fun onLensEditorSelectedKuruNodeChanged(selectedItemAssetType: Int, nodeHandle: Long)
    fun onLensEditorTextStickerCountChanged(textCount: Int)
    fun onLensEditorStickerCloned()
    fun onLensEditorTextUpdate(textJson: String)
    fun onLensEditorNClickStickerInfo(stickerIds: IntArray, lensAssetTypes: IntArray, editTypes: IntArray, resourceName: Array<String>, textJsons: Array<String>, nClickType: Int)
    fun onLensEditorHitTestFailed()
    fun onGameError(message: String, path: String, glErrorCode: Int, callStack: String)
    fun checkReady(paths: List<String>)
    val previewAspectRatio: Int
    fun processEvent(name: String, arg: String?)
    fun apply(name: String, arg: String): String

    val detectionPreviewSize: Size

    fun registerKuruEngine(kuruEngine: KuruEngineWrapper)

    fun setTapExecuted(enable: Boolean)

    fun onTouchDown(e: MotionEvent): PointF

    fun setTrackingCount(count: Int)

    fun onLensEditorTriggerChanged(type: Int, value: Boolean)

    /**
     * Defaults to an empty path, and the default setter discards its argument, so a stored icon
     * path requires overriding both members.
     */
    val galleryIconPath: String
        get() = ""

    fun setGalleryIconPath(path: String) {}

    fun normalizePoint(e: MotionEvent, actionIdx: Int): PointF

    fun isReductionSectionType(): Boolean

    fun onLensEditorDetailEditMode(value: Int)
    fun onLensEditorTouchableStickerCountChanged(tattooCount: Int, pinCount: Int, floatingCount: Int, cutoutCount: Int, giphyCount: Int, galleryImageCount: Int, textCount: Int, brushCount: Int)
    fun onLensEditorTouchableStickerChanged(tattoos: Array<TouchableStickerInfo>, pinOrFloating: Array<TouchableStickerInfo>)

    fun runOnBeforeDraw(runnable: Runnable)
    fun getEditDetectionSize(width: Int, height: Int): Size

    val cameraRotation: Int

    fun runOnAfterFaceQueue(runnable: Runnable)

    /**
     * Errors reported here are dropped unless an implementer overrides this.
     */
    fun onErrorCatch(key: String, t: Throwable, message: String) {}
    fun onLoadedAppDataProvider(): m8a<Boolean>

    fun onChangeCountTypeEnabled(type: KuruEngine.EngineStatus.CountType, enable: Boolean)

    val detectionPortraitMatrix: Matrix
    val detectionVertexMatrix: Matrix
    val detectionShapeMatrix: Matrix
    val detectionMatrix: GLMatrix
    val lastFilterId: Int
    val cropRatio: PointF
    val stickerCategoryType: StickerCategoryType
    /**
     * BehaviorSubject keeps the latest Size and replays it to each new subscriber, so late
     * observers still receive the current preview size.
     */
    val cameraPreviewSize: we0<Size>
    val croppedPreviewSize: we0<Size>
    val baseImageWidth: Int
    fun getContentModelByConfig(mode: Mode, isHighAccTrackerEnabled: Boolean, requested: ContentModel): ContentModel?
    val lensModeValue: LensEditorMode
    val inpaintModel: ContentModel
    fun getDistortionStrength(sticker: EngineSticker, isJawLong: Boolean): Float
    val triggerDataProvider: TriggerDataProvider
    /**
     * Null by default, meaning no colour source is offered.
     */
    val colorSingle: m8a<String>?
        get() = null

    val currentDownloaded: EngineDownloadedSticker?

    val invalidateTextFilter: AtomicBoolean

    fun repopulateDebugSticker()

    fun openUrl(url: String, useExternal: Boolean)

    fun sendClick(area: String, item: String, docId: String)

    /**
     * Builds a message from the error details, always logs it together with the current and peak
     * memory in MB, and may show it as a long toast.
     */
    fun showGameErrorToast(message: String, path: String, glErrorCode: Int, callStack: String) {
        val toastText = StringBuilder()
        toastText.append("GameError\n")
        toastText.append(message)
        // The path line is added only when a path is given, so an empty path leaves the message
        // without it.
        if (path.isNotEmpty()) {
            toastText.append("\nPath : ")
            toastText.append(path)
        }
        // Zero is treated as no GL error; otherwise the code is shown in hex, for example 1282
        // becomes "0x502".
        if (glErrorCode != 0) {
            toastText.append(String.format("\nGLErrorCode : 0x%x", glErrorCode))
        }
        // The call stack and the memory figures, which are formatted to two decimals, go only to
        // the log, never into the toast text.
        KuruLogging.CUR_LOG.error(("$toastText\nMemory : ${String.format("%.2f", KuruEngine.MemoryMonitor.getSizeInMB())},${String.format("%.2f", KuruEngine.MemoryMonitor.getPeakSizeInMB())}\nCall stack\n$callStack").trimIndent())
        // GL_OUT_OF_MEMORY (0x505) and codes above 0x7F000000 are only logged
        if (glErrorCode != 1285 && glErrorCode <= 0x7F000000) {
            // The toast is deferred through DelayedTaskUtils.post rather than shown inline, using
            // the context held by KuruConfig.
            DelayedTaskUtils.post {
                Toast.makeText(KuruConfig.INSTANCE.context, toastText.toString(), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * NULL_POINT is one shared PointF at (0, 0); JvmField exposes it to Java as a plain static
     * field.
     */
    companion object {
        @JvmField
        val NULL_POINT = PointF()
    }

    val cameraOrientation: CameraInfo.RotationInfo

    val fieldOfView: Float

    fun usesPBOSync(): Boolean

    /**
     * Returned as a FloatArray; this interface does not fix its element layout.
     */
    val previewRectInScreen: FloatArray

}
