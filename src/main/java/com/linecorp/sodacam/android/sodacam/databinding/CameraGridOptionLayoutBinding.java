/*
 * Holds typed, final references to the seven views of camera_grid_option_layout, a RelativeLayout
 * parent and six ImageViews. The bind methods attach this type to a view already inflated from
 * that layout. The abstract constructor only stores views that a subclass found in the tree.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class CameraGridOptionLayoutBinding extends ViewDataBinding {
    /**
     * Each view parameter lands in the field of the same name. The subclass picks the views by
     * binding index before calling this, so the parameter order must match its casts.
     */
    protected CameraGridOptionLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RelativeLayout layoutParent, ImageView oneByOneByOne, ImageView oneByThree,
        ImageView oneByTwo, ImageView twoByOne, ImageView twoByThree, ImageView twoByTwo
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutParent = layoutParent;
        this.oneByOneByOne = oneByOneByOne;
        this.oneByThree = oneByThree;
        this.oneByTwo = oneByTwo;
        this.twoByOne = twoByOne;
        this.twoByThree = twoByThree;
        this.twoByTwo = twoByTwo;
    }
    @NonNull
    public final android.widget.RelativeLayout layoutParent;
    @NonNull
    public final android.widget.ImageView oneByOneByOne;
    @NonNull
    public final android.widget.ImageView oneByThree;
    @NonNull
    public final android.widget.ImageView oneByTwo;
    @NonNull
    public final android.widget.ImageView twoByOne;
    @NonNull
    public final android.widget.ImageView twoByThree;
    @NonNull
    public final android.widget.ImageView twoByTwo;

    public static CameraGridOptionLayoutBinding bind(@NonNull View view) {
        // Uses the default DataBindingComponent from DataBindingUtil.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static CameraGridOptionLayoutBinding bind(@NonNull View view, Object component) {
        // The cast assumes the view came from camera_grid_option_layout.
        return (CameraGridOptionLayoutBinding) ViewDataBinding.bind(component, view, com.fendezo.soda.android.R.layout.camera_grid_option_layout);
    }
}
