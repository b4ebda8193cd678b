/*
 * Describes a layout with a RelativeLayout and six nested color-option bindings, each an
 * ItemColorOptionBinding for one included item. Instead of inflating, its helpers attach to an
 * existing view. bindView resolves the default component, and bindViewWithComponent calls
 * ViewDataBinding.bind with the camera_background_color_option_layout id, so the view passed in is
 * expected to be the root of that layout. The constructor stores the six nested bindings and the
 * layout in the order a subclass supplies them.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class CameraBackgroundColorOptionLayoutBinding extends ViewDataBinding {
    /**
     * A nested binding for an included item, not a view; the item's views are reached through that
     * binding's own fields.
     */
    public final ItemColorOptionBinding firstColorOption;

    public final RelativeLayout colorOptionLayout;

    public final ItemColorOptionBinding secondColorOption;
    public final ItemColorOptionBinding thirdColorOption;

    public final ItemColorOptionBinding fourthColorOption;

    public final ItemColorOptionBinding fifthColorOption;

    public final ItemColorOptionBinding sixthColorOption;

    protected CameraBackgroundColorOptionLayoutBinding(Object bindingComponent, View view, int localFieldCount, ItemColorOptionBinding itemColorOptionBinding, RelativeLayout relativeLayout, ItemColorOptionBinding itemColorOptionBinding2, ItemColorOptionBinding itemColorOptionBinding3, ItemColorOptionBinding itemColorOptionBinding4, ItemColorOptionBinding itemColorOptionBinding5, ItemColorOptionBinding itemColorOptionBinding6) {
        super(bindingComponent, view, localFieldCount);
        this.firstColorOption = itemColorOptionBinding;
        this.colorOptionLayout = relativeLayout;
        this.secondColorOption = itemColorOptionBinding2;
        this.thirdColorOption = itemColorOptionBinding3;
        this.fourthColorOption = itemColorOptionBinding4;
        this.fifthColorOption = itemColorOptionBinding5;
        this.sixthColorOption = itemColorOptionBinding6;
    }

    public static CameraBackgroundColorOptionLayoutBinding bindView(View view) {
        return bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    public static CameraBackgroundColorOptionLayoutBinding bindViewWithComponent(View view, Object component) {
        return (CameraBackgroundColorOptionLayoutBinding) ViewDataBinding.bind(component, view, com.fendezo.soda.android.R.layout.camera_background_color_option_layout);
    }
}
