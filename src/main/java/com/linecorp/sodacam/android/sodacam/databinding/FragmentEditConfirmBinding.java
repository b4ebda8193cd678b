/*
 * Typed holder for the views of the fragment_edit_confirm layout. Callers get an instance from a
 * static inflate or bind method; each hands the layout id to the data-binding library, which
 * builds the concrete binding for that layout and returns it cast to this type. The four public
 * fields are set once in the constructor and then give direct access to composeView,
 * interAdContainer, bgShareView and bottomShare.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.share.ui.BottomShareView;

public abstract class FragmentEditConfirmBinding extends ViewDataBinding {
    @NonNull
    public final ComposeView composeView;
    @NonNull
    public final FrameLayout interAdContainer;
    @NonNull
    public final View bgShareView;
    @NonNull
    public final BottomShareView bottomShare;

    /**
     * _localFieldCount goes unchanged to ViewDataBinding, where it sizes the table of observed
     * fields; FragmentEditConfirmBindingImpl passes 0.
     */
    protected FragmentEditConfirmBinding(Object _bindingComponent, View _root, int _localFieldCount, ComposeView composeView, FrameLayout interAdContainer, View bgShareView, BottomShareView bottomShare) {
        super(_bindingComponent, _root, _localFieldCount);
        this.composeView = composeView;
        this.interAdContainer = interAdContainer;
        this.bgShareView = bgShareView;
        this.bottomShare = bottomShare;
    }

    @NonNull
    public static FragmentEditConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default component, which is null unless
        // DataBindingUtil.setDefaultComponent was called.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentEditConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true the inflated view is added to root; when false, root only
        // supplies layout params and the view stays detached.
        return (FragmentEditConfirmBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_edit_confirm, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentEditConfirmBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root view gets no container layout params and is left detached, so
        // the caller must add it somewhere.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentEditConfirmBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentEditConfirmBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view that is already inflated instead of inflating a new one; the view passed
        // must be the root of this layout.
        return (FragmentEditConfirmBinding) ViewDataBinding.bind(component, view, R.layout.fragment_edit_confirm);
    }
}
