/*
 * Exposes three views of dialog_captured_image as final fields set once by the constructor: a
 * FrameLayout, an ImageView and an EditTextTooltip. Callers obtain the binding through inflate.
 * The short overload hands DataBindingUtil's default component to the long one, which casts what
 * inflateInternal returns. DialogCapturedImageBindingImpl finds the views and passes them up.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip;

/**
 * Binding for dialog_captured_image: the views its users read.
 */
public abstract class DialogCapturedImageBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout capturedImageLayout;
    @NonNull
    public final ImageView capturedImageView;
    @NonNull
    public final EditTextTooltip tooltipText;

    /**
     * The subclass passes the views from slots 1 to 3 of its bindings array, in this parameter
     * order, and the root is not among them.
     */
    protected DialogCapturedImageBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout capturedImageLayout, ImageView capturedImageView, EditTextTooltip tooltipText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.capturedImageLayout = capturedImageLayout;
        this.capturedImageView = capturedImageView;
        this.tooltipText = tooltipText;
    }

    @NonNull
    public static DialogCapturedImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // getDefaultComponent is null unless a default was set, and the value is passed on as it
        // is.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The layout id dialog_captured_image decides which binding inflateInternal creates.
     */
    @NonNull
    public static DialogCapturedImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (DialogCapturedImageBinding) ViewDataBinding.inflateInternal(inflater, com.fendezo.soda.android.R.layout.dialog_captured_image, root, attachToRoot, component);
    }
}
