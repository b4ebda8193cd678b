/*
 * Binds one filter entry through FilterListViewBAndCBinding. It fills in the name and thumbnail,
 * forwards taps to onClickFilter on the adapter listener, and marks the entry that matches the
 * applied filter. A selected entry with id 0 shows a check icon, and any other selected id shows a
 * control bar icon. An unselected entry has no overlay and uses the unselected text color.
 */
package com.linecorp.sodacam.android.filter.adapter.filterListAdapter.viewHolder;

import android.content.Context;
import androidx.databinding.DataBindingUtil;
import android.graphics.Color;
import android.view.View;

import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.FilterListAdapter;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.item.FilterListItem;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.FilterListModeInterface;
import com.fendezo.soda.android.R;

import unnamed.FilterListViewBAndCBinding;
import unnamed.UpdatableViewHolder;

public class FilterListViewBTypeHolder extends UpdatableViewHolder<FilterListItem> {

    private FilterListViewBAndCBinding filterListViewBinding;
    private Context context;
    private FilterListModeInterface filterListModeInterface;
    private FilterListAdapter.Listener listener;

    /**
     * @param filterListModeInterface 이미 적용된 필터 interface
     */
    public FilterListViewBTypeHolder(View itemView, final Context context, FilterListModeInterface filterListModeInterface, FilterListAdapter.Listener listener) {
        super(itemView);
        this.filterListViewBinding = DataBindingUtil.bind(itemView);
        this.context = context;
        this.filterListModeInterface = filterListModeInterface;
        this.listener = listener;
    }

    @Override
    public void update(FilterListItem item) {
        filterListViewBinding.nameText.setText(item.getFoodFilterModel().filterItemInfo.getIconName());
        filterListViewBinding.thumbnailImage.setBackgroundResource(item.getFoodFilterModel().filterItemInfo.getThumbnailResourceId());

        // A new lambda on each bind captures the current item, so taps on a recycled holder report
        // the right model.
        filterListViewBinding.itemLayout.setOnClickListener(v -> listener.onClickFilter(item.getFoodFilterModel()));

        // 선택되었을 때와 선택되지 않았을 때, 선택되었을 때의 /를 선택하는 색상을 변경하거나 이미지 등을 변경함.
        setViewPropertyBySelectedState(item);
    }

    private void setViewPropertyBySelectedState(FilterListItem item) {
        // Resource 0 clears the overlay image while the thumbnail background set in update stays.
        if(!isCurrentSelectedItem(item)){
            filterListViewBinding.thumbnailImage.setImageResource(0);
            filterListViewBinding.nameText.setTextColor(Color.parseColor("#a9afb2"));
        } else if (item.getFoodFilterModel().filterItemInfo.getId() == 0) {
            filterListViewBinding.thumbnailImage.setImageResource(R.drawable.filter_check_icon);
            filterListViewBinding.nameText.setTextColor(Color.parseColor("#89d0f1"));
        } else {
            filterListViewBinding.thumbnailImage.setImageResource(R.drawable.fileter_controlbar_icon);
            filterListViewBinding.nameText.setTextColor(Color.parseColor("#89d0f1"));
        }
    }

    /**
     * 이미 선택된 필터와 아이템이 동일한지 여부를 반환.
     * @return 아이템과 선택되었던 필터가 같을 경우 true, 아닐 경우 false
     */
    private boolean isCurrentSelectedItem(FilterListItem item){
        // Only ids are compared, so entries with the same id but a different
        // sodaFilterListModelType are all marked together.
        return filterListModeInterface.getSelectedSodaFilterModel().filterItemInfo.getId()
                == item.getFoodFilterModel().filterItemInfo.getId();
    }
}
