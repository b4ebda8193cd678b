/*
 * Gives typed access to the strength bar of layout option_edit_photo_dslr_strength. Instances are
 * made either by inflating that layout or by attaching to a view already inflated from it. Every
 * factory overload ends in one of two library calls keyed by the layout id, and those calls choose
 * the concrete binding for that id. The casts therefore rely on the layout id passed here.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;
import com.fendezo.viewcomponent.xml.slider.strengthbar.VCStrengthBar;

public abstract class OptionEditPhotoDslrStrengthBinding extends ViewDataBinding {
    /**
     * Assigned once by the constructor from the view the subclass mapped under id strength_bar,
     * and final afterwards.
     */
    @NonNull
    public final VCStrengthBar strengthBar;

    protected OptionEditPhotoDslrStrengthBinding(Object _bindingComponent, View _root, int _localFieldCount, VCStrengthBar strengthBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.strengthBar = strengthBar;
    }

    @NonNull
    public static OptionEditPhotoDslrStrengthBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default component, which stays null unless one was set through
        // DataBindingUtil.setDefaultComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static OptionEditPhotoDslrStrengthBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (OptionEditPhotoDslrStrengthBinding) ViewDataBinding.inflateInternal(inflater, R.layout.option_edit_photo_dslr_strength, root, attachToRoot, component);
    }

    @NonNull
    public static OptionEditPhotoDslrStrengthBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent. The layout params of the root element are not applied, and the
        // new view is left unattached.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static OptionEditPhotoDslrStrengthBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static OptionEditPhotoDslrStrengthBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view tree that already exists instead of inflating a new one. The layout id lets
        // the library choose the matching binding class.
        return (OptionEditPhotoDslrStrengthBinding) ViewDataBinding.bind(component, view, R.layout.option_edit_photo_dslr_strength);
    }
}
