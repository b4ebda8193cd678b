/*
 * Keeps a filter's power either in two in-memory maps or, when caching is off, in CameraPrefs for
 * each quality mode. The cacheEnabled flag, fixed at construction, picks the path. With it on,
 * getFilterPower reads the map chosen by the cached flag and falls back to the model's default
 * power, and applyFilterPower does nothing. With it off, every read goes to CameraPrefs, and
 * applyFilterPower writes filter.power back there. Both paths copy the result into filter.power
 * through storePower.
 */
package unnamed

import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel

class FilterPowerCache(private val cacheEnabled: Boolean) {

    /**
     * Entries are keyed by filter.id, and the cached flag picks the map, so one id can hold a
     * different power in each map.
     */
    private val cacheOfCachedFilter = HashMap<Any, Float>()
    private val cacheOfNonCachedFilter = HashMap<Any, Float>()

    private fun getCache(cached: Boolean): MutableMap<Any, Float> {
        return if (cached) cacheOfCachedFilter else cacheOfNonCachedFilter
    }

    fun clearCache() {
        cacheOfNonCachedFilter.clear()
        cacheOfCachedFilter.clear()
    }

    fun getFilterPower(filter: SodaFilterListModel, cached: Boolean, qualityMode: QualityMode): Float {
        if (cacheEnabled) {
            val cache = getCache(cached)
            return if (cache.containsKey(filter.id)) {
                cache[filter.id]!!
            } else {
                // A miss stores the model's default in the map. Later reads return that value
                // until storePower or clearCache changes it.
                val defaultFilterPower = filter.lutFilterModel.getDefaultFilterPower(cached)
                storePower(filter, cached, defaultFilterPower)
                defaultFilterPower
            }
        } else {
            // qualityMode matters only when caching is off; the cache path ignores it.
            val defaultFilterPower =
                CameraPrefs.getInstance().getFilterPower(filter.lutFilterModel, cached, qualityMode)
            storePower(filter, cached, defaultFilterPower)
            return defaultFilterPower
        }
    }

    /**
     * The map is written only when caching is on. Otherwise only filter.power changes, and
     * applyFilterPower has to persist it.
     */
    fun storePower(filter: SodaFilterListModel, cached: Boolean, power: Float) {
        filter.power = power
        if (cacheEnabled) {
            getCache(cached)[filter.id] = filter.power
        }
    }

    fun applyFilterPower(filter: SodaFilterListModel, cached: Boolean, qualityMode: QualityMode) {
        if (!cacheEnabled) {
            CameraPrefs.getInstance().saveFilterPower(
                filter.lutFilterModel,
                filter.power,
                cached,
                qualityMode
            )
        }
    }

    companion object {
        /**
         * The power the camera's seek bar last showed for the selected filter.
         */
        var lastPower = 0f
    }

    fun calculatePower(filter: SodaFilterListModel, cached: Boolean, qualityMode: QualityMode): Float =
        getFilterPower(filter, cached, qualityMode)
}
