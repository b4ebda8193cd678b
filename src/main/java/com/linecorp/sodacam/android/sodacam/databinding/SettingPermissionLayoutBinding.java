/*
 * Gives the layout setting_permission_layout a binding type that holds no view fields, so a caller
 * gets only the inflated root through it. The three-argument inflate adds
 * DataBindingUtil.getDefaultComponent(). The four-argument one inflates
 * R.layout.setting_permission_layout via ViewDataBinding.inflateInternal, whose generic return
 * needs no cast.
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

/**
 * Binding for setting_permission_layout, which DataBinderMapperImpl maps it and no user reads a view through its binding.
 */
public abstract class SettingPermissionLayoutBinding extends ViewDataBinding {

    /**
     * Forwards straight to ViewDataBinding, because there are no views to store.
     */
    protected SettingPermissionLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static SettingPermissionLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SettingPermissionLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.setting_permission_layout, root, attachToRoot, component);
    }
}
