/*
 * Gives the filter list adapter the current selection by returning the owning bottom view's
 * currentFilterModel field on every call, so it reflects whatever that field holds at that moment.
 */
package com.linecorp.sodacam.android.edit.view;

import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.FilterListModeInterface;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;

class FilterListModelProvider implements FilterListModeInterface {
	final  EditFilterBottomView bottomView;

	FilterListModelProvider(EditFilterBottomView bottomView) {
		this.bottomView = bottomView;
	}

	@Override
	public SodaFilterListModel getSelectedSodaFilterModel() {
		return bottomView.currentFilterModel;
	}
}
