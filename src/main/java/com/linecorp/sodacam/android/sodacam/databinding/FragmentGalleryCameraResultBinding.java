/*
 * Exposes eight views of fragment_gallery_camera_result as final fields: buttons, a banner, the
 * image container, the result image, a loading ImageView and the root. A binding is obtained only
 * by inflating that layout through the data-binding library.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for fragment_gallery_camera_result: the views its users read.
 */
public abstract class FragmentGalleryCameraResultBinding extends ViewDataBinding {
    @NonNull
    public final ImageView cancelButton;
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final TextView confirmBanner;
    @NonNull
    public final FrameLayout imageContainer;
    @NonNull
    public final ImageView loading;
    @NonNull
    public final ImageView okButton;
    @NonNull
    public final ImageView resultImage;
    /**
     * The layout's root view itself, taken from slot 0 by the subclass, so it is the same object
     * as getRoot().
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Parameters follow alphabetical field order rather than the layout's slot order, and the
     * subclass reorders slots to fit. Adding a view therefore means changing both this signature
     * and that call.
     */
    protected FragmentGalleryCameraResultBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView cancelButton, ImageView closeButton, TextView confirmBanner, FrameLayout imageContainer, ImageView loading, ImageView okButton, ImageView resultImage, ConstraintLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelButton = cancelButton;
        this.closeButton = closeButton;
        this.confirmBanner = confirmBanner;
        this.imageContainer = imageContainer;
        this.loading = loading;
        this.okButton = okButton;
        this.resultImage = resultImage;
        this.rootLayout = rootLayout;
    }

    @NonNull
    public static FragmentGalleryCameraResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component, which is null unless one was registered with
        // DataBindingUtil.setDefaultComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The layout id fragment_gallery_camera_result decides which binding inflateInternal creates.
     */
    @NonNull
    public static FragmentGalleryCameraResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast narrows the binding to this abstract type. attachToRoot true adds the new view
        // to root; false only borrows root's layout params.
        return (FragmentGalleryCameraResultBinding) ViewDataBinding.inflateInternal(inflater, com.fendezo.soda.android.R.layout.fragment_gallery_camera_result, root, attachToRoot, component);
    }
}
