/*
 * Gives typed access to the web view screen's views: the top bar with its back, next, title and
 * settings controls, the web view itself, error and loading layouts, the share views, and a view
 * stub for a permission guide. The inflate overloads pass R.layout.web_view_fragment to
 * ViewDataBinding.inflateInternal, which creates the concrete binding and fills all seventeen
 * final fields through the protected constructor. The stub is exposed as a ViewStubProxy, so its
 * layout exists only after the stub is inflated.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.linecorp.sodacam.android.share.ui.BottomShareView;
import com.linecorp.sodacam.android.webview.AdvancedWebView;
import com.fendezo.soda.android.R;

public abstract class WebViewFragmentBinding extends ViewDataBinding {
    @NonNull
    public final BottomShareView bottomShare;
    /**
     * Typed as a plain View, so the layout may use any view class here.
     */
    @NonNull
    public final View cutoutSpace;
    @NonNull
    public final LinearLayout errorLayout;
    @NonNull
    public final ImageView inappBackButton;
    @NonNull
    public final ImageView inappNextButton;
    @NonNull
    public final TextView inappTitle;
    @NonNull
    public final ImageView leftCloseButton;
    @NonNull
    public final FrameLayout loadingLayout;
    @NonNull
    public final ImageView loadingView;
    /**
     * Wraps the stub so that the inflated guide layout's binding can be read from it once the stub
     * is inflated; until then it has none.
     */
    @NonNull
    public final ViewStubProxy permissionGuideLayoutStub;
    @NonNull
    public final TextView reloadButton;
    @NonNull
    public final ImageView settingsBackButton;
    /**
     * Also a plain View, held only for its position and events.
     */
    @NonNull
    public final View shareClickEventView;
    @NonNull
    public final FrameLayout shareFragmentContainer;
    @NonNull
    public final ConstraintLayout topLayout;
    @NonNull
    public final AdvancedWebView webView;
    /**
     * The screen's root RelativeLayout, which is also the view passed as _root.
     */
    @NonNull
    public final RelativeLayout rootLayout;

    /**
     * Seventeen view arguments map one-to-one onto the fields; _localFieldCount tells the base
     * class how many observable fields to track.
     */
    protected WebViewFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            BottomShareView bottomShare, View cutoutSpace, LinearLayout errorLayout,
            ImageView inappBackButton, ImageView inappNextButton, TextView inappTitle,
            ImageView leftCloseButton, FrameLayout loadingLayout, ImageView loadingView,
            ViewStubProxy permissionGuideLayoutStub,
            TextView reloadButton, ImageView settingsBackButton, View shareClickEventView,
            FrameLayout shareFragmentContainer, ConstraintLayout topLayout,
            AdvancedWebView webView, RelativeLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomShare = bottomShare;
        this.cutoutSpace = cutoutSpace;
        this.errorLayout = errorLayout;
        this.inappBackButton = inappBackButton;
        this.inappNextButton = inappNextButton;
        this.inappTitle = inappTitle;
        this.leftCloseButton = leftCloseButton;
        this.loadingLayout = loadingLayout;
        this.loadingView = loadingView;
        this.permissionGuideLayoutStub = permissionGuideLayoutStub;
        this.reloadButton = reloadButton;
        this.settingsBackButton = settingsBackButton;
        this.shareClickEventView = shareClickEventView;
        this.shareFragmentContainer = shareFragmentContainer;
        this.topLayout = topLayout;
        this.webView = webView;
        this.rootLayout = rootLayout;
    }

    @NonNull
    public static WebViewFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the library's default binding component when the caller passes none.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static WebViewFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // As with LayoutInflater, root supplies layout parameters, and attachToRoot decides
        // whether the new view is also added to it.
        return ViewDataBinding.<WebViewFragmentBinding>inflateInternal(inflater, R.layout.web_view_fragment, root, attachToRoot, component);
    }
}
