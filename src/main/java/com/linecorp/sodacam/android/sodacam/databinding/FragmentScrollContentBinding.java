/*
 * Base type for the fragment_scroll_content binding. It holds the RecyclerView from the inflated
 * layout as a final field. Its static inflate methods create a concrete subclass through the data
 * binding library. The three-argument inflate passes the library's default component to the
 * four-argument one, which hands the layout id to ViewDataBinding.inflateInternal and casts the
 * result.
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
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding for fragment_scroll_content: the views its users read.
 */
public abstract class FragmentScrollContentBinding extends ViewDataBinding {
    /**
     * Set once in the constructor from the view the subclass reads out of its bindings array, and
     * never reassigned because it is final.
     */
    @NonNull
    public final RecyclerView recyclerView;

    protected FragmentScrollContentBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static FragmentScrollContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The layout id fragment_scroll_content decides which binding inflateInternal creates.
     */
    @NonNull
    public static FragmentScrollContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (FragmentScrollContentBinding) ViewDataBinding.inflateInternal(inflater, com.fendezo.soda.android.R.layout.fragment_scroll_content, root, attachToRoot, component);
    }
}
