/*
 * Row holder for a favorite filter that can be swiped to reveal a delete panel and dragged by its
 * handle. update resets every swipe and drag visual, then fills in the thumbnail and name. swipe,
 * startDrag and clearDrag are called from outside to move the row and show drag feedback. A
 * touch-down on the drag handle reports this holder through listener.onStartDrag.
 * getFoodFilterManagementModel reads the item stored by the latest update, so update must have run
 * first.
 */
package com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.viewHolder;

import androidx.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import androidx.core.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;

import com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.FilterManagementAdapter;
import com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.item.FilterManagementFavoriteFilterItem;
import com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.model.FoodFilterManagementModel;

import com.linecorp.sodacam.android.style.model.VipType;

import unnamed.BaseViewHolder;
import unnamed.FilterItemInfo;
import unnamed.FilterManagementFavoriteViewBinding;

public class FilterManagmentFavoriteViewHolder extends BaseViewHolder<FilterManagementFavoriteFilterItem> {
    private FilterManagementFavoriteViewBinding filterManagementFavoriteViewBinding;
    FilterManagementAdapter.Listener listener;
    private FilterManagementFavoriteFilterItem item;

    public FilterManagmentFavoriteViewHolder(View itemView, FilterManagementAdapter.Listener listener) {
        super(itemView);
        filterManagementFavoriteViewBinding = DataBindingUtil.bind(itemView);
        this.listener = listener;
        // The touch listener field is already set at this point, because field initializers run
        // before the constructor body.
        filterManagementFavoriteViewBinding.dragHandle.setOnTouchListener(onTouchListener);
    }

    @Override
    public void update(FilterManagementFavoriteFilterItem filterItem, int layoutPosition) {
        // Holders are reused for other rows, so a swipe offset or drag overlay left over from an
        // earlier row is cleared before binding.
        filterManagementFavoriteViewBinding.deleteLayoutLeft.setVisibility(View.GONE);
        filterManagementFavoriteViewBinding.deleteLayoutRight.setVisibility(View.GONE);
        filterManagementFavoriteViewBinding.dragOverlay.setVisibility(View.GONE);
        filterManagementFavoriteViewBinding.dragShadow.setVisibility(View.GONE);
        filterManagementFavoriteViewBinding.filterLayout.setTranslationX(0);

        FilterItemInfo filterItemInfo = new FilterItemInfo(filterItem.getFoodFilterManagementModel().filterType, false, VipType.SHUTTER_OFF);
        // Script filters supply a Drawable thumbnail; other filters use a drawable resource ID.
        if (filterItem.getFoodFilterManagementModel().filterType.isScript()) {
            Drawable icon = filterItemInfo.getThumbnailDrawable();
            filterManagementFavoriteViewBinding.filterThumbnail.setBackground(icon);
        } else {
            int icon = filterItemInfo.getThumbnailResourceId();
            filterManagementFavoriteViewBinding.filterThumbnail.setBackgroundResource(icon);
        }

        filterManagementFavoriteViewBinding.filterName.setText(filterItemInfo.getIconName());

        this.item = filterItem;
    }

    public FoodFilterManagementModel getFoodFilterManagementModel() {
        return item.getFoodFilterManagementModel();
    }

    /**
     * The filter layout moves by margin. The visible delete panel takes the same margin, offset by
     * the filter layout's width: forward for a right swipe and backward otherwise. With a width of
     * 300, a right swipe with margin 80 puts the right panel at 380, and a left swipe with margin
     * -80 puts the left panel at -380. Only one panel is visible at a time.
     */
    public void swipe(boolean isSwipeRight, int margin) {
        filterManagementFavoriteViewBinding.filterLayout.setTranslationX(margin);

        if (isSwipeRight) {
            int deleteLayoutMagrin = filterManagementFavoriteViewBinding.filterLayout.getWidth() + margin;
            filterManagementFavoriteViewBinding.deleteLayoutRight.setTranslationX(deleteLayoutMagrin);
            filterManagementFavoriteViewBinding.deleteLayoutRight.setVisibility(View.VISIBLE);
            filterManagementFavoriteViewBinding.deleteLayoutLeft.setVisibility(View.GONE);
        } else {
            int deleteLayoutMagrin = margin - filterManagementFavoriteViewBinding.filterLayout.getWidth();
            filterManagementFavoriteViewBinding.deleteLayoutLeft.setTranslationX(deleteLayoutMagrin);
            filterManagementFavoriteViewBinding.deleteLayoutRight.setVisibility(View.GONE);
            filterManagementFavoriteViewBinding.deleteLayoutLeft.setVisibility(View.VISIBLE);
        }
    }

    public void startDrag() {
        filterManagementFavoriteViewBinding.dragOverlay.setVisibility(View.VISIBLE);
        filterManagementFavoriteViewBinding.dragShadow.setVisibility(View.VISIBLE);
    }

    public void clearDrag() {
        filterManagementFavoriteViewBinding.dragOverlay.setVisibility(View.GONE);
        filterManagementFavoriteViewBinding.dragShadow.setVisibility(View.GONE);
    }

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = MotionEventCompat.getActionMasked(event);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    listener.onStartDrag(FilterManagmentFavoriteViewHolder.this);
                    break;
            }
            // Only ACTION_DOWN triggers the callback. Returning false leaves the event unconsumed,
            // so the handle's other touch handling still runs.
            return false;
        }
    };
}
