/*
 * Holds typed references to the six named views of the edit_enhance_list_item layout: thumbnail,
 * none view, selected view, retry and downloading icons, and the name text. The static inflate
 * methods pass inflation to ViewDataBinding and return a binding for that layout. The constructor
 * only stores the views it receives.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.linecorp.sodacam.android.infra.widget.autofit.AutoFitTextView;

public abstract class EditEnhanceListItemBinding extends ViewDataBinding {

    public final LottieAnimationView downloadingIcon;

    public final ImageView imgThumbnail;

    public final ImageView noneView;

    public final ImageView retryIcon;

    public final View selectedView;

    public final AutoFitTextView txtName;

    protected EditEnhanceListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LottieAnimationView downloadingIcon, ImageView imgThumbnail, ImageView noneView,
            ImageView retryIcon, View selectedView, AutoFitTextView txtName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.downloadingIcon = downloadingIcon;
        this.imgThumbnail = imgThumbnail;
        this.noneView = noneView;
        this.retryIcon = retryIcon;
        this.selectedView = selectedView;
        this.txtName = txtName;
    }

    public static EditEnhanceListItemBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component from DataBindingUtil; callers with their own
        // component use the four-argument form.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static EditEnhanceListItemBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        // Inflates a new copy of edit_enhance_list_item; attachToRoot decides whether that copy is
        // also added to root.
        return ViewDataBinding.<EditEnhanceListItemBinding>inflateInternal(inflater, com.fendezo.soda.android.R.layout.edit_enhance_list_item, root, attachToRoot, component);
    }
}
