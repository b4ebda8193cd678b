/*
 * Abstract data-binding base for the SNS store item, exposing its six views as final fields that
 * the generated Impl fills from its mapped view array. The two static inflate methods are the
 * entry points. The short one passes the default DataBindingComponent, and both call
 * inflateInternal with the item_store_end_sns layout id, which returns the binding created for
 * that layout.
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
import com.fendezo.soda.android.R;

/**
 * Binding for item_store_end_sns: the SNS image, type icon, id, URL and description.
 */
public abstract class ItemStoreEndSnsBinding extends ViewDataBinding {

    @NonNull
    public final TextView desc;

    @NonNull
    public final TextView snsId;

    @NonNull
    public final ImageView snsImage;

    @NonNull
    public final FrameLayout snsImageLayout;

    @NonNull
    public final ImageView snsType;

    @NonNull
    public final TextView snsUrl;

    /**
     * _localFieldCount is the number of observable fields the subclass watches; the view arguments
     * arrive already cast from the mapped array.
     */
    protected ItemStoreEndSnsBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView desc, TextView snsId, ImageView snsImage, FrameLayout snsImageLayout, ImageView snsType, TextView snsUrl) {
        super(_bindingComponent, _root, _localFieldCount);
        this.desc = desc;
        this.snsId = snsId;
        this.snsImage = snsImage;
        this.snsImageLayout = snsImageLayout;
        this.snsType = snsType;
        this.snsUrl = snsUrl;
    }

    @NonNull
    public static ItemStoreEndSnsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemStoreEndSnsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // inflateInternal has a generic return type, so its result is cast to this binding type
        // here; the layout id must be the one this binding was made for.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_store_end_sns, root, attachToRoot, component);
    }
}
