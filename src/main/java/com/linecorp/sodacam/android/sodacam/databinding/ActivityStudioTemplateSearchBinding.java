/*
 * Holds the single fragment container view of its layout, set once through the protected
 * constructor by a subclass; no inflate helpers are declared here.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class ActivityStudioTemplateSearchBinding extends ViewDataBinding {
    public final FrameLayout fragmentContainer;

    protected ActivityStudioTemplateSearchBinding(Object bindingComponent, View view, int localFieldCount, FrameLayout frameLayout) {
        super(bindingComponent, view, localFieldCount);
        this.fragmentContainer = frameLayout;
    }
}
