/*
 * Abstract binding for edit_body_beauty_list_item that exposes four of its views with ids as final
 * fields: a VIP badge image, a modified marker image, a name label and a thumbnail. The generated
 * subclass passes them through the protected constructor in that order. The static inflate methods
 * create the right subclass from the layout id, and the three-argument form falls back to the
 * default component.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for edit_body_beauty_list_item: the views its users read.
 */
public abstract class EditBodyBeautyListItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView badgeVip;
    @NonNull
    public final ImageView itemModified;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final ImageView thumbnailView;

    /**
     * The view arguments are positional, so the subclass must pass them in the order badge,
     * modified marker, name, thumbnail to match the fields.
     */
    protected EditBodyBeautyListItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView badgeVip, ImageView itemModified, TextView nameText, ImageView thumbnailView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.badgeVip = badgeVip;
        this.itemModified = itemModified;
        this.nameText = nameText;
        this.thumbnailView = thumbnailView;
    }

    @NonNull
    public static EditBodyBeautyListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The layout id edit_body_beauty_list_item decides which binding inflateInternal creates.
     */
    @NonNull
    public static EditBodyBeautyListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (EditBodyBeautyListItemBinding) ViewDataBinding.inflateInternal(inflater, com.fendezo.soda.android.R.layout.edit_body_beauty_list_item, root, attachToRoot, component);
    }
}
