/*
 * Holds the single RecyclerView of the fragment_edit_photo_crop layout and creates the binding
 * only by inflation; no overload binds an existing view.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.fendezo.soda.android.R;

/**
 * Binding for fragment_edit_photo_crop: the crop list (id list_crop), which the crop page reads as recyclerView.
 */
public abstract class FragmentEditPhotoCropBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * _localFieldCount is passed to ViewDataBinding unchanged and sizes its table of observed
     * fields.
     */
    protected FragmentEditPhotoCropBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static FragmentEditPhotoCropBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component, which is null unless one was set through
        // DataBindingUtil.setDefaultComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentEditPhotoCropBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // inflateInternal is generic in its return type, so no explicit cast is written. The
        // layout id decides which concrete binding comes back.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_edit_photo_crop, root, attachToRoot, component);
    }
}
