/*
 * Shows the filter management list, where the user toggles favorites, swipes them away and drags
 * them into a new order. Toggling and dismissing go through the shared FilterFavoriteDB.
 * keepScrollPosition then rebuilds the group data and adapter items and restores the scroll, so
 * the touched row stays put. Dragging swaps ids in the favorites table. Adding a favorite shows a
 * banner that hides after ADD_FAVORITES_LAYOUT_HIDE_TIME milliseconds, and tapping the banner
 * scrolls to the top.
 */
package com.linecorp.sodacam.android.filter.fragment;

import android.app.Fragment;
import androidx.databinding.DataBindingUtil;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel;
import com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.FilterManagementAdapter;
import com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.dragAndDrop.FilterManagementDragDropHelperCallback;
import com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.item.FilterManagementItemFactory;
import com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.model.FoodFilterGroupListManager;
import com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.model.FoodFilterManagementModel;
import com.linecorp.sodacam.android.filter.db.FilterFavoriteDBManager;
import com.linecorp.sodacam.android.filter.model.LutFilterModel;
import com.fendezo.soda.android.R;

import unnamed.CurrentFilterManager;
import unnamed.FilterManagementFragmentBinding;
import unnamed.ViewVisibilityAnimator;

public class FilterManagementFragment extends Fragment {

    public interface FilterManagementFragmentListener {
        void onFinish();
    }

    FilterManagementAdapter filterManagementAdapter;
    FilterManagementFragmentBinding filterManagementFragmentBinding;
    ItemTouchHelper mItemTouchHelper;

    /**
     * onClick calls this without a null check, so it must be set before the close button can be
     * tapped.
     */
    FilterManagementFragmentListener filterManagementFragmentListener;
    private LinearLayoutManager linearLayoutManager;
    private FoodFilterGroupListManager foodFilterGroupListManager;
    private String ndsScrren;

    /**
     * Delay in milliseconds, passed to postDelayed each time the banner is shown.
     */
    private static final int ADD_FAVORITES_LAYOUT_HIDE_TIME = 2000;

    public void setNDSScreen(String screen) {
        this.ndsScrren = screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.filter_management_fragment, container, false);

        // Created before the adapter because the item factory builds the first list from it.
        foodFilterGroupListManager = new FoodFilterGroupListManager();

        filterManagementFragmentBinding = DataBindingUtil.bind(rootView);
        filterManagementAdapter = new FilterManagementAdapter(FilterManagementItemFactory.createCameraFilterListViewItems(foodFilterGroupListManager), listener);
        filterManagementFragmentBinding.filterRecyclerView.setAdapter(filterManagementAdapter);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        filterManagementFragmentBinding.filterRecyclerView.setLayoutManager(linearLayoutManager);
        filterManagementFragmentBinding.closeButton.setOnClickListener(onClickListener);

        // Drag and swipe events come back through filterManagementDragDropHelperCallbackListenter
        // below.
        ItemTouchHelper.Callback callback = new FilterManagementDragDropHelperCallback(filterManagementDragDropHelperCallbackListenter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(filterManagementFragmentBinding.filterRecyclerView);

        filterManagementFragmentBinding.addFavoritesLayout.setOnClickListener(onClickListener);

        return rootView;
    }

    /**
     * One listener serves both the close button and the banner, and it tells them apart by view
     * id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == filterManagementFragmentBinding.closeButton.getId()) {
                filterManagementFragmentListener.onFinish();
            } else if (v.getId() == filterManagementFragmentBinding.addFavoritesLayout.getId()) {
                filterManagementFragmentBinding.filterRecyclerView.smoothScrollToPosition(0);
            }
        }
    };

    public void setFilterManagementFragmentListener(FilterManagementFragmentListener filterManagementFragmentListener) {
        this.filterManagementFragmentListener = filterManagementFragmentListener;
    }

    final void deleteFavorite(FoodFilterManagementModel deleteItem, RecyclerView.ViewHolder viewHolder) {
        // The count is read before the database change, so keepScrollPosition can measure how many
        // rows the rebuild adds or removes.
        final int previousCount = foodFilterGroupListManager.getTotalCount();
        FilterFavoriteDBManager.INSTRANCE.getFilterFavoriteDB().delete(deleteItem.filterType.getId());
        keepScrollPosition(previousCount, viewHolder);
        final LutFilterModel currentLutFilter = CurrentFilterManager.getInstance().getCurrentLutFilter();
        final SodaFilterListModel.SodaFilterListModelType currentSodaFilterListModelType = CurrentFilterManager.getInstance().getCurrentType();

        // If the active filter was picked from the favorites list and is the one just removed, it
        // is kept but moved to the Filter type, with both long arguments set to 0.
        if (currentLutFilter.getId() == deleteItem.filterType.getId() && currentSodaFilterListModelType == SodaFilterListModel.SodaFilterListModelType.Favorite) {
            CurrentFilterManager.getInstance().setFilterListModel(new SodaFilterListModel(SodaFilterListModel.SodaFilterListModelType.Filter, currentLutFilter, 0L, 0L));
        }
    }

    private void keepScrollPosition(int previousCount, RecyclerView.ViewHolder viewHolder) {
        // Position and top offset must be read before setItems and notifyDataSetChanged rebind the
        // views.
        int itemPosition = viewHolder.getAdapterPosition();
        int offset = viewHolder.itemView.getTop();
        foodFilterGroupListManager.makeFoodFilterGroup();
        int deltaCount = foodFilterGroupListManager.getTotalCount() - previousCount;
        filterManagementAdapter.setItems(FilterManagementItemFactory.createCameraFilterListViewItems(foodFilterGroupListManager));
        filterManagementAdapter.notifyDataSetChanged();
        // For example, if the total goes from 20 to 21 rows, an item at position 10 with top 24 is
        // scrolled to position 11 with top 24, keeping it where it was on screen.
        linearLayoutManager.scrollToPositionWithOffset(itemPosition + deltaCount, offset);
    }

    final void insertFavorite(FoodFilterManagementModel deleteItem, RecyclerView.ViewHolder viewHolder) {
        final int previousCount = foodFilterGroupListManager.getTotalCount();
        // insert adds the id to the in-memory set before keepScrollPosition rebuilds the groups
        // from it.
        FilterFavoriteDBManager.INSTRANCE.getFilterFavoriteDB().insert(deleteItem.filterType.getId());
        keepScrollPosition(previousCount, viewHolder);
        showAddFavoritesLayout();
    }

    private void showAddFavoritesLayout() {
        ViewVisibilityAnimator.setVisibility(filterManagementFragmentBinding.addFavoritesLayout, View.VISIBLE, true);
        // Removing the pending hide before posting it again restarts the timer, so repeated adds
        // keep the banner up until 2000 ms after the last add.
        filterManagementFragmentBinding.addFavoritesLayout.removeCallbacks(addFavoritesLayoutHideRunnable);
        filterManagementFragmentBinding.addFavoritesLayout.postDelayed(addFavoritesLayoutHideRunnable, ADD_FAVORITES_LAYOUT_HIDE_TIME);
    }

    Runnable addFavoritesLayoutHideRunnable = new Runnable() {

        @Override
        public void run() {
            // INVISIBLE hides the banner but keeps its layout space, so the list below does not
            // shift.
            ViewVisibilityAnimator.setVisibility(filterManagementFragmentBinding.addFavoritesLayout, View.INVISIBLE, true);
        }
    };

    private FilterManagementAdapter.Listener listener = new FilterManagementAdapter.Listener() {

        @Override
        public void onClickFavorite(FoodFilterManagementModel item, RecyclerView.ViewHolder viewHolder) {
            // The choice between delete and insert rests on the in-memory set, not on a fresh
            // database read.
            if (FilterFavoriteDBManager.INSTRANCE.getFilterFavoriteDB().hasId(item.filterType.getId())) {
                deleteFavorite(item, viewHolder);
            } else {
                insertFavorite(item, viewHolder);
            }
        }

        @Override
        public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            // Hands the row to the ItemTouchHelper attached to the list in onCreateView.
            mItemTouchHelper.startDrag(viewHolder);
        }
    };
    
    private FilterManagementDragDropHelperCallback.Listener filterManagementDragDropHelperCallbackListenter = new FilterManagementDragDropHelperCallback.Listener() {

        // Set on each move and reset to false when clearView ends the drag.
        boolean itemOrderChanged;

        @Override
        public void clearView(RecyclerView.ViewHolder viewHolder) {
            if (itemOrderChanged) {
                itemOrderChanged = false;
            }
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition, FoodFilterManagementModel fromModel, FoodFilterManagementModel toModel) {
            itemOrderChanged = true;
            // swap the two ids through a temporary placeholder id
            FilterFavoriteDBManager.INSTRANCE.getFilterFavoriteDB().update(fromModel.filterType.getId(), -99999);
            // For example, with from id 3 and to id 8: 3 becomes -99999, then 8 becomes 3, then
            // -99999 becomes 8. Without the middle value, the second update would also match the
            // rows just set to 3. Each update also notifies the database listeners, so one move
            // fires them three times.
            FilterFavoriteDBManager.INSTRANCE.getFilterFavoriteDB().update(toModel.filterType.getId(), fromModel.filterType.getId());
            FilterFavoriteDBManager.INSTRANCE.getFilterFavoriteDB().update(-99999, toModel.filterType.getId());
            // The adapter's result is returned to the drag callback, which decides whether the
            // move is accepted.
            return filterManagementAdapter.onItemMove(fromPosition, toPosition);
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder viewHolder, FoodFilterManagementModel deleteItem) {
            // A swipe takes the same path as toggling off a stored favorite, including the scroll
            // fix and the current-filter check.
            deleteFavorite(deleteItem, viewHolder);
        }

    };


}
