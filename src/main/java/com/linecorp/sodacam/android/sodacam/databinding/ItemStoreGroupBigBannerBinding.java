/*
 * Abstract binding for the large group banner item. It exposes five views: the banner ViewPager2,
 * its StoreIndicator, and a FrameLayout, ImageView and TextView named for the subscription button.
 * The generated Impl fills these fields once from its mapped view array through the protected
 * constructor. Callers reach the binding through the two inflate methods, which both pass
 * item_store_group_big_banner to inflateInternal.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.home.ui.StoreIndicator;

/**
 * Binding for item_store_group_big_banner: the banner pager, its indicator and the subscription button with its image and text.
 */
public abstract class ItemStoreGroupBigBannerBinding extends ViewDataBinding {

    @NonNull
    public final ViewPager2 rcBanner;

    @NonNull
    public final StoreIndicator storeIndicator;

    @NonNull
    public final FrameLayout subscriptionBtn;

    @NonNull
    public final ImageView subscriptionBtnImage;

    @NonNull
    public final TextView subscriptionBtnText;

    /**
     * Here argument order matches slot order, 1 through 5, in the Impl's mapped array.
     */
    protected ItemStoreGroupBigBannerBinding(Object _bindingComponent, View _root, int _localFieldCount, ViewPager2 rcBanner, StoreIndicator storeIndicator, FrameLayout subscriptionBtn, ImageView subscriptionBtnImage, TextView subscriptionBtnText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rcBanner = rcBanner;
        this.storeIndicator = storeIndicator;
        this.subscriptionBtn = subscriptionBtn;
        this.subscriptionBtnImage = subscriptionBtnImage;
        this.subscriptionBtnText = subscriptionBtnText;
    }

    @NonNull
    public static ItemStoreGroupBigBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument inflate with the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemStoreGroupBigBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // With a null root, nothing is attached and the view gets no parent layout params.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_store_group_big_banner, root, attachToRoot, component);
    }
}
