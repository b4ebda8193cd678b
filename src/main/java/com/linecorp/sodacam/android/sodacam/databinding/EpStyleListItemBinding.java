/*
 * Exposes the views of the ep_style_list_item layout as public final fields, so list code reaches
 * the image, texts, icons, badges and dividers without lookups. The fields cover the root
 * ConstraintLayout plus one field for each of 16 id-bearing views, and the subclass constructor
 * fills them once. Every inflate overload funnels into the four-argument one, which inflates
 * R.layout.ep_style_list_item through inflateInternal. The bind overloads wrap a tree already
 * inflated from that layout instead.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.fendezo.soda.android.R;

public abstract class EpStyleListItemBinding extends ViewDataBinding {
    /**
     * The layout's root rather than an id lookup; the subclass fills it from slot 0 of the mapped
     * bindings.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final View leftDivider;
    @NonNull
    public final View defaultItemView;
    @NonNull
    public final ImageView styleImage;
    @NonNull
    public final TextView styleText;
    @NonNull
    public final ImageView selectIcon;
    @NonNull
    public final View downloadingOverlay;
    /**
     * The one field typed as a Lottie animation view, so the downloading_icon view in the layout
     * must be of that class.
     */
    @NonNull
    public final LottieAnimationView downloadingIcon;
    @NonNull
    public final View downloadFailedIcon;
    @NonNull
    public final View downloadIcon;
    @NonNull
    public final View updateIcon;
    @NonNull
    public final View favoriteIcon;
    @NonNull
    public final View newBadge;
    @NonNull
    public final View vipBadge;
    @NonNull
    public final View soundIcon;
    @NonNull
    public final TextView debugIdText;
    @NonNull
    public final View rightDivider;

    /**
     * Arguments are cast in the subclass before this runs, so a view of the wrong class fails
     * there with ClassCastException. Parameter order decides which view lands in which field.
     */
    protected EpStyleListItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout rootLayout, View leftDivider, View defaultItemView, ImageView styleImage, TextView styleText, ImageView selectIcon, View downloadingOverlay, LottieAnimationView downloadingIcon, View downloadFailedIcon, View downloadIcon, View updateIcon, View favoriteIcon, View newBadge, View vipBadge, View soundIcon, TextView debugIdText, View rightDivider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.leftDivider = leftDivider;
        this.defaultItemView = defaultItemView;
        this.styleImage = styleImage;
        this.styleText = styleText;
        this.selectIcon = selectIcon;
        this.downloadingOverlay = downloadingOverlay;
        this.downloadingIcon = downloadingIcon;
        this.downloadFailedIcon = downloadFailedIcon;
        this.downloadIcon = downloadIcon;
        this.updateIcon = updateIcon;
        this.favoriteIcon = favoriteIcon;
        this.newBadge = newBadge;
        this.vipBadge = vipBadge;
        this.soundIcon = soundIcon;
        this.debugIdText = debugIdText;
        this.rightDivider = rightDivider;
    }

    @NonNull
    public static EpStyleListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is null unless one has been set through DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static EpStyleListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only when the binding registered for this layout id extends this class.
        return (EpStyleListItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.ep_style_list_item, root, attachToRoot, component);
    }

    @NonNull
    public static EpStyleListItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root is left detached, and its layout_ attributes are not turned
        // into layout params.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static EpStyleListItemBinding bind(@NonNull View view) {
        // Same as the two-argument bind, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static EpStyleListItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the base class which binding class to build for a view already
        // inflated from ep_style_list_item.
        return (EpStyleListItemBinding) ViewDataBinding.bind(component, view, R.layout.ep_style_list_item);
    }
}
