/*
 * Drives paging of the template grid on each scroll event. When the list has items, no load is
 * running, a category id is set and the total count is not 10000, it checks whether the last item
 * is fully visible in any column and, if so, calls observeSearchModelsOf on the fragment. Every
 * scroll event then also emits on the list view model's load-more subject.
 */
package com.linecorp.sodacam.android.studio.list

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.linecorp.sodacam.android.view.widget.ItemClickRecyclerView

class StudioTemplateListScrollListener(
    private val view: ItemClickRecyclerView,
    private val fragment: StudioTemplateListFragment
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = view.layoutManager as StaggeredGridLayoutManager
        val adapter: StudioTemplatesAdapter = StudioTemplateListFragment.getTemplatesAdapter(fragment)

        if (adapter.itemCount > 0) {
            val listViewModel = StudioTemplateListFragment.getListViewModelOf(fragment)
            if (!listViewModel.isLoading().get() && listViewModel.getCategoryId() != -1L && listViewModel.getTotalCount() != 10000L) {
                // One position per span column; passing null lets the layout manager allocate the
                // array.
                val positions: IntArray = layoutManager.findLastCompletelyVisibleItemPositions(null as IntArray?)
                if (positions.contains(adapter.itemCount - 1)) {
                    StudioTemplateListFragment.observeSearchModelsOf(fragment)
                }
            }
        }
        StudioTemplateListFragment.getListViewModelOf(fragment).getLoadMoreSubject().onNext(Unit)
    }
}
