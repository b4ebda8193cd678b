/*
 * Declares the binding for the language settings screen. It holds the two item-click lists that a
 * subclass locates in the inflated tree and passes to the constructor. Both factories inflate the
 * layout through the data binding library, the first with the library's default component. They
 * then cast the object the library builds for that layout id.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.linecorp.sodacam.android.view.widget.ItemClickRecyclerView;

/**
 * Binding for settings_language_activity_layout: the views its users read.
 */
public abstract class SettingsLanguageActivityLayoutBinding extends ViewDataBinding {
    public final ItemClickRecyclerView languageList;

    public final ItemClickRecyclerView regionList;

    protected SettingsLanguageActivityLayoutBinding(Object bindingComponent, View view, int localFieldCount, ItemClickRecyclerView languageList, ItemClickRecyclerView regionList) {
        super(bindingComponent, view, localFieldCount);
        this.languageList = languageList;
        this.regionList = regionList;
    }

    public static SettingsLanguageActivityLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        return inflateWithComponent(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static SettingsLanguageActivityLayoutBinding inflateWithComponent(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object component) {
        // The cast succeeds only when the library maps this layout id to a subclass of this type;
        // otherwise it throws ClassCastException.
        return (SettingsLanguageActivityLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, com.fendezo.soda.android.R.layout.settings_language_activity_layout, viewGroup, attachToParent, component);
    }
}
