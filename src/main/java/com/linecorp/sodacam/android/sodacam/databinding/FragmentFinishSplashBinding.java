/*
 * Exposes four views of fragment_finish_splash as final fields, filled by the constructor, and
 * creates the binding by inflating that layout through the data-binding library; no method here
 * binds an already inflated view.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.fendezo.soda.android.R;

/**
 * Binding for fragment_finish_splash: the root, the cutout spacer, the ad container and the close text.
 */
public abstract class FragmentFinishSplashBinding extends ViewDataBinding {

    @NonNull
    public final TextView closePopupText;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final View cutoutSpace;

    /**
     * rootLayout is the layout's root view itself, not a child, so it is the same object that
     * getRoot() returns.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Parameters are in alphabetical field order, not in the order the layout numbers its views.
     */
    protected FragmentFinishSplashBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView closePopupText, FrameLayout container, View cutoutSpace, ConstraintLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closePopupText = closePopupText;
        this.container = container;
        this.cutoutSpace = cutoutSpace;
        this.rootLayout = rootLayout;
    }

    @NonNull
    public static FragmentFinishSplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component, which is null unless one was registered with
        // DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentFinishSplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // inflateInternal is generic, so no cast is needed; attachToRoot decides whether the new
        // view is added to root.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_finish_splash, root, attachToRoot, component);
    }
}
