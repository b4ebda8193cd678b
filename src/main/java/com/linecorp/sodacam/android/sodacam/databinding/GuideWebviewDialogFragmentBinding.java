/*
 * Base type for the guide_webview_dialog_fragment binding, holding five views: a TextView, an
 * AdvancedWebView, a FrameLayout and two plain Views. The constructor sets them once from what the
 * concrete subclass passes. The static inflate overloads all reach ViewDataBinding.inflateInternal
 * with this layout id. The bind overloads wrap an already inflated view through
 * ViewDataBinding.bind, and overloads without a component supply
 * DataBindingUtil.getDefaultComponent().
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.webview.AdvancedWebView;

public abstract class GuideWebviewDialogFragmentBinding extends ViewDataBinding {
    @NonNull
    public final TextView inappTitle;
    @NonNull
    public final View closeButton;
    @NonNull
    public final AdvancedWebView webview;
    @NonNull
    public final FrameLayout errorLayout;
    @NonNull
    public final View reloadButton;

    /**
     * The subclass must pass views in this parameter order. closeButton and reloadButton are both
     * plain Views, so a swap would compile and bind the wrong one.
     */
    protected GuideWebviewDialogFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView inappTitle, View closeButton, AdvancedWebView webview, FrameLayout errorLayout, View reloadButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.inappTitle = inappTitle;
        this.closeButton = closeButton;
        this.webview = webview;
        this.errorLayout = errorLayout;
        this.reloadButton = reloadButton;
    }

    @NonNull
    public static GuideWebviewDialogFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static GuideWebviewDialogFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (GuideWebviewDialogFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.guide_webview_dialog_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static GuideWebviewDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent and attachToRoot false leave the returned root unattached, for the caller
        // to place.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static GuideWebviewDialogFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static GuideWebviewDialogFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // Used when the layout was inflated elsewhere. The library picks the binding class for
        // this layout id, and the cast assumes it is this type.
        return (GuideWebviewDialogFragmentBinding) ViewDataBinding.bind(component, view, R.layout.guide_webview_dialog_fragment);
    }
}
