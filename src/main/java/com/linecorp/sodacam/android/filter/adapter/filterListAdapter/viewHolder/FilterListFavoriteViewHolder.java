/*
 * Binds one favorite entry of the filter list. It shows the filter's name and thumbnail, reports
 * taps to the adapter listener through onClickFavorite, and overlays a selected mark when this
 * entry is the applied filter. The applied filter is read from FilterListModeInterface at bind
 * time, so the mark changes only when update runs again.
 */
package com.linecorp.sodacam.android.filter.adapter.filterListAdapter.viewHolder;

import android.content.Context;
import androidx.databinding.DataBindingUtil;
import android.view.View;

import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.FilterListAdapter;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.item.FilterListFavoriteItem;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.FilterListModeInterface;
import com.linecorp.sodacam.android.filter.model.FoodFilterModelManager;
import com.fendezo.soda.android.R;

import unnamed.FilterListFavoriteItemViewBinding;
import unnamed.UpdatableViewHolder;

public class FilterListFavoriteViewHolder extends UpdatableViewHolder<FilterListFavoriteItem> {
    private FilterListFavoriteItemViewBinding filterListFavoriteItemViewBinding;
    private Context context;
    private FilterListModeInterface filterListModeInterface;
    FilterListAdapter.Listener listener;

    /**
     * @param filterListModeInterface 이미 적용된 필터 interface
     */
    public FilterListFavoriteViewHolder(View itemView, final Context context, FilterListModeInterface filterListModeInterface, FilterListAdapter.Listener listener) {
        super(itemView);
        this.filterListFavoriteItemViewBinding = DataBindingUtil.bind(itemView);
        this.context = context;
        this.filterListModeInterface = filterListModeInterface;
        this.listener = listener;
    }

    @Override
    public void update(FilterListFavoriteItem item) {
        filterListFavoriteItemViewBinding.nameText.setText(item.getFoodFilterModel().filterItemInfo.getIconName());
        filterListFavoriteItemViewBinding.thumbnailImage.setBackgroundResource(item.getFoodFilterModel().filterItemInfo.getThumbnailResourceId());

        // Set on every bind with the current item, so a recycled holder reports its new model.
        filterListFavoriteItemViewBinding.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickFavorite(item.getFoodFilterModel());
            }
        });

        // 선택되었을 때와 선택되지 않았을 때, 선택되었을 때의 /를 선택하는 색상을 변경하거나 이미지 등을 변경함.
        setViewPropertyBySelectedState(item);
    }

    private void setViewPropertyBySelectedState(FilterListFavoriteItem item){
        // Marked only when both id and sodaFilterListModelType match the applied filter, and the
        // applied filter is not the no-filter entry. For example, applied id 7 with the same type
        // marks this entry. While the no-filter entry is applied, no favorite is marked.
        if( this.filterListModeInterface.getSelectedSodaFilterModel().filterItemInfo.getId()
                == item.getFoodFilterModel().filterItemInfo.getId()
                && this.filterListModeInterface.getSelectedSodaFilterModel().sodaFilterListModelType
                == item.getFoodFilterModel().sodaFilterListModelType
                && this.filterListModeInterface.getSelectedSodaFilterModel().filterItemInfo.getId()
                != FoodFilterModelManager.INSTANCE.getNoFilter().id) {
            filterListFavoriteItemViewBinding.thumbnailImage.setImageResource(R.drawable.take_filter_selected);
        }else {
            // Resource 0 clears only the overlay. The thumbnail stays as the background set in
            // update.
            filterListFavoriteItemViewBinding.thumbnailImage.setImageResource(0);
        }
    }
}
