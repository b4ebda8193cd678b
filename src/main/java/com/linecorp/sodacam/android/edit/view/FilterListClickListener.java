/*
 * Handles the filter list of EditFilterBottomView. A click selects the filter. A long click flips
 * the filter's favorite flag, saves the new state on the database thread, and adds or removes the
 * filter in the adapter's favorite section. When the removed favorite was the selected entry,
 * selection moves on to the next filter.
 */
package com.linecorp.sodacam.android.edit.view;

import android.view.View;

import com.linecorp.sodacam.android.database.DatabaseHolder;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.FilterListAdapter;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;

import unnamed.AceLogger;
import unnamed.CameraPrefs;
import unnamed.FavoriteRecord;

class FilterListClickListener implements FilterListAdapter.Listener {
	final EditFilterBottomView bottomView;

	FilterListClickListener(EditFilterBottomView bottomView) {
		this.bottomView = bottomView;
	}

	@Override
	public void onClickFilter(SodaFilterListModel filter) {
		bottomView.selectFilter(filter);
	}

	@Override
	public void onLongClickFilter(SodaFilterListModel filter) {
		bottomView.removeFavoriteShortCutView();
		// Every long click stores the same fixed tooltip count in the camera preferences, whatever
		// the filter's state.
		CameraPrefs.getInstance().setFilterTooltipShowCount(3);
		boolean isFavorite = !filter.isFavorite;
		filter.isFavorite = isFavorite;

		// The record is written on the database thread after the in-memory flag has already
		// flipped. The captured local value is stored together with the current time in
		// milliseconds.
		DatabaseHolder.INSTANCE.post(() -> DatabaseHolder.INSTANCE.getFilterRepository().insert(
				new FavoriteRecord(filter.getId(),
						isFavorite,
						System.currentTimeMillis())));

		if (isFavorite) {
			AceLogger.logEvent("edit", "filter", "favoritefilteradd", filter.filterItemInfo.getIconName());
			bottomView.filterAdapter.addFavoriteFilter(filter);
			bottomView.favoriteShortcutView.setVisibility(View.VISIBLE);
			// Shows the favorite shortcut for 1000 ms after each add; a second add within that
			// time queues another hide.
			bottomView.favoriteShortcutView.postDelayed(() -> bottomView.favoriteShortcutView.setVisibility(View.GONE), 1000L);
		} else {
			AceLogger.logEvent("edit", "filter", "favoritefilterdelete", filter.filterItemInfo.getIconName());
			SodaFilterListModel nextFilter;
			boolean isSelected;
			// Finds the favorite-section copy of this filter by id, and gets its successor while
			// that entry is still in the adapter, before removeFavoriteFilter runs.
			SodaFilterListModel deselectedFilter = bottomView.filterViewModel.find(SodaFilterListModel.SodaFilterListModelType.Favorite, filter.getId());
			nextFilter = bottomView.filterViewModel.getNext(deselectedFilter);
			bottomView.filterAdapter.removeFavoriteFilter(filter);
			// Reference comparison, so selection only moves when the selected model is that exact
			// favorite-section instance.
			if( bottomView.getSelectedFilterListModel() == deselectedFilter) {
				isSelected = true;
			} else {
				isSelected = false;
			}
			if(isSelected) {
				bottomView.selectFilter(nextFilter);
			}
		}
	}
}
