/*
 * Declares the bottom bar used by the subscription screens: three text views and two plain views,
 * plus an activity and a view model that are passed in from outside. The activity setter is
 * abstract, so the subclass decides how a change marks the binding. The view model is stored and
 * read entirely in this class.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class SubscribeBottomLayoutBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.TextView privacyText;
    @NonNull
    public final android.view.View subsBar1;
    @NonNull
    public final android.view.View subsBar2;
    @NonNull
    public final android.widget.TextView subsRestore;
    @NonNull
    public final android.widget.TextView subsTerm;

    /**
     * The activity the including layout (VipPopupFragmentBindingImpl) passes down; only the
     * subclass's setter changes it.
     */
    @androidx.annotation.Nullable
    protected androidx.fragment.app.FragmentActivity mActivity;

    protected SubscribeBottomLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.TextView privacyText
            , android.view.View subsBar1
            , android.view.View subsBar2
            , android.widget.TextView subsRestore
            , android.widget.TextView subsTerm
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.privacyText = privacyText;
        this.subsBar1 = subsBar1;
        this.subsBar2 = subsBar2;
        this.subsRestore = subsRestore;
        this.subsTerm = subsTerm;
    }

    /**
     * SubscribeBottomLayoutBindingImpl implements this by also setting a dirty bit, notifying
     * listeners and requesting a rebind.
     */
    public abstract void setActivity(@androidx.annotation.Nullable androidx.fragment.app.FragmentActivity activity);

    @androidx.annotation.Nullable
    public androidx.fragment.app.FragmentActivity getActivity() {
        return mActivity;
    }

    /** The bar's view model that the including layout passes down; SubscribeBottomBinder wires its clicks. */
    @androidx.annotation.Nullable
    protected com.linecorp.sodacam.android.vip.SubscribeBottomViewModel mViewModel;

    /**
     * Stores the reference only; it touches no dirty bit and requests no rebind.
     */
    public void setViewModel(@androidx.annotation.Nullable com.linecorp.sodacam.android.vip.SubscribeBottomViewModel viewModel) {
        this.mViewModel = viewModel;
    }

    @androidx.annotation.Nullable
    public com.linecorp.sodacam.android.vip.SubscribeBottomViewModel getViewModel() {
        return mViewModel;
    }
}
