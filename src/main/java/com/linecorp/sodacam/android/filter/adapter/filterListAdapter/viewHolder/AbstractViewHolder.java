/*
 * Base type of the filter list's rows: each subclass wraps one row view and redraws it in update
 * from the model, its adapter position, whether it is the last row, and the adapter's colour
 * theme.
 */
package com.linecorp.sodacam.android.filter.adapter.filterListAdapter.viewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.FilterListAdapter;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;

/**
 * A row of FilterListAdapter: onBindViewHolder hands each holder its item to show.
 */
public abstract class AbstractViewHolder extends RecyclerView.ViewHolder {
    public AbstractViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void update(SodaFilterListModel item, int position, boolean isLastItem, FilterListAdapter.ColorTheme colorTheme);
}
