/*
 * Declares the two text views of the studio tab layout and the static inflate entry points that
 * build it. The concrete subclass fills both fields from the mapped views through the constructor.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class StudioTabLayoutBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.TextView selectedTextView;
    @NonNull
    public final android.widget.TextView textView;


    protected StudioTabLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.TextView selectedTextView
            , android.widget.TextView textView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.selectedTextView = selectedTextView;
        this.textView = textView;
    }

    @NonNull
    public static StudioTabLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Falls back to the default binding component set through DataBindingUtil, which is null
        // unless one was installed.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static StudioTabLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the studio_tab_layout resource and returns its binding. The
        // cast holds as long as that layout maps to this class.
        return (StudioTabLayoutBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.fendezo.soda.android.R.layout.studio_tab_layout, root, attachToRoot, component);
    }
}
