package unnamed

import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.filter.FilterDataRepository
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.filter.FilterCategoryInfo

/**
 * The filter list as the filter screens and renderers see it, kept by FilterDataRepository: the
 * current list (original, favorites, then the default filters), its categories, the filters that
 * wait to be downloaded, and the favorites that addFilter/removeFilter put at the front of the
 * list (position 1, after the original filter).
 */
object FilterManager {
    interface Callback {
        fun onLoaded()
    }

    @JvmStatic
    fun getInstance(): FilterManager = this

    val filterList: List<SodaFilterListModel>
        get() = FilterDataRepository.getCurrentFilterList()

    val allFilterList: List<FilterCategoryInfo>
        get() = FilterDataRepository.getFilterCategoryList()

    /**
     * The filters that the last load found waiting to be downloaded (guess: the repository's
     * auto-download list); the caller clears it once it has queued them.
     */
    val updatedFilters: MutableList<SodaFilterListModel>
        get() = FilterDataRepository.autoDownloadItems

    /**
     * Builds the lists for the quality mode on a worker thread, then calls back there.
     */
    fun loadFilters(qualityMode: QualityMode, callback: Callback) {
        FilterDataRepository.makeFilterList(qualityMode, object : FilterDataRepository.CallbackFilterDataRepository {
            override fun onFilterListLoadComplete() {
                callback.onLoaded()
            }
        })
    }

    fun refreshFilterList() = FilterDataRepository.updateCurrentFilterList()

    /**
     * Looks a filter up by id among all loaded filters, those the list hides included.
     */
    fun findHiddenFilter(filterId: Int): SodaFilterListModel? = FilterDataRepository.findFilterInMap(filterId)

    fun addFilter(item: SodaFilterListModel) = FilterDataRepository.addFavorite(item)

    /**
     * Returns the favorite's index before removal, or -1 when it is no favorite.
     */
    fun removeFilter(item: SodaFilterListModel): Int = FilterDataRepository.removeFavorite(item)

    /**
     * The id of the filter selected for the current quality mode.
     */
    fun getSelectedFilterId(): Int {
        val settings = CameraSettings.getInstance()
        return settings.getFilterId(settings.qualityMode)
    }

    /**
     * Drops the filters still waiting to be downloaded (guess: what a released renderer leaves
     * behind).
     */
    fun release() {
        FilterDataRepository.autoDownloadItems.clear()
    }
}
