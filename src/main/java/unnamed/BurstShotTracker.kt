package unnamed

import android.content.Context
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.ImageQualityLevel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode

/**
 * The main camera's state kept over a pause: whether the GNB state was saved, the ratio to reopen
 * the camera with (used once, then cleared) and the lens facing in memory; the quality mode
 * (CameraPrefs) and the burst count ("burstCount") in the "preference_camera" store, where the
 * restore after the pause reads them.
 */
object BurstShotTracker {
    private var gnbExpanded: Boolean? = null
    private var pendingAspectRatio: AspectRatioType? = null
    private var previousIsFront: Boolean? = null

    fun saveGnbState(expanded: Boolean) {
        gnbExpanded = expanded
    }

    fun hasSavedGnbState(): Boolean = gnbExpanded != null

    fun saveCameraRatio(ratio: AspectRatioType) {
        pendingAspectRatio = ratio
    }

    fun getPendingAspectRatio(): AspectRatioType? = pendingAspectRatio

    fun setPendingAspectRatio(ratio: AspectRatioType?) {
        pendingAspectRatio = ratio
    }

    /**
     * The facing the camera had when it was paused, or null when none was recorded.
     */
    fun getPreviousIsFront(): Boolean? = previousIsFront

    /**
     * True while a facing or a ratio is recorded for the camera to reopen with.
     */
    fun hasPendingCamera(): Boolean = previousIsFront != null || pendingAspectRatio != null

    fun saveQualityMode(mode: QualityMode) = CameraPrefs.getInstance().setQualityMode(mode)

    fun saveBurstCount(count: Int) {
        SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE)
            .edit().putInt("burstCount", count).apply()
    }

    fun setBurstCount(count: Int) = saveBurstCount(count)

    /**
     * The lens facing at the pause, which getPreviousIsFront gives back for the reopen.
     */
    fun saveShotState(isFront: Boolean) {
        previousIsFront = isFront
    }

    fun saveResolution(level: ImageQualityLevel) = CameraPrefs.getInstance().setImageQualityLevel(level)
}
