package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the grid option root container and six grid-pattern images. All seven fields are final and
 * assigned once in the constructor.
 */
public abstract class CameraGridOptionLayoutBinding extends ViewDataBinding {
    protected CameraGridOptionLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RelativeLayout gridContainer, ImageView oneByOneByOneImage, ImageView oneByThreeImage,
        ImageView oneByTwoImage, ImageView twoByOneImage, ImageView twoByThreeImage, ImageView twoByTwoImage
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.gridContainer = gridContainer;
        this.oneByOneByOneImage = oneByOneByOneImage;
        this.oneByThreeImage = oneByThreeImage;
        this.oneByTwoImage = oneByTwoImage;
        this.twoByOneImage = twoByOneImage;
        this.twoByThreeImage = twoByThreeImage;
        this.twoByTwoImage = twoByTwoImage;
    }
    @NonNull
    public final android.widget.RelativeLayout gridContainer;
    @NonNull
    public final android.widget.ImageView oneByOneByOneImage;
    @NonNull
    public final android.widget.ImageView oneByThreeImage;
    @NonNull
    public final android.widget.ImageView oneByTwoImage;
    @NonNull
    public final android.widget.ImageView twoByOneImage;
    @NonNull
    public final android.widget.ImageView twoByThreeImage;
    @NonNull
    public final android.widget.ImageView twoByTwoImage;

    /**
     * Binds an already inflated view using the default binding component.
     */
    public static CameraGridOptionLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must come from camera_grid_option_layout. That layout id decides which binding is
     * created, and the result is cast to this type.
     */
    public static CameraGridOptionLayoutBinding bind(@NonNull View view, Object component) {
        return (CameraGridOptionLayoutBinding) ViewDataBinding.bind(component, view, com.fendezo.soda.android.R.layout.camera_grid_option_layout);
    }
}
