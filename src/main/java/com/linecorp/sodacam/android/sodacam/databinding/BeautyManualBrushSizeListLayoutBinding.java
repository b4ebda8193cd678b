/*
 * Base binding for a layout that exposes no views or variables; it only forwards the component,
 * root view and local field count to ViewDataBinding.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class BeautyManualBrushSizeListLayoutBinding extends ViewDataBinding {
    protected BeautyManualBrushSizeListLayoutBinding(Object bindingComponent, View view, int localFieldCount) {
        super(bindingComponent, view, localFieldCount);
    }
}
