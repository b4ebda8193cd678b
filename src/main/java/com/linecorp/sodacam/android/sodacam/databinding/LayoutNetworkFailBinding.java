package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_network_fail, the network-failure panel that the studio and store screens
 * include: its background, message texts and retry buttons, under the names their users read.
 */
public abstract class LayoutNetworkFailBinding extends ViewDataBinding {
    public final View btnRetry;

    public final TextView errorText;

    public final TextView messageText;

    public final View retryButton;

    public final View viewBackground;

    protected LayoutNetworkFailBinding(Object bindingComponent, View view, int localFieldCount, View view2, TextView textView, TextView textView2, View view3, View view4) {
        super(bindingComponent, view, localFieldCount);
        this.btnRetry = view2;
        this.errorText = textView;
        this.messageText = textView2;
        this.retryButton = view3;
        this.viewBackground = view4;
    }
}
