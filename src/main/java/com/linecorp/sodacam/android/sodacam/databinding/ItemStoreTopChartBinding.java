/*
 * Declares the public views of item_store_top_chart and the inflate helpers that create its
 * binding. Six views are exposed: the item's root ConstraintLayout as layout, next to the image,
 * VIP badge, rank, title and use views. Both inflate overloads reach inflateInternal with this
 * layout's id, the shorter one supplying the default DataBindingComponent.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.fendezo.soda.android.R;

/**
 * Binding for item_store_top_chart: the clickable root, image, VIP badge, rank, title and usage texts.
 */
public abstract class ItemStoreTopChartBinding extends ViewDataBinding {

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final ImageView ivVipBadge;

    /**
     * layout is the item's root view, the same object as the binding's root.
     */
    @NonNull
    public final ConstraintLayout layout;

    @NonNull
    public final TextView rankView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView useView;

    protected ItemStoreTopChartBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageView, ImageView ivVipBadge, ConstraintLayout layout, TextView rankView, TextView titleView, TextView useView) {
        // Local field count arrives as 0 from the subclass; nothing is observed.
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.ivVipBadge = ivVipBadge;
        this.layout = layout;
        this.rankView = rankView;
        this.titleView = titleView;
        this.useView = useView;
    }

    @NonNull
    public static ItemStoreTopChartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component may be null; the four-argument overload accepts that.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemStoreTopChartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_store_top_chart, root, attachToRoot, component);
    }
}
