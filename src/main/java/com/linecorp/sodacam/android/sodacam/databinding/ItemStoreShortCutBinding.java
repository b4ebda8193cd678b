/*
 * Declares the public views of item_store_short_cut, two ImageViews and a title TextView, and the
 * static inflate helpers. The three-argument inflate adds the default DataBindingComponent and
 * forwards to the four-argument one, which inflates the layout by id through inflateInternal. The
 * subclass then assigns imageView, newBadgeView and tvTitle from the inflated tree.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.fendezo.soda.android.R;

/**
 * Binding for item_store_short_cut: the image, the new badge and the title.
 */
public abstract class ItemStoreShortCutBinding extends ViewDataBinding {

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final ImageView newBadgeView;

    @NonNull
    public final TextView tvTitle;

    protected ItemStoreShortCutBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageView, ImageView newBadgeView, TextView tvTitle) {
        // The subclass passes 0 as the local field count, as no observable fields exist.
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.newBadgeView = newBadgeView;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static ItemStoreShortCutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // getDefaultComponent may be null; the component parameter accepts it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemStoreShortCutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_store_short_cut, root, attachToRoot, component);
    }
}
