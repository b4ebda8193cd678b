/*
 * RecyclerView adapter for the filter management screen, whose rows are titles, filters, dividing
 * lines, favorite titles and favorites. Each item reports its view type as a
 * FilterManagementViewType ordinal, which picks the layout and holder, and binding is passed on to
 * the holder's update. The filter and favorite holders get the Listener for favorite clicks and
 * drag starts. onItemMove reorders the held list in place as rows are dragged.
 */
package com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.item.FilterManagementViewType;
import com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.model.FoodFilterManagementModel;
import com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.viewHolder.FilterManagmentDividingLineViewHolder;
import com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.viewHolder.FilterManagmentFavoriteTitleViewHolder;
import com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.viewHolder.FilterManagmentFavoriteViewHolder;
import com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.viewHolder.FilterManagmentFilterViewHolder;
import com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.viewHolder.FilterManagmentTitleViewHolder;
import com.fendezo.soda.android.R;

import java.util.Collections;
import java.util.List;

import unnamed.ListItem;
import unnamed.BaseViewHolder;

public class FilterManagementAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * The list passed in is kept and changed by onItemMove and setItems, not copied.
     */
    private List<ListItem> items;
    private Listener listener;

    public FilterManagementAdapter(List<ListItem> items, Listener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Clears the old list object first, which also empties it for anyone else holding it, and then
     * keeps the new one. No notify call is made here.
     */
    public void setItems(List<ListItem> items) {
        this.items.clear();
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        BaseViewHolder vh = null;

        // A view type that matches none of these ordinals leaves vh null.
        if (viewType == FilterManagementViewType.Title.ordinal()) {
            View view = inflater.inflate(R.layout.filter_management_title_view, parent, false);
            vh = new FilterManagmentTitleViewHolder(view);

        } else if (viewType == FilterManagementViewType.Filter.ordinal()) {
            View view = inflater.inflate(R.layout.filter_management_filter_view, parent, false);
            vh = new FilterManagmentFilterViewHolder(view, listener);

        } else if (viewType == FilterManagementViewType.DividingLine.ordinal()) {
            View view = inflater.inflate(R.layout.filter_management_dividing_line_view, parent, false);
            vh = new FilterManagmentDividingLineViewHolder(view);

        } else if (viewType == FilterManagementViewType.FavoriteTitle.ordinal()) {
            View view = inflater.inflate(R.layout.filter_management_favorite_title_view, parent, false);
            vh = new FilterManagmentFavoriteTitleViewHolder(view);

        } else if (viewType == FilterManagementViewType.Favorite.ordinal()) {
            View view = inflater.inflate(R.layout.filter_management_favorite_view, parent, false);
            vh = new FilterManagmentFavoriteViewHolder(view, listener);
        }

        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's value must be a FilterManagementViewType ordinal for onCreateViewHolder to
        // build a holder.
        return items.get(position).getItemViewType();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.update(items.get(position), position);
    }

    public boolean onItemMove(int fromPosition, int toPosition) {
        // Collections.swap exchanges only these two entries and the rows between them do not
        // shift, so a one-row move reorders as expected while a longer jump swaps the two ends.
        // The method always returns true.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Callbacks used by the filter and favorite holders; each one passes the view holder involved.
     */
    public interface Listener {
        void onClickFavorite(FoodFilterManagementModel model, RecyclerView.ViewHolder viewHolder);

        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }
}
