/*
 * Abstract binding for item_edit_photo_dslr that exposes one EditImageButton field. The inflate
 * overloads all end in ViewDataBinding.inflateInternal with the layout id, filling in a null
 * parent, no attachment or the default component where omitted. The bind overloads instead wrap an
 * already inflated view through ViewDataBinding.bind with the same id.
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
import com.linecorp.sodacam.android.ep.common.widget.EditImageButton;

public abstract class ItemEditPhotoDslrBinding extends ViewDataBinding {
    @NonNull
    public final EditImageButton button;

    /**
     * Subclasses pass the button already found in the inflated tree.
     */
    protected ItemEditPhotoDslrBinding(Object _bindingComponent, View _root, int _localFieldCount, EditImageButton button) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
    }

    @NonNull
    public static ItemEditPhotoDslrBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemEditPhotoDslrBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ItemEditPhotoDslrBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_edit_photo_dslr, root, attachToRoot, component);
    }

    @NonNull
    public static ItemEditPhotoDslrBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, LayoutInflater returns the root unattached and does not apply its
        // layout_ attributes from the XML.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static ItemEditPhotoDslrBinding bind(@NonNull View view) {
        // Uses the default component, the same one the inflate overloads fall back to.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemEditPhotoDslrBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemEditPhotoDslrBinding) ViewDataBinding.bind(component, view, R.layout.item_edit_photo_dslr);
    }
}
