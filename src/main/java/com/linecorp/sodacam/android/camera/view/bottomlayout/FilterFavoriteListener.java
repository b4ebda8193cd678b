package com.linecorp.sodacam.android.camera.view.bottomlayout;

import android.view.View;

import com.linecorp.sodacam.android.database.DatabaseHolder;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.FilterListAdapter;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;

import unnamed.AceLogger;
import unnamed.FilterFavorite;

/**
 * Listener that bridges FilterListAdapter events to the BaseCameraBottomLayout logic.
 * It handles filter selection and management of the 'Favorite' status (adding/removing filters).
 */
class FilterFavoriteListener implements FilterListAdapter.Listener {
    
    final BaseCameraBottomLayout bottomLayout;

    FilterFavoriteListener(BaseCameraBottomLayout bottomLayout) {
        this.bottomLayout = bottomLayout;
    }

    /**
     * Sets the swipe flag before the view model changes selection, then notifies listeners of the
     * new filter.
     */
    @Override
    public void onClickFilter(SodaFilterListModel model) {
        // Enable swipe to left after interaction
        bottomLayout.model.swipeToLeft = true;

        // Update view model with selected filter
        bottomLayout.filterViewModel.onClickFilter(model, false, true, true, bottomLayout.model.isFrontCamera);

        // Notify the event controller of the new selection
        bottomLayout.cameraController.getEventController().notifySelectionChanged();
    }

    /**
     * Long press toggles the favorite flag on the model itself. Beauty is deselected and the
     * helper dismissed before any list change.
     */
    @Override
    public void onLongClickFilter(final SodaFilterListModel model) {
        bottomLayout.deselectBeauty();
        
        bottomLayout.bottomViewHelper.dismiss();

        // Toggle favorite status and persist to database
        model.isFavorite = !model.isFavorite;
        // Final copy for the lambda, so the database write records the state from this click.
        final boolean isFavoriteFilter = model.isFavorite;

        // The write runs on the database manager's queue, not on this thread. The timestamp is
        // taken when the task runs.
        DatabaseHolder.INSTANCE.post(() -> DatabaseHolder.INSTANCE.getFilterRepository().saveFilterFavorite(
                new FilterFavorite(model.getId(), isFavoriteFilter, System.currentTimeMillis())));

        if (isFavoriteFilter) {
            AceLogger.logEvent("camera", "filter", "favoritefilteradd", model.filterItemInfo.getIconName());
            
            // Add to favorites adapter and show shortcut view
            bottomLayout.filterListAdapter.addFavoriteFilter(model);
            bottomLayout.favoriteShortcutView.setVisibility(View.VISIBLE);
            // The shortcut view stays visible for 1000 ms, then is set to GONE.
            bottomLayout.favoriteShortcutView.postDelayed(
                    () -> bottomLayout.favoriteShortcutView.setVisibility(View.GONE), 1000L);
        } else {
            AceLogger.logEvent("camera", "filter", "favoritefilterdelete", model.filterItemInfo.getIconName());
            
            // Handle navigation if the currently selected item is being removed from favorites
            SodaFilterListModel selectedModel = bottomLayout.filterViewModel.find(
                    SodaFilterListModel.SodaFilterListModelType.Favorite, model.getId());

            // Computed before the removal below, while the favorite entry is still in the list to
            // step from.
            SodaFilterListModel nextModel = bottomLayout.filterViewModel.getNext(selectedModel);

            // Remove from favorites adapter
            bottomLayout.filterListAdapter.removeFavoriteFilter(model);

            // If the removed favorite was selected, select the next available filter
            if (bottomLayout.filterViewModel.getSelectedSodaFilterModel() == selectedModel) {
                // Reselects only when the removed favorite was the current selection. The fourth
                // flag is false here, unlike the plain click path.
                bottomLayout.filterViewModel.onClickFilter(nextModel, false, true, false, bottomLayout.model.isFrontCamera);
                bottomLayout.cameraController.getEventController().notifySelectionChanged();
            }
        }
    }
}
