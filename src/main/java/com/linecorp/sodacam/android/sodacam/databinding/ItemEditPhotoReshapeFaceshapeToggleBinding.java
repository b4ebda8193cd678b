/*
 * Exposes the views of item_edit_photo_reshape_faceshape_toggle as typed, final fields: an icon, a
 * face-shape RecyclerView, auto-fitting text, a ConstraintLayout named rootLayout and a modified
 * marker. It also inflates that layout into a binding. The three-argument inflate passes
 * DataBindingUtil's default component to the four-argument one, which calls inflateInternal with
 * the layout id and casts the result. A concrete subclass finds the views and passes them to the
 * protected constructor.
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
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.sodacam.android.infra.widget.autofit.AutoFitTextView;
import com.fendezo.soda.android.R;

@SuppressLint({"RestrictedApi"})
public abstract class ItemEditPhotoReshapeFaceshapeToggleBinding extends ViewDataBinding {
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final RecyclerView faceShapeList;
    @NonNull
    public final AutoFitTextView textView;
    // In ItemEditPhotoReshapeFaceshapeToggleBindingImpl this field gets the toggle_face_shape
    // view, not the root of the tree, which that class keeps as rootLayout2.
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final View modifiedView;

    // The parameter order differs from the subclass's slot order, so each argument must be matched
    // by type and name, not position.
    protected ItemEditPhotoReshapeFaceshapeToggleBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView iconView, RecyclerView faceShapeList, AutoFitTextView textView, ConstraintLayout rootLayout, View modifiedView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.faceShapeList = faceShapeList;
        this.textView = textView;
        this.rootLayout = rootLayout;
        this.modifiedView = modifiedView;
    }

    @NonNull
    public static ItemEditPhotoReshapeFaceshapeToggleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemEditPhotoReshapeFaceshapeToggleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Throws ClassCastException if the layout resolves to a binding of another type.
        return (ItemEditPhotoReshapeFaceshapeToggleBinding) inflateInternal(inflater, R.layout.item_edit_photo_reshape_faceshape_toggle, root, attachToRoot, component);
    }
}
