/*
 * Declares the binding for the progress dialog layout. The subclass supplies the progress image,
 * while the message and percent text views are looked up by id on the root when the object is
 * built. The three-argument factories go through the data binding library, and the one-argument
 * form inflates with no parent and no attachment.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for soda_progress_dialog: the views its users read.
 */
public abstract class SodaProgressDialogBinding extends ViewDataBinding {
    public final ImageView progressImage;

    protected SodaProgressDialogBinding(Object bindingComponent, View view, int localFieldCount, ImageView progressImage) {
        super(bindingComponent, view, localFieldCount);
        this.progressImage = progressImage;
    }

    public static SodaProgressDialogBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        return inflateWithComponent(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static SodaProgressDialogBinding inflateWithComponent(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object component) {
        return (SodaProgressDialogBinding) ViewDataBinding.inflateInternal(layoutInflater, com.fendezo.soda.android.R.layout.soda_progress_dialog, viewGroup, attachToParent, component);
    }

    public static SodaProgressDialogBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /** The message and percentage that unnamed.ProgressDialog sets. */
    public final TextView messageText = getRoot().findViewById(com.fendezo.soda.android.R.id.message_text);

    /**
     * Field initializers run after the ViewDataBinding constructor has stored the root, so
     * getRoot() is already set here. findViewById returns null when the layout has no view with
     * this id.
     */
    public final TextView percentText = getRoot().findViewById(com.fendezo.soda.android.R.id.percent_text);
}
