/*
 * Implements AppBridge by forwarding each query to shared helpers: DeviceTier for device level and
 * size limits, DeviceInfoStore for ImageReader flags, WindowSizeHelper for screen sizes, plus a
 * few fixed answers. The context given at construction is only used for window measurements. The
 * one piece of its own state is the shared EGL context, which stays null until setSharedEglContext
 * is called.
 */
package unnamed

import android.content.Context
import android.media.ImageReader
import android.opengl.EGLContext
import android.util.Size
import com.linecorp.sodacam.android.beauty.BeautyLocaleUtil
import com.linecorp.sodacam.android.ep.baobab.GpuSpecChecker
import com.fendezo.common.beauty.BeautyManager
import com.fendezo.workbag.devicelevel.DeviceLevel
import kotlin.math.roundToInt

class DeviceInfoProvider internal constructor(private val context: Context) : AppBridge {

	override val imageAvailableListener: ImageReader.OnImageAvailableListener
		get() = ImageReader.OnImageAvailableListener { imageReader -> this.releaseNextImage(imageReader) }

	/**
	 * Takes the next frame and closes it at once, which returns its buffer to the reader so later
	 * frames are not held back; acquireNextImage may give null when no frame is queued, hence the
	 * safe call.
	 */
	private fun releaseNextImage(imageReader: ImageReader) {
		val image = imageReader.acquireNextImage()
		image?.close()
	}

	/**
	 * The width used is the screen width, not the windowWidth argument. Example: screen 1080,
	 * window 1440x2560 gives min 1080, which equals the screen width, so the expected size is 1080
	 * x round(1080 * 2560 / 1440) = 1080x1920. That size is scaled by EditImageHelper and the
	 * shorter side of the result is returned.
	 */
	override fun getPreviewMinSide(windowWidth: Int, windowHeight: Int): Int {
		val availableWidth = getWindowWidth()
		val availableHeight = windowHeight
		val expectSize = if (Math.min(availableWidth, Math.min(windowWidth, windowHeight)) == availableWidth)
			Size(availableWidth, (availableWidth * (availableHeight.toFloat() / windowWidth.toFloat())).roundToInt())
		else
			Size(windowWidth, windowHeight)
		val targetSize = EditImageHelper.scaleToPreviewSize(expectSize)
		return Math.min(targetSize.width, targetSize.height)
	}

	override fun isImageReaderDisabled(): Boolean {
		return !DeviceInfoStore.getInstance().canCheckImageReader()
	}

	override fun getWindowHeight(): Int {
		return WindowSizeHelper.getAvailableHeight(context)
	}

	override fun getMaxPhotoEditPreviewLength2(): Int {
		return DeviceTier.getMaxPhotoEditPreviewLength2()
	}

	override fun isUseImageReader(): Boolean {
		return DeviceInfoStore.getInstance().isUseImageReader
	}

	override fun setDeviceScore(score: Int) {
		DeviceTier.setDeviceScore(score)
	}

	override fun setStringPreference(key: String, value: String?) {
		// A null value is stored as an empty string.
		CameraConfigBuilder.DEFAULT_SINK.putValue(key, value.orEmpty())
	}

	override fun getBeautyLocale(): BeautyManager.Locale {
		return BeautyLocaleUtil.beautyLocale
	}

	override fun checkGpuSpec() {
		GpuSpecChecker.INSTANCE.check()
	}

	override fun getMaxPhotoEditSaveLength2(): Int {
		return DeviceTier.getMaxPhotoEditSaveLength2()
	}

	override fun isXperiaXZ(): Boolean {
		return DeviceTier.isXperiaXZ()
	}

	override fun getCollageSaveMaxLength2(): Int {
		return DeviceTier.getDeviceMemoryLevel().collageSaveMaxLength
	}

	override fun getDeviceLevel2(): DeviceLevel {
		return DeviceTier.getDeviceLevel()
	}

	override fun getWindowWidth(): Int {
		return WindowSizeHelper.getScreenWidth(context)
	}

	override fun useForceGyroSensor(): Boolean {
		return false
	}

	override fun getSizeFactor(): Float {
		// Returns the screen width in pixels as a float, not a ratio.
		return getWindowWidth().toFloat()
	}

	/**
	 * Only setSharedEglContext can write this; readers see null until that call.
	 */
	override var sharedEglContext: EGLContext? = null
		private set

	override fun setSharedEglContext(context: EGLContext) {
		sharedEglContext = context
	}
}
