/*
 * Exposes the single image view of the big store banner layout and inflates
 * R.layout.item_store_big_banner through data binding. The three-argument inflate fills in the
 * default binding component and delegates to the four-argument one. That overload casts the result
 * of ViewDataBinding.inflateInternal, and the cast holds because the mapper builds the matching
 * subclass for this layout id.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public abstract class ItemStoreBigBannerBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView imageView;

    /**
     * The subclass supplies the image view already found in the inflated tree, and it passes 0 for
     * the local field count since it tracks no observables.
     */
    protected ItemStoreBigBannerBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView imageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
    }

    @NonNull
    public static ItemStoreBigBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ItemStoreBigBannerBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemStoreBigBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ItemStoreBigBannerBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_store_big_banner, root, attachToRoot, component);
    }
}
