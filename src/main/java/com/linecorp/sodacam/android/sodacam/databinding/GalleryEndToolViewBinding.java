/*
 * Base type for the gallery_end_tool_view binding. Five views of the layout, two ImageViews, a
 * TextView, a LinearLayout and a RelativeLayout, are set once by the constructor and read by
 * callers. The three-argument inflate adds the default component. The four-argument form passes
 * the layout id to ViewDataBinding.inflateInternal, which creates the concrete subclass.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.fendezo.soda.android.R;

/**
 * Binding for gallery_end_tool_view: the root, the tool row with its image and text, and the dot.
 */
public abstract class GalleryEndToolViewBinding extends ViewDataBinding {

    @NonNull
    public final ImageView dot;

    @NonNull
    public final ImageView imageview;

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final TextView textview;

    @NonNull
    public final LinearLayout toolLayout;

    /**
     * Views arrive in the order the subclass reads them from its bindings array. dot and imageview
     * share a type, so swapping them would compile and still bind the wrong view.
     */
    protected GalleryEndToolViewBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView dot, ImageView imageview, RelativeLayout rootLayout, TextView textview, LinearLayout toolLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dot = dot;
        this.imageview = imageview;
        this.rootLayout = rootLayout;
        this.textview = textview;
        this.toolLayout = toolLayout;
    }

    @NonNull
    public static GalleryEndToolViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static GalleryEndToolViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.gallery_end_tool_view, root, attachToRoot, component);
    }
}
