package com.linecorp.sodacam.android.camera.view

import unnamed.AnalyticsLogger

/**
 * The log of the location layer's new-version show: each new show takes the next log id
 * (vasLogId), and the show and its later init events are logged under that id.
 */
object CameraInitUtil {
    @JvmStatic
    var vasLogId: Int = 0

    private var lastLogId = 0

    @JvmStatic
    @Synchronized
    fun getNextVasLogId(): Int = ++lastLogId

    @JvmStatic
    fun updateLocationNewVasLog(
        viewModel: LocationViewModel,
        logId: Int,
        event: LocationNewVersionShowEvent
    ) {
        AnalyticsLogger.log("camera", "location", event.javaClass.simpleName, logId)
    }

    @JvmStatic
    fun initSugarNewVas(event: LocationNewVersionShowEvent) {
        AnalyticsLogger.log("camera", "location", event.javaClass.simpleName, vasLogId)
    }
}
