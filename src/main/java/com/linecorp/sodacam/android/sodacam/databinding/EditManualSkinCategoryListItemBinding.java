/*
 * Abstract binding for edit_manual_skin_category_list_item that has no view fields and offers both
 * inflate and bind entry points. The inflate overloads funnel into inflateInternal with this
 * layout id. The bind overloads wrap an already inflated view through ViewDataBinding.bind, and
 * each short form fills in the default component.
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

public abstract class EditManualSkinCategoryListItemBinding extends ViewDataBinding {

    protected EditManualSkinCategoryListItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static EditManualSkinCategoryListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static EditManualSkinCategoryListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (EditManualSkinCategoryListItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.edit_manual_skin_category_list_item, root, attachToRoot, component);
    }

    @NonNull
    public static EditManualSkinCategoryListItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent and no attach, the root's layout params from the XML are dropped, so the
        // caller supplies params when adding the view.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static EditManualSkinCategoryListItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static EditManualSkinCategoryListItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of this layout, since bind looks up the binding by the layout
        // id.
        return (EditManualSkinCategoryListItemBinding) ViewDataBinding.bind(component, view, R.layout.edit_manual_skin_category_list_item);
    }
}
