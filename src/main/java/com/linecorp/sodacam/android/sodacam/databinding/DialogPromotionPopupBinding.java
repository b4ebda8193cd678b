/*
 * Exposes five views of dialog_promotion_popup as final fields set once by the constructor: two
 * ImageViews and three TextViews. Callers obtain the binding through inflate, whose short overload
 * passes DataBindingUtil's default component to the long one. The long overload casts the result
 * of inflateInternal. DialogPromotionPopupBindingImpl locates the views by id and hands them to
 * this constructor.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for dialog_promotion_popup: the views its users read.
 */
public abstract class DialogPromotionPopupBinding extends ViewDataBinding {
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final TextView descriptionText;
    @NonNull
    public final TextView posButton;
    @NonNull
    public final ImageView thumbnailView;
    @NonNull
    public final TextView titleText;

    /**
     * The arguments arrive in the same order as slots 1 to 5 in the subclass's id table:
     * close_button, description_text, pos_button, thumbnail_view, title_text.
     */
    protected DialogPromotionPopupBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView closeButton, TextView descriptionText, TextView posButton, ImageView thumbnailView, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.descriptionText = descriptionText;
        this.posButton = posButton;
        this.thumbnailView = thumbnailView;
        this.titleText = titleText;
    }

    @NonNull
    public static DialogPromotionPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // getDefaultComponent is null unless a default was set, and inflateInternal receives it
        // unchanged.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The layout id dialog_promotion_popup decides which binding inflateInternal creates.
     */
    @NonNull
    public static DialogPromotionPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (DialogPromotionPopupBinding) ViewDataBinding.inflateInternal(inflater, com.fendezo.soda.android.R.layout.dialog_promotion_popup, root, attachToRoot, component);
    }
}
