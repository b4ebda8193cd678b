/*
 * Binds one filter entry of the filter list into its layout: the name, the thumbnail, the
 * selection look, click handling, and the spacers before a group and after the last item. The
 * adapter creates it with a mode object that reports the selected filter, a click listener and the
 * item count, then calls the three-argument update on each bind. An entry counts as selected when
 * its filter id matches the mode object's selected model, and the look changes only when update
 * runs again.
 */
package com.linecorp.sodacam.android.filter.adapter.filterListAdapter.viewHolder;

import android.content.Context;
import androidx.databinding.DataBindingUtil;
import androidx.core.content.ContextCompat;
import android.view.View;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.FilterListAdapter;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.item.FilterListItem;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.FilterListModeInterface;
import com.linecorp.sodacam.android.filter.model.LutFilterResType;
import com.fendezo.soda.android.R;

import unnamed.BaseViewHolder;
import unnamed.FilterListViewBinding;

public class FilterListViewForBisSizeHolder extends BaseViewHolder<FilterListItem> {

    private FilterListViewBinding filterListViewBinding;
    private FilterListAdapter.Listener listener;
    private FilterListModeInterface filterListModeInterface;
    private Context context;
    /**
     * The count is captured at construction, and isLastItem compares against this value rather
     * than a count read at bind time.
     */
    private int itemsCount;

    public FilterListViewForBisSizeHolder(View itemView, Context context, FilterListModeInterface filterListModeInterface,
                                          FilterListAdapter.Listener listener, int itemsCount) {
        super(itemView);

        filterListViewBinding = DataBindingUtil.bind(itemView);
        this.context = context;
        this.filterListModeInterface = filterListModeInterface;
        this.listener = listener;
        this.itemsCount = itemsCount;
    }

    public void update(FilterListItem filterListItem, int position, FilterListAdapter.ColorTheme colorTheme) {

        filterListViewBinding.filterNameText.setText(filterListItem.getFoodFilterModel().lutFilterModel.getIconName());

        // Script filters take their thumbnail as a drawable from the sticker model; other filters
        // use a drawable resource id.
        if (filterListItem.getFoodFilterModel().lutFilterModel.isScript()) {
            filterListViewBinding.filterThumbnailImage.setBackground(filterListItem.getFoodFilterModel().lutFilterModel.getLocalStickerModel().getThumbnailDrawable());
        } else {
            filterListViewBinding.filterThumbnailImage.setBackgroundResource(filterListItem.getFoodFilterModel().lutFilterModel.getFilterThumbId());
        }

        // The listener is set again on every bind, so a click reports the entry now shown and not
        // one from an earlier bind of a recycled view.
        filterListViewBinding.filterItemLayout.setOnClickListener(v -> {
            this.listener.onClickFilter(filterListItem.getFoodFilterModel());
        });

        setViewPropertyBySelectedState(filterListItem, colorTheme);


        // The spacer before a group shows for group starts and always for position 0.
        if (filterListItem.getFoodFilterModel().lutFilterModel.isStartOfGroup() || position == 0) {
            filterListViewBinding.groupStartSpace.setVisibility(View.VISIBLE);
        } else {
            filterListViewBinding.groupStartSpace.setVisibility(View.GONE);
        }

        if (isLastItem(position)) {
            filterListViewBinding.lastItemSpace.setVisibility(View.VISIBLE);
        } else {
            filterListViewBinding.lastItemSpace.setVisibility(View.GONE);
        }
    }

    private boolean isLastItem(int position){
        return position == itemsCount - 1;
    }

    /**
     * When not selected, it clears the overlay image, uses the primary text color for the GRAY
     * theme and white otherwise, shows the name and hides the selected icon. When selected, it
     * shows the selected icon (the original icon for FILTER_TYPE_OR_FILTER, the control bar icon
     * otherwise) and uses the secondary text color. The selected branch leaves the name's
     * visibility unchanged.
     */
    private void setViewPropertyBySelectedState(FilterListItem filterListItem, FilterListAdapter.ColorTheme colorTheme) {
        if (!isCurrentSelectedItem(filterListItem)) {
            filterListViewBinding.filterThumbnailImage.setImageResource(0);
            if (colorTheme == FilterListAdapter.ColorTheme.GRAY) {
                filterListViewBinding.filterNameText.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.soda_text_primary_color));
            } else {
                filterListViewBinding.filterNameText.setTextColor(SodaApplication.getContext().getResources().getColor(R.color.white));
            }
            filterListViewBinding.filterNameText.setVisibility(View.VISIBLE);
            filterListViewBinding.selectedIconImage.setVisibility(View.GONE);
        } else {
            filterListViewBinding.selectedIconImage.setVisibility(View.VISIBLE);

            if (filterListItem.getFoodFilterModel().lutFilterModel.getLutFilterResType() == LutFilterResType.FILTER_TYPE_OR_FILTER) {
                filterListViewBinding.selectedIconImage.setImageResource(R.drawable.fileter_original_icon);
            } else {
                filterListViewBinding.selectedIconImage.setImageResource(R.drawable.fileter_controlbar_icon);
            }

            filterListViewBinding.filterNameText.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.soda_text_secondary_color));
        }
    }

    /**
     * Equal filter ids count as selected even when the two models are different objects.
     */
    private boolean isCurrentSelectedItem(FilterListItem filterListItem) {
        return filterListModeInterface.getSelectedSodaFilterModel().lutFilterModel.getId() == filterListItem.getFoodFilterModel().lutFilterModel.getId();
    }
}
