/*
 * Exposes six views of the layout setting_account_layout as final fields. Four of them are typed
 * only as View, so callers get nothing narrower than View's API on them. inflate adds
 * DataBindingUtil.getDefaultComponent() and calls inflateWithComponent. That method inflates
 * R.layout.setting_account_layout through ViewDataBinding.inflateInternal and casts the result to
 * this type.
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
 * Binding for setting_account_layout: the views its users read.
 */
public abstract class SettingAccountLayoutBinding extends ViewDataBinding {
    public final View btnClose;

    public final View btnDelete;

    public final View btnLogout;

    public final View loadingGroup;

    public final ImageView loadingImage;

    public final TextView phoneNumberText;

    /**
     * Only a subclass calls this, passing the views in parameter order. Each final field is set
     * exactly once here.
     */
    protected SettingAccountLayoutBinding(Object bindingComponent, View view, int localFieldCount, View btnClose, View btnDelete, View btnLogout, View loadingGroup, ImageView loadingImage, TextView phoneNumberText) {
        super(bindingComponent, view, localFieldCount);
        this.btnClose = btnClose;
        this.btnDelete = btnDelete;
        this.btnLogout = btnLogout;
        this.loadingGroup = loadingGroup;
        this.loadingImage = loadingImage;
        this.phoneNumberText = phoneNumberText;
    }

    public static SettingAccountLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        return inflateWithComponent(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static SettingAccountLayoutBinding inflateWithComponent(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object component) {
        return (SettingAccountLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, com.fendezo.soda.android.R.layout.setting_account_layout, viewGroup, attachToParent, component);
    }
}
