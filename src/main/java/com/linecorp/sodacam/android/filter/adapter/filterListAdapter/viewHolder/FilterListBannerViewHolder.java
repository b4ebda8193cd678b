/*
 * Binds one banner entry of the filter list. It fills the name and thumbnail from the item's
 * FilterBanner and makes the row open the banner's link. A "shown" event is logged when the holder
 * is built, and a "tap" event on every tap. External links open through a view intent. Internal
 * links open in WebViewActivity and also clear the model's newMark flag. The new-mark label is
 * shown or hidden from that flag at each update.
 */
package com.linecorp.sodacam.android.filter.adapter.filterListAdapter.viewHolder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import androidx.databinding.DataBindingUtil;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.FilterListAdapter;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.item.FilterListBannerItem;
import com.linecorp.sodacam.android.utils.StringUtils2;
import com.linecorp.sodacam.android.webview.WebViewActivity;
import com.fendezo.soda.android.R;

import unnamed.AnalyticsLogger;
import unnamed.BannerManager;
import unnamed.DisplayUtils;
import unnamed.FilterBanner;
import unnamed.FilterListInfoViewBinding;
import com.braredor.android.yrkad.utils.ImageLoader;
import unnamed.UiType;
import unnamed.UpdatableViewHolder;
import unnamed.DensityUtils;

public class FilterListBannerViewHolder extends UpdatableViewHolder<FilterListBannerItem> {

    private FilterListInfoViewBinding filterListInfoViewBinding;
    private Context context;
    private Uri filterImageUri;
    private FilterListAdapter.Listener listener;

    public FilterListBannerViewHolder(View itemView, Context context, FilterListAdapter.Listener listener) {
        super(itemView);
        filterListInfoViewBinding = DataBindingUtil.bind(itemView);
        this.context = context;
        this.listener = listener;
        // Logged once per created holder, not per bind, so a recycled holder that rebinds another
        // banner logs nothing here.
        AnalyticsLogger.sendEvent("Camera", "filterBanner", "shown");

        // The initial thumbnail URI comes from BannerManager's banner at construction; update
        // replaces it with the bound item's banner image. If there is no banner then, filterImageUri stays null.
        FilterBanner banner = BannerManager.getInstance().getFilterBanner();
        if( banner != null)
            filterImageUri = Uri.parse(banner.getImageUrl());
    }


    @Override
    public void update(FilterListBannerItem item) {
        final FilterBanner banner = item.getBanner();
        // When the banner text is empty, nameText keeps whatever text it already had.
        if (StringUtils2.isNotEmpty(banner.getText()))
            filterListInfoViewBinding.nameText.setText(banner.getText());

        // Replaces the URI the constructor took from BannerManager, so the image follows the bound
        // item.
        filterImageUri = Uri.parse(banner.getImageUrl());
        ImageLoader.with(SodaApplication.getContext())
                .load(filterImageUri)
                .into(filterListInfoViewBinding.thumbnailImage);

        // The listener is set again on each update and captures this item's banner, so a recycled
        // holder acts on the item it now shows.
        filterListInfoViewBinding.itemLayout.setOnClickListener(v -> {
            AnalyticsLogger.sendEvent("Camera", "filterBanner", "tap");

            String url = banner.getLink();
            // An empty link makes the tap do nothing beyond the logged event, with no transition
            // override.
            if (StringUtils2.isEmpty(url))
                return;

            if (banner.isExternalLink()) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    return;
                }

            } else {
                context.startActivity(WebViewActivity.createIntent(context, url));
                // Only this branch clears newMark. The label stays on screen until the next update
                // runs setViewPropertyByNewState.
                item.getFoodFilterModel().newMark = false;
            }
            // The custom transition needs an Activity. With any other Context the activity still
            // starts, using the default animation.
            if (context instanceof Activity) {
                ((Activity)context).overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.fade_out);
            }
        });

        setViewPropertyByNewState(item);
    }

    /**
     * new 라벨의 값에 따라 라벨을 표시합니다.
     */
    private void setViewPropertyByNewState(FilterListBannerItem item){
        if(item.getFoodFilterModel().newMark){
            filterListInfoViewBinding.newMarkView.setVisibility(View.VISIBLE);
            // The cast needs newMarkView's parent to be a FrameLayout. getTop reflects the last
            // layout pass, so it is 0 before layout. With the thumbnail at 12 px and 4 dp equal to
            // 8 px, topMargin becomes 20 px. Other UI types keep the layout's margin.
            FrameLayout.LayoutParams newMarkLayoutParams = (FrameLayout.LayoutParams) filterListInfoViewBinding.newMarkView.getLayoutParams();
            if (UiType.getCurrent() == UiType.TYPE_A || UiType.getCurrent() == UiType.TYPE_S) {
                newMarkLayoutParams.topMargin = filterListInfoViewBinding.thumbnailImage.getTop() + DensityUtils.dpToPx(4f);
            }
            filterListInfoViewBinding.newMarkView.setLayoutParams(newMarkLayoutParams);
        }else{
            // INVISIBLE rather than GONE keeps the label's space, so the row does not shift.
            filterListInfoViewBinding.newMarkView.setVisibility(View.INVISIBLE);
        }
    }
}
