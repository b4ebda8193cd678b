/*
 * Gives typed access to the agree_viewer_activity_layout views: a back button, title text, a web
 * view for content, a top bar frame and the LinearLayout root. The two static helpers resolve a
 * binding component, defaulting to DataBindingUtil's, and inflate the layout through
 * ViewDataBinding.inflateInternal with no parent and no attaching. Fields are filled once by the
 * protected constructor from what a subclass maps.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.webview.AdvancedWebView;

public abstract class AgreeViewerActivityLayoutBinding extends ViewDataBinding {
    public final Button agreeBackBtn;

    public final AdvancedWebView agreeContent;

    public final TextView agreeViewerTitle;
    public final LinearLayout rootLayout;

    public final FrameLayout settingsTopLayout;

    protected AgreeViewerActivityLayoutBinding(Object bindingComponent, View view, int localFieldCount, Button button, AdvancedWebView advancedWebView, TextView textView, LinearLayout linearLayout, FrameLayout frameLayout) {
        super(bindingComponent, view, localFieldCount);
        this.agreeBackBtn = button;
        this.agreeContent = advancedWebView;
        this.agreeViewerTitle = textView;
        this.rootLayout = linearLayout;
        this.settingsTopLayout = frameLayout;
    }

    public static AgreeViewerActivityLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflateWithComponent(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflation and binding happen in one call; the cast holds because the layout id selects which
     * binding type is created.
     */
    public static AgreeViewerActivityLayoutBinding inflateWithComponent(LayoutInflater layoutInflater, Object component) {
        return (AgreeViewerActivityLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, com.fendezo.soda.android.R.layout.agree_viewer_activity_layout, null, false, component);
    }
}
