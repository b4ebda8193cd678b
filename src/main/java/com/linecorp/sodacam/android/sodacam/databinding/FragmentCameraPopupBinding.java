/*
 * Gives fragment_camera_popup holders five views: an ad container, a close button and its
 * container, a banner frame and the main card. The subclass constructor fills these once and never
 * changes them. The three-argument inflate uses the default component and delegates to the
 * four-argument one, which inflates R.layout.fragment_camera_popup.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for fragment_camera_popup: the views its users read.
 */
public abstract class FragmentCameraPopupBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout adContainer;
    @NonNull
    public final FrameLayout closeBtnContainer;
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final FrameLayout mainBannerLayout;
    /**
     * Typed as a CardView, so the main_layout view in the layout must be one, or the subclass's
     * cast fails.
     */
    @NonNull
    public final CardView mainLayout;

    /**
     * Parameters run in alphabetical field order, not layout order, so the subclass passes slots
     * 1, 4, 5, 3 and 2.
     */
    protected FragmentCameraPopupBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout adContainer, FrameLayout closeBtnContainer, ImageView closeButton, FrameLayout mainBannerLayout, CardView mainLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adContainer = adContainer;
        this.closeBtnContainer = closeBtnContainer;
        this.closeButton = closeButton;
        this.mainBannerLayout = mainBannerLayout;
        this.mainLayout = mainLayout;
    }

    @NonNull
    public static FragmentCameraPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is null unless one has been set through DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The layout id fragment_camera_popup decides which binding inflateInternal creates.
     */
    @NonNull
    public static FragmentCameraPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (FragmentCameraPopupBinding) ViewDataBinding.inflateInternal(inflater, com.fendezo.soda.android.R.layout.fragment_camera_popup, root, attachToRoot, component);
    }
}
