/*
 * Abstract binding for the store filter item with four views: a thumbnail AppCompatImageView, a
 * BeforeAfterImageView, and title and usage TextViews. The generated Impl casts them from its
 * mapped view array and passes them in through the protected constructor. Callers get an instance
 * from either inflate method; both call inflateInternal with item_store_filter.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.home.ui.BeforeAfterImageView;

/**
 * Binding for item_store_filter: the thumbnail, the before/after view over it, and the title and usage texts.
 */
public abstract class ItemStoreFilterBinding extends ViewDataBinding {

    @NonNull
    public final BeforeAfterImageView beforeAfterImgView;

    @NonNull
    public final AppCompatImageView imageView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView usageView;

    /**
     * The Impl passes beforeAfterImgView from slot 2 and imageView from slot 1, so argument order
     * differs from slot order.
     */
    protected ItemStoreFilterBinding(Object _bindingComponent, View _root, int _localFieldCount, BeforeAfterImageView beforeAfterImgView, AppCompatImageView imageView, TextView titleView, TextView usageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.beforeAfterImgView = beforeAfterImgView;
        this.imageView = imageView;
        this.titleView = titleView;
        this.usageView = usageView;
    }

    @NonNull
    public static ItemStoreFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil.getDefaultComponent returns the component set for the whole app, or null
        // if none was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemStoreFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_store_filter, root, attachToRoot, component);
    }
}
