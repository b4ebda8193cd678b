/*
 * Counts live camera fragments, kits and controllers through lifecycle callbacks, adding one on
 * init and subtracting one on destroy. Only a kit init checks the counts. When more than one kit
 * is alive, it reports all three counters plus the analytics state to Logger4 and Logcat.
 */
package unnamed

import android.util.Log
import com.linecorp.sodacam.android.camera.controller.CameraLifecycleListener

class CameraLifecycleLogger(private val logKey: String) : CameraLifecycleListener {

    private var cameraFragmentCount = 0
    private var cameraKitCount = 0
    private var cameraControllerCount = 0

    override fun onCameraFragmentInit() {
        cameraFragmentCount++
        if (DEBUG) {
            logLifecycleEvent("onInitCameraFragment")
        }
    }

    override fun onCameraFragmentDestroy() {
        cameraFragmentCount--
        if (DEBUG) {
            logLifecycleEvent("onDestroyCameraFragment")
        }
    }

    override fun onCameraKitInit() {
        cameraKitCount++
        if (DEBUG) {
            logLifecycleEvent("onInitCameraKit")
        }

        // Example: two onCameraKitInit calls with no destroy between them make the count 2 and
        // trigger the report. Counts are never clamped, so a destroy that comes before its init
        // drives a count negative.
        if (cameraKitCount > 1) {
            logAbnormalState()
        }
    }

    override fun onCameraKitDestroy() {
        cameraKitCount--
        if (DEBUG) {
            logLifecycleEvent("onDestroyCameraKit")
        }
    }

    override fun onCameraControllerInit() {
        cameraControllerCount++
        if (DEBUG) {
            logLifecycleEvent("onInitCameraController")
        }
    }

    override fun onCameraControllerDestroy() {
        cameraControllerCount--
        if (DEBUG) {
            logLifecycleEvent("onDestroyCameraController")
        }
    }

    private fun logLifecycleEvent(event: String) {
        if (DEBUG) {
            getCountsString()
        }
    }

    private fun logAbnormalState() {
        val nStat = AnalyticsLogger.state()
        val message = "${getCountsString()}, nStat($nStat)"

        Logger4.log("CameraErrorLogger", message)
        Log.e("CameraErrorLogger", message)
    }

    /**
     * For the case above this gives cntCameraFragment(1), cntCameraController(1), cntCameraKit(2).
     */
    private fun getCountsString(): String {
        return "cntCameraFragment($cameraFragmentCount), " +
            "cntCameraController($cameraControllerCount), " +
            "cntCameraKit($cameraKitCount)"
    }

    companion object {
        const val MAX_LOG_COUNT = 8
        /**
         * While this is false, every per-event logging branch is skipped.
         */
        private const val DEBUG = false
    }
}
