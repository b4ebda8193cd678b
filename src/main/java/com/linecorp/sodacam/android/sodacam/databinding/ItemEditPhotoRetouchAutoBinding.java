/*
 * Exposes the icon, new and VIP badges, auto-fitting text and modified marker of
 * item_edit_photo_retouch_auto as typed, final fields, and inflates that layout into a binding.
 * The inflate overload without a component forwards DataBindingUtil's default component to the
 * other overload. That overload calls inflateInternal with the layout id and casts the result. The
 * protected constructor takes views that a concrete subclass has already located.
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

import com.linecorp.sodacam.android.infra.widget.autofit.AutoFitTextView;
import com.fendezo.soda.android.R;

@SuppressLint({"RestrictedApi"})
public abstract class ItemEditPhotoRetouchAutoBinding extends ViewDataBinding {
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final ImageView newIconView;
    @NonNull
    public final ImageView vipIconView;
    @NonNull
    public final AutoFitTextView textView;
    @NonNull
    public final View modifiedView;

    // newIconView comes before vipIconView here, while the subclass's id table puts icon_vip in a
    // lower slot than icon_new, so the caller must not pass the slots in sequence.
    protected ItemEditPhotoRetouchAutoBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView iconView, ImageView newIconView, ImageView vipIconView, AutoFitTextView textView, View modifiedView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.newIconView = newIconView;
        this.vipIconView = vipIconView;
        this.textView = textView;
        this.modifiedView = modifiedView;
    }

    @NonNull
    public static ItemEditPhotoRetouchAutoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemEditPhotoRetouchAutoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast throws ClassCastException if the layout maps to a different binding type.
        return (ItemEditPhotoRetouchAutoBinding) inflateInternal(inflater, R.layout.item_edit_photo_retouch_auto, root, attachToRoot, component);
    }
}
