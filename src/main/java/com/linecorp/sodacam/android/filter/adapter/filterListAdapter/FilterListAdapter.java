/*
 * Binds the filter list held by a FilterViewModel to a RecyclerView and picks each row's layout
 * from its model type. The view model's list is the only source for item count, view type and
 * bound data; the adapter keeps no copy of it. Adding or removing a favorite changes the model's
 * flag, notifies the affected rows, and then passes the change and this adapter to the view model.
 * The listener and mode interface are given to each filter-row holder when it is created.
 */
package com.linecorp.sodacam.android.filter.adapter.filterListAdapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.FilterListModeInterface;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.FilterViewModel;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.viewHolder.AbstractViewHolder;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.viewHolder.DivideViewHolder;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.viewHolder.FilterListViewHolder;
import com.fendezo.soda.android.R;

import com.annimon.stream.Stream;
import unnamed.LoggerFactory;
import unnamed.TaggedLogger;

public class FilterListAdapter extends RecyclerView.Adapter<AbstractViewHolder> {
    protected static final TaggedLogger LOG = LoggerFactory.DEFAULT;

    private FilterViewModel listManager;
    private FilterListModeInterface filterListModeInterface;
    private Listener listener;
    private int thumbnailSize;
    /**
     * GRAY is used until setColorTheme is called. Each holder receives the current theme on every
     * bind, so a new theme shows only on rows bound after the change.
     */
    private ColorTheme colorTheme = ColorTheme.GRAY;

    public enum ColorTheme{
        WHITE,
        GRAY
    }

    public interface Listener {
        void onClickFilter(SodaFilterListModel sodaFilterListModel);
        void onLongClickFilter(SodaFilterListModel sodaFilterListModel);
    }

    public FilterListAdapter(FilterViewModel listManager,
                             FilterListModeInterface filterListModeInterface,
                             Listener listener,
                             int thumbnailSize) {
        this.listManager = listManager;
        this.filterListModeInterface = filterListModeInterface;
        this.listener = listener;
        this.thumbnailSize = thumbnailSize;
    }

    public void addFavoriteFilter(SodaFilterListModel sodaFilterListModel) {
        // indexOf matches by the model's equals. A model not in the list gives -1, and then
        // nothing changes and the view model is not told.
        int prepareNotifyItemIndex = listManager.getFilterList().indexOf(sodaFilterListModel);
        if (prepareNotifyItemIndex >= 0) {
            sodaFilterListModel.isFavorite = true;
            sodaFilterListModel.updateUsedDate(System.currentTimeMillis());
            notifyItemChanged(prepareNotifyItemIndex);
            listManager.addFavoriteItem(sodaFilterListModel, this);
        }
    }

    @Override
    public int getItemCount() {
        return listManager.getFilterList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the ordinal of the model's type enum, and onCreateViewHolder compares
        // against those same ordinals.
        return listManager.getFilterList().get(position).sodaFilterListModelType.ordinal();
    }

    public void removeFavoriteFilter(SodaFilterListModel sodaFilterListModel) {
        // Every Filter-type entry with the same id as the argument is cleared and refreshed.
        // Favorite and divider rows are skipped even if their id matches.
        Stream.of(listManager.getFilterList()).indexed().filter(pair -> {
            SodaFilterListModel sodaFilterListModelPrev = pair.getSecond();
            return sodaFilterListModelPrev.sodaFilterListModelType == SodaFilterListModel.SodaFilterListModelType.Filter
                    && sodaFilterListModelPrev.getId() == sodaFilterListModel.getId();
        }).forEach(pair -> {
            pair.getSecond().isFavorite = false;
            notifyItemChanged(pair.getFirst());
        });
        // This runs even when no row matched, so the view model is always told about the removal.
        listManager.removeFavoriteItem(sodaFilterListModel, this);
    }

    public void setColorTheme(ColorTheme colorTheme){
        this.colorTheme = colorTheme;
    }

    @Override
    public void onBindViewHolder(AbstractViewHolder holder, int position) {
        // The last-item flag is true only at position count minus one. For example, with 5 items
        // only position 4 gets true.
        holder.update(listManager.getFilterList().get(position),
                position, position == getItemCount() - 1, colorTheme);
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        AbstractViewHolder holder = null;
        // Filter and Favorite rows share one layout and one holder class, so the holder has to
        // tell the two apart from the bound model.
        if (viewType == SodaFilterListModel.SodaFilterListModelType.Filter.ordinal() ||
                viewType == SodaFilterListModel.SodaFilterListModelType.Favorite.ordinal()) {
            View view = inflater.inflate(R.layout.filter_list_view, parent, false);
            holder = new FilterListViewHolder(thumbnailSize, view, filterListModeInterface, listener);
        } else if (viewType == SodaFilterListModel.SodaFilterListModelType.DividingLine.ordinal()) {
            View view = inflater.inflate(R.layout.filter_list_divider_item, parent, false);
            holder = new DivideViewHolder(view, thumbnailSize);
        }
        return holder;
    }

}
