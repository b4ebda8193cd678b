/*
 * Exposes the edit button and icon of the item_edit_photo_proportions layout as typed, final
 * fields, and inflates that layout into a binding. The three-argument inflate passes
 * DataBindingUtil's default component to the four-argument one. That overload calls
 * inflateInternal with the layout id and casts the result to this type. A concrete subclass finds
 * the views and hands them to the protected constructor.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.ep.common.widget.EditImageButton;
import com.fendezo.soda.android.R;

@SuppressLint({"RestrictedApi"})
public abstract class ItemEditPhotoProportionsBinding extends ViewDataBinding {
    @NonNull
    public final EditImageButton editButton;
    @NonNull
    public final ImageView iconView;

    // _localFieldCount goes straight to ViewDataBinding, which sizes its table of observed fields
    // from it; ItemEditPhotoProportionsBindingImpl passes 0.
    protected ItemEditPhotoProportionsBinding(Object _bindingComponent, View _root, int _localFieldCount, EditImageButton editButton, ImageView iconView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editButton = editButton;
        this.iconView = iconView;
    }

    @NonNull
    public static ItemEditPhotoProportionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemEditPhotoProportionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast only holds when the layout resolves to a binding of this type; otherwise it
        // throws ClassCastException.
        return (ItemEditPhotoProportionsBinding) inflateInternal(inflater, R.layout.item_edit_photo_proportions, root, attachToRoot, component);
    }
}
