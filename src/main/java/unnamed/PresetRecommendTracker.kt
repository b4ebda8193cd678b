package unnamed

/** Logs the steps of the preset recommendation: the face-verify model download and a finished search. */
object PresetRecommendTracker {
    fun onModelDownloadStart() = EventLogger.sendEvent("edit", "presetRecommend", "modelDownloadStart")

    fun onModelDownloadComplete() = EventLogger.sendEvent("edit", "presetRecommend", "modelDownloadComplete")

    fun onRecommendComplete() = EventLogger.sendEvent("edit", "presetRecommend", "recommendComplete")
}
