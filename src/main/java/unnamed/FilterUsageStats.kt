package unnamed

/** Counts filter use for the analytics: each applied filter is logged with its id. */
class FilterUsageStats private constructor() {

    fun logFilterApply(filterId: Long?) {
        if (filterId == null) return
        AnalyticsLogger.sendEvent("camera", "filter", "apply", "FID:$filterId")
    }

    companion object {
        private val instance = FilterUsageStats()

        @JvmStatic
        fun getInstance(): FilterUsageStats = instance
    }
}
