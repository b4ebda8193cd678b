/*
 * Declares the subscription dialog's views: an AdvancedWebView, the errorLayout LinearLayout with
 * a reloadButton text view, a leftCloseButton image, and two ConstraintLayouts, one of which is
 * the root. The static inflate methods build the layout and return its binding. The subclass
 * supplies each field through the constructor.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendezo.soda.android.R;

public abstract class SubscriptionDialogFragmentBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout errorLayout;
    @NonNull
    public final android.widget.ImageView leftCloseButton;
    @NonNull
    public final android.widget.TextView reloadButton;
    /**
     * The root is held here as a public field, so the subclass clears its tag through this
     * reference.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout subscriptionNonActiveLayout;
    @NonNull
    public final com.linecorp.sodacam.android.webview.AdvancedWebView webView;


    protected SubscriptionDialogFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.LinearLayout errorLayout
            , android.widget.ImageView leftCloseButton
            , android.widget.TextView reloadButton
            , androidx.constraintlayout.widget.ConstraintLayout rootLayout
            , androidx.constraintlayout.widget.ConstraintLayout subscriptionNonActiveLayout
            , com.linecorp.sodacam.android.webview.AdvancedWebView webView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.errorLayout = errorLayout;
        this.leftCloseButton = leftCloseButton;
        this.reloadButton = reloadButton;
        this.rootLayout = rootLayout;
        this.subscriptionNonActiveLayout = subscriptionNonActiveLayout;
        this.webView = webView;
    }

    @NonNull
    public static SubscriptionDialogFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form, using DataBindingUtil's default component, which is null
        // unless one was set.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SubscriptionDialogFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot follows LayoutInflater: when it is true, the inflated tree is added to
        // root.
        return (SubscriptionDialogFragmentBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.subscription_dialog_fragment, root, attachToRoot, component);
    }
}
