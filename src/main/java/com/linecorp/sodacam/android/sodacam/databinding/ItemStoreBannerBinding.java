/*
 * Gives typed access to the one image view in the store banner item layout and inflates that
 * layout through data binding. Both inflate overloads end in ViewDataBinding.inflateInternal with
 * R.layout.item_store_banner, and the result is cast to this type, so what callers get back is the
 * concrete subclass that the binding mapper builds for that layout.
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

public abstract class ItemStoreBannerBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView imageView;

    /**
     * The local field count is the number of observable objects the subclass tracks, and the
     * implementation passes 0 because it watches none.
     */
    protected ItemStoreBannerBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView imageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
    }

    @NonNull
    public static ItemStoreBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default binding component, which is null unless one was installed.
        return ItemStoreBannerBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemStoreBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ItemStoreBannerBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_store_banner, root, attachToRoot, component);
    }
}
