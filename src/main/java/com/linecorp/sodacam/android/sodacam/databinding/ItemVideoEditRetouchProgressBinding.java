/*
 * Creates bindings for the item_video_edit_retouch_progress layout and exposes its progress
 * TextView to callers. A binding comes either from inflating the layout or from wrapping a view
 * already inflated from it. Every overload ends in one of two library calls, inflateInternal or
 * bind, with the layout id fixed. When no binding component is given, DataBindingUtil's default
 * component is used; the field itself is filled by ItemVideoEditRetouchProgressBindingImpl.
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

import com.fendezo.soda.android.R;

public abstract class ItemVideoEditRetouchProgressBinding extends ViewDataBinding {
    @NonNull
    public final TextView progressTextView;

    /**
     * Only subclasses call this, after the views have been looked up, so progressTextView is final
     * and set once here.
     */
    protected ItemVideoEditRetouchProgressBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView progressTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressTextView = progressTextView;
    }

    @NonNull
    public static ItemVideoEditRetouchProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is null unless one was registered with
        // DataBindingUtil.setDefaultComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemVideoEditRetouchProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only if the binding built for this layout id is this type; attachToRoot
        // only adds the view to root when root is non-null.
        return (ItemVideoEditRetouchProgressBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_video_edit_retouch_progress, root, attachToRoot, component);
    }

    @NonNull
    public static ItemVideoEditRetouchProgressBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the XML layout params of the root are not applied until the
        // view is added to a parent.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static ItemVideoEditRetouchProgressBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemVideoEditRetouchProgressBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of a view inflated from this layout, because the layout id
        // tells the library which binding to build.
        return (ItemVideoEditRetouchProgressBinding) ViewDataBinding.bind(component, view, R.layout.item_video_edit_retouch_progress);
    }
}
