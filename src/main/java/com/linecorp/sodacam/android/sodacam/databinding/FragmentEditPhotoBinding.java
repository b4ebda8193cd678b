/*
 * Typed access to the views of the fragment_edit_photo layout: the texture view, the tab menu
 * list, the top and bottom bars with their buttons, the tooltip, the loading and
 * EditTouchPreventView overlays, and the scale label. Static inflate and bind methods pass the
 * layout id to the data-binding library, which builds the concrete binding and returns it under
 * this type. The twelve final fields are filled once by the constructor.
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
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.camera.widget.PinchZoomTextureView;
import com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading;
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip;
import com.linecorp.sodacam.android.ep.common.touchprevent.EditTouchPreventView;

public abstract class FragmentEditPhotoBinding extends ViewDataBinding {
    @NonNull
    public final PinchZoomTextureView textureView;
    @NonNull
    public final RecyclerView tabMenuRecyclerView;
    /**
     * btnBack, btnFitScreen and btnSave are typed as plain View, so only View methods, such as
     * setting a click listener, work on them without a cast.
     */
    @NonNull
    public final View btnBack;
    @NonNull
    public final View btnFitScreen;
    @NonNull
    public final View btnSave;
    @NonNull
    public final EditTextTooltip tooltipView;
    @NonNull
    public final FrameLayout confirmContainer;
    @NonNull
    public final CommonEditLoading loadingView;
    @NonNull
    public final EditTouchPreventView preventView;
    @NonNull
    public final View topBar;
    @NonNull
    public final View bottomBar;
    @NonNull
    public final TextView scaleTextView;

    /**
     * Parameter order must match the order in which the subclass passes its slots. Adjacent View
     * parameters such as btnBack and btnFitScreen would swap silently if reordered, because the
     * compiler sees the same type for both.
     */
    protected FragmentEditPhotoBinding(Object _bindingComponent, View _root, int _localFieldCount, PinchZoomTextureView textureView, RecyclerView tabMenuRecyclerView, View btnBack, View btnFitScreen, View btnSave, EditTextTooltip tooltipView, FrameLayout confirmContainer, CommonEditLoading loadingView, EditTouchPreventView preventView, View topBar, View bottomBar, TextView scaleTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textureView = textureView;
        this.tabMenuRecyclerView = tabMenuRecyclerView;
        this.btnBack = btnBack;
        this.btnFitScreen = btnFitScreen;
        this.btnSave = btnSave;
        this.tooltipView = tooltipView;
        this.confirmContainer = confirmContainer;
        this.loadingView = loadingView;
        this.preventView = preventView;
        this.topBar = topBar;
        this.bottomBar = bottomBar;
        this.scaleTextView = scaleTextView;
    }

    @NonNull
    public static FragmentEditPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component, which is null unless
        // DataBindingUtil.setDefaultComponent was called.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentEditPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id selects which concrete binding the library creates. attachToRoot decides
        // whether the new view is added to root or only takes layout params from it.
        return (FragmentEditPhotoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_edit_photo, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentEditPhotoBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the inflated root is returned detached and without container layout
        // params.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentEditPhotoBinding bind(@NonNull View view) {
        // Uses the same default component as the inflate overloads.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentEditPhotoBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an existing view, which must be the root of fragment_edit_photo, instead of
        // inflating a new one.
        return (FragmentEditPhotoBinding) ViewDataBinding.bind(component, view, R.layout.fragment_edit_photo);
    }
}
