/*
 * Base type for the fragment_studio_collection binding, holding the FrameLayout the subclass finds
 * by id. The three-argument inflate supplies the default component. The four-argument one passes
 * the layout id to ViewDataBinding.inflateInternal, whose generic return type lets the result be
 * returned without a cast.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.fendezo.soda.android.R;

/**
 * Binding for fragment_studio_collection: the container of the collection's fragments.
 */
public abstract class FragmentStudioCollectionBinding extends ViewDataBinding {

    /**
     * Assigned once from slot 1 of the subclass's bindings array, the slot fragment_container is
     * mapped to.
     */
    @NonNull
    public final FrameLayout fragmentContainer;

    protected FragmentStudioCollectionBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout fragmentContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fragmentContainer = fragmentContainer;
    }

    @NonNull
    public static FragmentStudioCollectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentStudioCollectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_studio_collection, root, attachToRoot, component);
    }
}
