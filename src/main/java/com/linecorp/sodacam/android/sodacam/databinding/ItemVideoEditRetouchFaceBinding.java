/*
 * Declares the two ImageViews of item_video_edit_retouch_face and the static ways to get a binding
 * for it. The inflate overloads all end in inflateInternal with this layout id, the shorter ones
 * filling in a null root, no attaching and the default component. The bind overloads instead wrap
 * an already inflated view through ViewDataBinding.bind. The concrete subclass sets faceImageView
 * and selectedImageView.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public abstract class ItemVideoEditRetouchFaceBinding extends ViewDataBinding {
    @NonNull
    public final ImageView faceImageView;
    @NonNull
    public final ImageView selectedImageView;

    protected ItemVideoEditRetouchFaceBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView faceImageView, ImageView selectedImageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.faceImageView = faceImageView;
        this.selectedImageView = selectedImageView;
    }

    @NonNull
    public static ItemVideoEditRetouchFaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemVideoEditRetouchFaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ItemVideoEditRetouchFaceBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_video_edit_retouch_face, root, attachToRoot, component);
    }

    @NonNull
    public static ItemVideoEditRetouchFaceBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null root and attachToRoot false, the view is returned unattached and without
        // parent layout parameters.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static ItemVideoEditRetouchFaceBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * view is taken as the root of item_video_edit_retouch_face and looked up by that layout id;
     * the cast assumes the id maps to this binding type.
     */
    public static ItemVideoEditRetouchFaceBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemVideoEditRetouchFaceBinding) ViewDataBinding.bind(component, view, R.layout.item_video_edit_retouch_face);
    }
}
