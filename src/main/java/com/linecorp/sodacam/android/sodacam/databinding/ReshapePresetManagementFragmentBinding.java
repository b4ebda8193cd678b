/*
 * Exposes three views of the layout reshape_preset_management_fragment as final fields of an
 * abstract ViewDataBinding: closeButton, confirmText and recyclerView. It also offers static
 * factories that return a ready binding. The inflate overloads all end in the four-argument form,
 * which inflates R.layout.reshape_preset_management_fragment through
 * ViewDataBinding.inflateInternal. The bind overloads attach to a view that was already inflated
 * from that layout. Either way a concrete subclass fills the fields in its constructor, so they
 * are set by the time a factory returns.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;

public abstract class ReshapePresetManagementFragmentBinding extends ViewDataBinding {
    @NonNull
    public final View closeButton;
    @NonNull
    public final TextView confirmText;
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * The class is abstract, so only a subclass reaches this. It must pass views already looked up
     * in the inflated tree, because each field is final and is set only here.
     */
    protected ReshapePresetManagementFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, View closeButton, TextView confirmText, RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.confirmText = confirmText;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static ReshapePresetManagementFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ReshapePresetManagementFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ReshapePresetManagementFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.reshape_preset_management_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static ReshapePresetManagementFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the root comes back unattached. The inflater
        // then has no parent against which to read the root's layout_ attributes.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static ReshapePresetManagementFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ReshapePresetManagementFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        return (ReshapePresetManagementFragmentBinding) ViewDataBinding.bind(component, view, R.layout.reshape_preset_management_fragment);
    }
}
