/*
 * Row holder for a catalogue filter with a favorite toggle. update draws the thumbnail and name,
 * then picks the favorite button image by asking the favorite ID store whether this filter's ID is
 * present. The image therefore reflects the store only as of the last bind. A click on
 * favoriteClickArea passes the bound entry and this holder to listener.onClickFavorite, using the
 * item saved by the latest update, so update must run before a click is handled.
 */
package com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.viewHolder;

import androidx.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.FilterManagementAdapter;
import com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.item.FilterManagementFilterItem;
import com.linecorp.sodacam.android.filter.db.FilterFavoriteDBManager;
import com.fendezo.soda.android.R;

import com.linecorp.sodacam.android.style.model.VipType;

import unnamed.BaseViewHolder;
import unnamed.FilterItemInfo;
import unnamed.FilterManagementFilterViewBinding;

public class FilterManagmentFilterViewHolder extends BaseViewHolder<FilterManagementFilterItem> {
    private FilterManagementFilterViewBinding filterManagementFilterViewBinding;
    FilterManagementAdapter.Listener listener;
    FilterManagementFilterItem filterManagementFilterItem;

    public FilterManagmentFilterViewHolder(View itemView, FilterManagementAdapter.Listener listener) {
        super(itemView);
        filterManagementFilterViewBinding = DataBindingUtil.bind(itemView);
        this.listener = listener;
        // onClickListener is already set at this point, because field initializers run before the
        // constructor body.
        filterManagementFilterViewBinding.favoriteClickArea.setOnClickListener(onClickListener);
    }

    @Override
    public void update(FilterManagementFilterItem filterManagementFilterItem, int layoutPosition) {
        FilterItemInfo filterItemInfo = new FilterItemInfo(filterManagementFilterItem.getFoodFilterModel().filterType, false, VipType.SHUTTER_OFF);
        // Script filters supply a Drawable thumbnail; other filters use a drawable resource ID.
        if (filterManagementFilterItem.getFoodFilterModel().filterType.isScript()) {
            Drawable icon = filterItemInfo.getThumbnailDrawable();
            filterManagementFilterViewBinding.filterThumbnail.setBackground(icon);
        } else {
            int icon = filterItemInfo.getThumbnailResourceId();
            filterManagementFilterViewBinding.filterThumbnail.setBackgroundResource(icon);
        }

        filterManagementFilterViewBinding.filterName.setText(filterItemInfo.getIconName());
        if (isFavorite(filterManagementFilterItem.getFoodFilterModel().filterType.getId())) {
            filterManagementFilterViewBinding.favoriteButton.setBackgroundResource(R.drawable.filter_btn_favorite_on);
        } else {
            filterManagementFilterViewBinding.favoriteButton.setBackgroundResource(R.drawable.filter_btn_favorite_off);
        }

        this.filterManagementFilterItem = filterManagementFilterItem;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.onClickFavorite(filterManagementFilterItem.getFoodFilterModel(), FilterManagmentFilterViewHolder.this);
        }
    };

    /**
     * Queries the store on every call; this holder caches nothing.
     */
    private boolean isFavorite(int filterId) {
        return FilterFavoriteDBManager.INSTRANCE.getFilterFavoriteDB().hasId(filterId);
    }
}
