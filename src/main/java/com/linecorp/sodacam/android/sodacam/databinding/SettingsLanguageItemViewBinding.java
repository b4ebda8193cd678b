/*
 * Declares the binding for one row of the language list and exposes its single text view, which a
 * subclass locates and passes in. The factories inflate the row layout through the data binding
 * library, with either the default component or a supplied one, and cast the result.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for settings_language_item_view: the views its users read.
 */
public abstract class SettingsLanguageItemViewBinding extends ViewDataBinding {
    public final TextView textView;

    protected SettingsLanguageItemViewBinding(Object bindingComponent, View view, int localFieldCount, TextView textView) {
        super(bindingComponent, view, localFieldCount);
        this.textView = textView;
    }

    public static SettingsLanguageItemViewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        return inflateWithComponent(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToParent true the row is added to viewGroup. With false, viewGroup only supplies
     * layout parameters.
     */
    public static SettingsLanguageItemViewBinding inflateWithComponent(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object component) {
        return (SettingsLanguageItemViewBinding) ViewDataBinding.inflateInternal(layoutInflater, com.fendezo.soda.android.R.layout.settings_language_item_view, viewGroup, attachToParent, component);
    }
}
