/*
 * Binds one filter thumbnail row of the list. The constructor sizes the row from thumbnailSize and
 * builds the spinner and favorite animations once, and these are reused each time the holder is
 * recycled. update() then resets every view from the given item: name, thumbnail, selection look,
 * favorite mark, download state, new mark and spacing. Taps and long presses go to the adapter
 * listener, while the selection state is read from filterListModeInterface.
 */
package com.linecorp.sodacam.android.filter.adapter.filterListAdapter.viewHolder;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import androidx.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.FilterListAdapter;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.FilterListModeInterface;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;
import com.linecorp.sodacam.android.filter.model.LutFilterResType;
import com.fendezo.soda.android.R;

import unnamed.FilterItemBindingSuper;
import com.bumptech.glide.Glide;
import unnamed.ReadyStatus;
import unnamed.ImageLoadOptions;
import unnamed.SodaUtils;

public class FilterListViewHolder extends AbstractViewHolder {
    private FilterItemBindingSuper filterListViewBinding;
    private FilterListModeInterface filterListModeInterface;
    private FilterListAdapter.Listener listener;

    private final ObjectAnimator rotateAnimator;
    private final Animation favoriteAnimation;

    public FilterListViewHolder(int thumbnailSize,
                                   @NonNull View itemView,
                                   FilterListModeInterface filterListModeInterface,
                                   FilterListAdapter.Listener listener) {
        super(itemView);
        // Every view below is reached through this binding, so the layout must be one that data
        // binding can bind.
        filterListViewBinding = DataBindingUtil.bind(itemView);
        this.filterListModeInterface = filterListModeInterface;
        this.listener = listener;

        initSize(thumbnailSize);

        // One full turn every 350 ms, repeating without end at a steady speed; setReadyStatus
        // starts and cancels it.
        rotateAnimator = ObjectAnimator.ofFloat(filterListViewBinding.downloadingIcon, "rotation", 0, 360);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setDuration(350);

        // Loaded once here and played on the favorite icon when a long press adds a favorite.
        favoriteAnimation = AnimationUtils.loadAnimation(SodaApplication.getContext(), R.anim.filter_favorite_blink);
    }

    /**
     * The item layout's width and the thumbnail frame's height both take thumbnailSize; the casts
     * require both layouts to use MarginLayoutParams.
     */
    private void initSize(int thumbnailSize) {
        {
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) filterListViewBinding.filterItemLayout.getLayoutParams();
            layoutParams.width = thumbnailSize;
            filterListViewBinding.filterItemLayout.setLayoutParams(layoutParams);
        }
        {
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) filterListViewBinding.thumbnailLayout.getLayoutParams();
            layoutParams.height = thumbnailSize;
            filterListViewBinding.thumbnailLayout.setLayoutParams(layoutParams);
        }
    }

    private boolean isCurrentSelectedItem(SodaFilterListModel item) {
        // Matching the list type as well as the id means that when the same filter appears in both
        // the Favorite and Filter sections, only the row in the selected section looks selected.
        return filterListModeInterface.getSelectedSodaFilterModel().getId() == item.lutFilterModel.getId() &&
                filterListModeInterface.getSelectedSodaFilterModel().sodaFilterListModelType == item.sodaFilterListModelType;
    }

    private void setFavoriteMark(@NonNull SodaFilterListModel item) {
        // Rows in the Favorite section always show the mark; other rows show it only when
        // isFavorite is set.
        if (item.sodaFilterListModelType == SodaFilterListModel.SodaFilterListModelType.Favorite || item.isFavorite) {
            filterListViewBinding.favoriteMark.setVisibility(View.VISIBLE);
            filterListViewBinding.favoriteIcon.setVisibility(View.VISIBLE);
        } else {
            filterListViewBinding.favoriteMark.setVisibility(View.GONE);
            filterListViewBinding.favoriteIcon.setVisibility(View.GONE);
        }
    }

    private void setNewMark(@NonNull SodaFilterListModel item) {
        if (item.hasNewMark()) {
            filterListViewBinding.newMark.setVisibility(View.VISIBLE);
        } else {
            filterListViewBinding.newMark.setVisibility(View.GONE);
        }
    }

    private void setReadyStatus(@NonNull SodaFilterListModel item) {
        // Everything is hidden and the spinner stopped first, so a recycled holder keeps no dim or
        // icon from its previous item.
        filterListViewBinding.statusDim.setVisibility(View.GONE);
        filterListViewBinding.downloadIcon.setVisibility(View.GONE);
        filterListViewBinding.downloadingIcon.setVisibility(View.GONE);
        rotateAnimator.cancel();

        // needDownload is checked before Downloading; a status that matches neither branch leaves
        // the row undimmed with no icon.
        if (item.getReadyStatus().needDownload()) {
            filterListViewBinding.statusDim.setVisibility(View.VISIBLE);
            filterListViewBinding.downloadIcon.setVisibility(View.VISIBLE);
        } else if (item.getReadyStatus() instanceof ReadyStatus.Downloading) {
            rotateAnimator.start();
            filterListViewBinding.statusDim.setVisibility(View.VISIBLE);
            filterListViewBinding.downloadingIcon.setVisibility(View.VISIBLE);
        }
    }

    private void setThumbnail(@NonNull SodaFilterListModel item, @NonNull FilterListAdapter.ColorTheme colorTheme) {
        // The placeholder is chosen by theme and is used only when the image comes from a URL,
        // both while loading and on error.
        int invalidNameResourceId = colorTheme == FilterListAdapter.ColorTheme.WHITE ?
                R.drawable.invalid_name_black_theme
                : R.drawable.invalid_name;

        // Thumbnail sources in priority order: a drawable, then a non-zero resource id, then the
        // URL.
        if(item.filterItemInfo.getThumbnailDrawable() != null) {
            Glide.with(SodaApplication.getContext())
                    .load(item.filterItemInfo.getThumbnailDrawable())
                    .apply(ImageLoadOptions.defaultOptions())
                    .into(filterListViewBinding.thumbnailImage);
        } else if (item.filterItemInfo.getThumbnailResourceId() != 0) {
            Glide.with(SodaApplication.getContext())
                    .load(item.filterItemInfo.getThumbnailResourceId())
                    .apply(ImageLoadOptions.defaultOptions())
                    .into(filterListViewBinding.thumbnailImage);
        } else {
            Glide.with(SodaApplication.getContext())
                    .load(item.filterItemInfo.getThumbnailUrl())
                    .apply(ImageLoadOptions.defaultOptions()
                            .placeholder(invalidNameResourceId)
                            .error(invalidNameResourceId))
                    .into(filterListViewBinding.thumbnailImage);
        }
    }

    /**
     * The selected icon and secondary name color appear only when this row is selected and its
     * status is not Failed. Otherwise the name color follows the theme and the icon is hidden.
     */
    private void setViewPropertyBySelectedState(@NonNull final SodaFilterListModel item, @NonNull FilterListAdapter.ColorTheme colorTheme) {
        if(isCurrentSelectedItem(item) && !(item.getReadyStatus() instanceof ReadyStatus.Failed)) {
            filterListViewBinding.selectedIcon.setVisibility(View.VISIBLE);
            // The original filter shows its own icon when selected; every other filter shows the
            // control-bar icon.
            if (item.lutFilterModel.getLutFilterResType() == LutFilterResType.FILTER_TYPE_OR_FILTER) {
                filterListViewBinding.selectedIcon.setImageResource(R.drawable.fileter_original_icon);
            } else {
                filterListViewBinding.selectedIcon.setImageResource(R.drawable.fileter_controlbar_icon);
            }
            filterListViewBinding.filterName.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.soda_text_secondary_color));
        } else {
            if (colorTheme == FilterListAdapter.ColorTheme.GRAY) {
                SodaUtils.setTextColorRes(R.color.soda_text_primary_color, filterListViewBinding.filterName);
            } else {
                SodaUtils.setTextColorRes(R.color.white, filterListViewBinding.filterName);
            }
            // Only this branch forces the name visible; the selected branch leaves its visibility
            // as it was.
            filterListViewBinding.filterName.setVisibility(View.VISIBLE);
            filterListViewBinding.selectedIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void update(@NonNull final SodaFilterListModel item,
                       int position,
                       boolean isLastItem,
                       @NonNull FilterListAdapter.ColorTheme colorTheme) {
        filterListViewBinding.filterName.setText(item.filterItemInfo.getIconName());
        setThumbnail(item, colorTheme);

        // Listeners are set again on every bind so that each lambda refers to the item now shown,
        // not an earlier one.
        filterListViewBinding.filterItemLayout.setOnClickListener(v -> listener.onClickFilter(item));
        filterListViewBinding.filterItemLayout.setOnLongClickListener(v -> {
                    // A long press is handled for a non-original filter whose status is the shared
                    // ready instance (compared by reference), or for one that is already a
                    // favorite. Returning false leaves the press unconsumed.
                    if ((item.lutFilterModel.getLutFilterResType() != LutFilterResType.FILTER_TYPE_OR_FILTER && item.getReadyStatus() == ReadyStatus.getReady())
                            || item.isFavorite) {
                        // When a favorite is being added, the mark and blink appear at once,
                        // before the listener acts; the next bind resets them through
                        // setFavoriteMark.
                        if (!item.isFavorite) {
                            filterListViewBinding.favoriteMark.setVisibility(View.VISIBLE);
                            filterListViewBinding.favoriteIcon.startAnimation(favoriteAnimation);
                        }

                        listener.onLongClickFilter(item);
                        return true;
                    }
                    return false;
                }
        );

        setViewPropertyBySelectedState(item, colorTheme);
        setFavoriteMark(item);
        setReadyStatus(item);
        setNewMark(item);

        // Position 0 always gets the leading space; other rows get it only when they are
        // Filter-type rows that start a group, so Favorite rows past the first never do.
        if ((item.sodaFilterListModelType == SodaFilterListModel.SodaFilterListModelType.Filter && item.filterItemInfo.isStartOfGroup()) || position == 0) {
            filterListViewBinding.groupStartSpace.setVisibility(View.VISIBLE);
        } else {
            filterListViewBinding.groupStartSpace.setVisibility(View.GONE);
        }

        // A trailing space is shown only on the last row, so a recycled holder hides it again.
        if (isLastItem) {
            filterListViewBinding.lastItemSpace.setVisibility(View.VISIBLE);
        } else {
            filterListViewBinding.lastItemSpace.setVisibility(View.GONE);
        }
    }
}
