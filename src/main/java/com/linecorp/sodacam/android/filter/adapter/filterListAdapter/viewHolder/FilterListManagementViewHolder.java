/*
 * Binds the management entry of the filter list. A tap passes the item's model to the adapter
 * listener through onClickManagement. On each update, the new-mark label is shown or hidden from
 * the model's newMark flag.
 */
package com.linecorp.sodacam.android.filter.adapter.filterListAdapter.viewHolder;

import androidx.databinding.DataBindingUtil;
import android.view.View;
import android.widget.RelativeLayout;

import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.FilterListAdapter;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.item.FilterListSettingItem;

import unnamed.DisplayUtils;
import unnamed.FilterListManagementViewBinding;
import unnamed.UiType;
import unnamed.UpdatableViewHolder;
import unnamed.DensityUtils;

public class FilterListManagementViewHolder extends UpdatableViewHolder<FilterListSettingItem> {
    private FilterListManagementViewBinding filterListManagementViewBinding;
    FilterListAdapter.Listener listener;

    public FilterListManagementViewHolder(View itemView, FilterListAdapter.Listener listener) {
        super(itemView);
        this.filterListManagementViewBinding = DataBindingUtil.bind(itemView);
        this.listener = listener;
    }

    @Override
    public void update(FilterListSettingItem item) {
        // Set again on every bind, so a recycled holder reports the item it now shows.
        filterListManagementViewBinding.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickManagement(item.getFoodFilterModel());
            }
        });

        setViewPropertyByNewState(item);
    }

    /**
     * new 라벨의 값에 따라 라벨을 표시합니다.
     */
    private void setViewPropertyByNewState(FilterListSettingItem item){
        if(item.getFoodFilterModel().newMark){
            filterListManagementViewBinding.newMarkView.setVisibility(View.VISIBLE);
            // The cast needs newMarkView's parent to be a RelativeLayout. Only TYPE_A and TYPE_S
            // move the label 4 dp below the thumbnail's top, as of the last layout. Before layout,
            // getTop is 0.
            RelativeLayout.LayoutParams newMarkLayoutParams = (RelativeLayout.LayoutParams) filterListManagementViewBinding.newMarkView.getLayoutParams();
            if (UiType.getCurrent() == UiType.TYPE_A || UiType.getCurrent() == UiType.TYPE_S) {
                newMarkLayoutParams.topMargin = filterListManagementViewBinding.thumbnailImage.getTop() + DensityUtils.dpToPx(4f);
            }
            filterListManagementViewBinding.newMarkView.setLayoutParams(newMarkLayoutParams);
        }else{
            // INVISIBLE keeps the label's space, so the row does not shift when the mark goes
            // away.
            filterListManagementViewBinding.newMarkView.setVisibility(View.INVISIBLE);
        }
    }
}
