/*
 * Abstract binding for the store group banner item that holds its ViewPager2 and StoreIndicator as
 * final fields set by the generated Impl. Instances come from the static inflate methods, which
 * send item_store_group_banner through inflateInternal; the shorter one uses the default
 * DataBindingComponent.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.home.ui.StoreIndicator;

/**
 * Binding for item_store_group_banner: the banner pager and its indicator.
 */
public abstract class ItemStoreGroupBannerBinding extends ViewDataBinding {

    @NonNull
    public final StoreIndicator indicator;

    @NonNull
    public final ViewPager2 rcBanner;

    /**
     * indicator comes from slot 2 and rcBanner from slot 1 of the Impl's mapped array.
     */
    protected ItemStoreGroupBannerBinding(Object _bindingComponent, View _root, int _localFieldCount, StoreIndicator indicator, ViewPager2 rcBanner) {
        super(_bindingComponent, _root, _localFieldCount);
        this.indicator = indicator;
        this.rcBanner = rcBanner;
    }

    @NonNull
    public static ItemStoreGroupBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemStoreGroupBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_store_group_banner, root, attachToRoot, component);
    }
}
