/*
 * Holds a final reference to the renderer FrameLayout of the video confirm layout, handed in by
 * the subclass that finds it; no bind or inflate helper is offered here.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class CameraTakeConfirmVideoLayoutBinding extends ViewDataBinding {
    protected CameraTakeConfirmVideoLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FrameLayout rendererLayout
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rendererLayout = rendererLayout;
    }
    @NonNull
    public final android.widget.FrameLayout rendererLayout;
}
