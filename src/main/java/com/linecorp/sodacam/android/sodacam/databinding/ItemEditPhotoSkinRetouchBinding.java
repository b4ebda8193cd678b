/*
 * Exposes seven views of item_edit_photo_skin_retouch as typed, final fields: a ConstraintLayout,
 * an overlay view, four ordered icon views and auto-fitting text. It also inflates that layout
 * into a binding. The three-argument inflate passes DataBindingUtil's default component to the
 * four-argument one, which calls inflateInternal with the layout id and casts the result. A
 * concrete subclass must find each view and pass it to the protected constructor.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.infra.widget.autofit.AutoFitTextView;
import com.fendezo.soda.android.R;

@SuppressLint({"RestrictedApi"})
public abstract class ItemEditPhotoSkinRetouchBinding extends ViewDataBinding {
    // Public and supplied by the subclass like the other views, so it need not be the root passed
    // to ViewDataBinding.
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final View overlayView;
    // The four icon fields are assigned only by position in the constructor, so a subclass must
    // pass them first to fourth in that order.
    @NonNull
    public final ImageView firstIconView;
    @NonNull
    public final ImageView secondIconView;
    @NonNull
    public final ImageView thirdIconView;
    @NonNull
    public final ImageView fourthIconView;
    @NonNull
    public final AutoFitTextView textView;

    // _localFieldCount is forwarded to ViewDataBinding, which uses it to size the table of fields
    // it observes.
    protected ItemEditPhotoSkinRetouchBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout rootLayout, View overlayView, ImageView firstIconView, ImageView secondIconView, ImageView thirdIconView, ImageView fourthIconView, AutoFitTextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.overlayView = overlayView;
        this.firstIconView = firstIconView;
        this.secondIconView = secondIconView;
        this.thirdIconView = thirdIconView;
        this.fourthIconView = fourthIconView;
        this.textView = textView;
    }

    @NonNull
    public static ItemEditPhotoSkinRetouchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemEditPhotoSkinRetouchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // A layout that resolves to another binding type makes this cast throw ClassCastException.
        return (ItemEditPhotoSkinRetouchBinding) inflateInternal(inflater, R.layout.item_edit_photo_skin_retouch, root, attachToRoot, component);
    }
}
