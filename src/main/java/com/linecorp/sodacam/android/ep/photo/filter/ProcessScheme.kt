/*
 * Applies a scheme string to the filter screen. A category scheme reselects the current filter.
 * Any other scheme first waits until the bottom view's filters have loaded. It then applies a
 * filter by id, or else selects a category.
 */
package com.linecorp.sodacam.android.ep.photo.filter

import com.linecorp.sodacam.android.ep.model.EPSchemeMode
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import kotlinx.coroutines.rx2.await
import com.linecorp.sodacam.android.filter.FilterDataRepository
import unnamed.FilterSchemeData
import unnamed.MainThreadPoster
import unnamed.SchemeValueParser

internal suspend fun EPFilterFragment.processScheme(schemeData: String) {
    val parsedScheme = FilterSchemeData(schemeData)
    when {
        parsedScheme.isCategoryScheme() -> {
            val model = filterViewModel.getSelectedSodaFilterModel()
            // Nothing happens when no real filter is selected, either the null model or the
            // original one.
            if (model.isNull || model.isOriginal) return
            applySchemeMode(EPSchemeMode.READY_CONTROLLER)
            requireBinding.filterBottomView.setSelectedFilterModel(model)
        }

        else -> {
            filterViewModel.setSchemeLoading(true)
            // The loading flag has already been set at this point. A scheme with no filter part
            // returns here without clearing it.
            if (parsedScheme.hasFilter() == false) return
            val fs = requireBinding.filterBottomView.ensureFilterLoaded()
            // Suspends until the filter list has loaded, so the lookup below can find filters
            // defined by the loaded data.
            fs.await()
            when {
                parsedScheme.filterId != null -> {
                    // The filter id is checked before the category id, so it wins when both are
                    // present. An unknown id falls back to the null model.
                    val filterModel = FilterDataRepository.findFilterInMap(parsedScheme.filterId!!.toInt())
                        ?: SodaFilterListModel.NULL
                    // The UI changes and the end of loading are posted to the main thread. The
                    // loading flag clears only after the filter has been applied.
                    MainThreadPoster.postToMainThread {
                        applyFilterModelWithFlag(filterModel, SchemeValueParser.parse(schemeData))
                        filterViewModel.setSchemeLoading(false)
                    }
                }

                parsedScheme.filterCategoryId != null -> {
                    val categoryId = parsedScheme.filterCategoryId!!.toLong()
                    MainThreadPoster.postToMainThread {
                        requireBinding.filterBottomView.selectCategory(categoryId, true)
                        filterViewModel.setSchemeLoading(false)
                    }
                }
            }
        }
    }
}
