/*
 * Gives typed access to the apply switch of layout option_edit_photo_retouch_auto_blemish.
 * Instances are made by inflating that layout or by wrapping a view already inflated from it. All
 * overloads end in a library call keyed by that layout id, which picks the concrete binding. That
 * choice is what makes the downcasts hold.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public abstract class OptionEditPhotoRetouchAutoBlemishBinding extends ViewDataBinding {
    /**
     * Final reference to the switch that the subclass mapped from id apply_switch. It is set once
     * in the constructor.
     */
    @NonNull
    public final SwitchCompat applySwitch;

    protected OptionEditPhotoRetouchAutoBlemishBinding(Object _bindingComponent, View _root, int _localFieldCount, SwitchCompat applySwitch) {
        super(_bindingComponent, _root, _localFieldCount);
        this.applySwitch = applySwitch;
    }

    @NonNull
    public static OptionEditPhotoRetouchAutoBlemishBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is null unless one has been set through
        // DataBindingUtil.setDefaultComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static OptionEditPhotoRetouchAutoBlemishBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (OptionEditPhotoRetouchAutoBlemishBinding) ViewDataBinding.inflateInternal(inflater, R.layout.option_edit_photo_retouch_auto_blemish, root, attachToRoot, component);
    }

    @NonNull
    public static OptionEditPhotoRetouchAutoBlemishBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root element's layout params are ignored, and the view comes back
        // unattached.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static OptionEditPhotoRetouchAutoBlemishBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static OptionEditPhotoRetouchAutoBlemishBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds to an existing view tree. The layout id tells the library which binding class to
        // build.
        return (OptionEditPhotoRetouchAutoBlemishBinding) ViewDataBinding.bind(component, view, R.layout.option_edit_photo_retouch_auto_blemish);
    }
}
