package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_network_fail: the views its users read.
 */
public abstract class LayoutNetworkFailBinding extends ViewDataBinding {
    public final View btnRetry;

    public final TextView contentsTexView;

    public final TextView errorText;

    public final TextView messageText;

    public final View retryButton;

    public final View viewBackground;

    protected LayoutNetworkFailBinding(Object bindingComponent, View view, int localFieldCount, View btnRetry, TextView contentsTexView, TextView errorText, TextView messageText, View retryButton, View viewBackground) {
        super(bindingComponent, view, localFieldCount);
        this.btnRetry = btnRetry;
        this.contentsTexView = contentsTexView;
        this.errorText = errorText;
        this.messageText = messageText;
        this.retryButton = retryButton;
        this.viewBackground = viewBackground;
    }

    public static LayoutNetworkFailBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        return inflateWithComponent(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static LayoutNetworkFailBinding inflateWithComponent(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object component) {
        return (LayoutNetworkFailBinding) ViewDataBinding.inflateInternal(layoutInflater, com.fendezo.soda.android.R.layout.layout_network_fail, viewGroup, attachToParent, component);
    }
}
