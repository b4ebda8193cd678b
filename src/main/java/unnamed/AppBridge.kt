package unnamed

import android.media.ImageReader
import android.opengl.EGLContext
import com.fendezo.common.beauty.BeautyManager
import com.fendezo.workbag.devicelevel.DeviceLevel

/**
 * What the photo editor's engine asks of the app (DeviceInfoProvider): window and preview sizes,
 * the device's level and size limits, whether frames are read through an ImageReader, and a few
 * settings it stores.
 */
interface AppBridge {
    val imageAvailableListener: ImageReader.OnImageAvailableListener

    fun getPreviewMinSide(windowWidth: Int, windowHeight: Int): Int

    fun isImageReaderDisabled(): Boolean

    fun getWindowHeight(): Int

    fun getMaxPhotoEditPreviewLength2(): Int

    fun isUseImageReader(): Boolean

    fun setDeviceScore(score: Int)

    fun setStringPreference(key: String, value: String?)

    fun getBeautyLocale(): BeautyManager.Locale

    fun checkGpuSpec()

    fun getMaxPhotoEditSaveLength2(): Int

    fun isXperiaXZ(): Boolean

    fun getCollageSaveMaxLength2(): Int

    fun getDeviceLevel2(): DeviceLevel

    fun getWindowWidth(): Int

    fun useForceGyroSensor(): Boolean

    /**
     * The length that editor tools scale their size ranges by (the screen width in pixels).
     */
    fun getSizeFactor(): Float

    /**
     * The EGL context of the editor's renderer, handed over when the renderer creates it, for GL
     * work that shares its textures.
     */
    fun setSharedEglContext(context: EGLContext)

    val sharedEglContext: EGLContext?
}
