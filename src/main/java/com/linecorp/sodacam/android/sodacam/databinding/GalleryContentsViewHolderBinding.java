/*
 * Declares the typed binding for the gallery contents view holder, whose only exposed child is a
 * RecyclerView named list. The protected constructor stores the view the subclass finds. The two
 * inflate overloads build the binding from R.layout.gallery_contents_view_holder, the shorter one
 * with DataBindingUtil's default component.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public abstract class GalleryContentsViewHolderBinding extends ViewDataBinding {
    /**
     * Final and set once, so the same RecyclerView is returned for the binding's whole life.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView list;
    protected GalleryContentsViewHolderBinding(Object _bindingComponent, View _root,
            int _localFieldCount, androidx.recyclerview.widget.RecyclerView list) {
        super(_bindingComponent, _root, _localFieldCount);
        this.list = list;
    }

    @NonNull
    public static GalleryContentsViewHolderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static GalleryContentsViewHolderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<GalleryContentsViewHolderBinding>inflateInternal(inflater, R.layout.gallery_contents_view_holder, root, attachToRoot, component);
    }
}
