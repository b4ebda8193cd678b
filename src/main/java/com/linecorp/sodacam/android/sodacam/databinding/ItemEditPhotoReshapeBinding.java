/*
 * Holds the edit button, the new and VIP icons and the modified marker of item_edit_photo_reshape
 * as typed, final fields, and inflates that layout into a binding. The short inflate overload
 * passes DataBindingUtil's default component to the long one. The long one calls inflateInternal
 * with the layout id and casts the result. A concrete subclass finds the views and passes them to
 * the protected constructor in the declared order.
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
public abstract class ItemEditPhotoReshapeBinding extends ViewDataBinding {
    @NonNull
    public final EditImageButton editButton;
    @NonNull
    public final ImageView newIconView;
    @NonNull
    public final ImageView vipIconView;
    @NonNull
    public final View modifiedView;

    // _localFieldCount sizes ViewDataBinding's observed-field table; the subclass shown passes 0.
    protected ItemEditPhotoReshapeBinding(Object _bindingComponent, View _root, int _localFieldCount, EditImageButton editButton, ImageView newIconView, ImageView vipIconView, View modifiedView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editButton = editButton;
        this.newIconView = newIconView;
        this.vipIconView = vipIconView;
        this.modifiedView = modifiedView;
    }

    @NonNull
    public static ItemEditPhotoReshapeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemEditPhotoReshapeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // If the layout maps to a different binding type, this cast throws ClassCastException.
        return (ItemEditPhotoReshapeBinding) inflateInternal(inflater, R.layout.item_edit_photo_reshape, root, attachToRoot, component);
    }
}
