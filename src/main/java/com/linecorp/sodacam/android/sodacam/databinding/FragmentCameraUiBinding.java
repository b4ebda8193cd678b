/*
 * Gives fragment_camera_ui holders five views: a blur seek bar, a cutout spacer, a tooltip frame,
 * the parent ConstraintLayout and a popup arrow. The subclass constructor fills these once and
 * never changes them. The three-argument inflate uses the default component and delegates to the
 * four-argument one, which inflates R.layout.fragment_camera_ui.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;

/**
 * Binding for fragment_camera_ui: the views its users read.
 */
public abstract class FragmentCameraUiBinding extends ViewDataBinding {
    /**
     * A custom seek bar from the app's widget package, so the blur_seekbar view must be of that
     * class or the subclass's cast fails.
     */
    @NonNull
    public final SodaPowerSeekBar blurSeekbar;
    @NonNull
    public final View cutoutSpace;
    @NonNull
    public final FrameLayout framePopupTooltip;
    @NonNull
    public final ConstraintLayout layoutParent;
    @NonNull
    public final ImageView popupArrow;

    /**
     * Alphabetical parameter order, not layout order: the subclass supplies slots 1, 2, 4, 3 and
     * 5.
     */
    protected FragmentCameraUiBinding(Object _bindingComponent, View _root, int _localFieldCount, SodaPowerSeekBar blurSeekbar, View cutoutSpace, FrameLayout framePopupTooltip, ConstraintLayout layoutParent, ImageView popupArrow) {
        super(_bindingComponent, _root, _localFieldCount);
        this.blurSeekbar = blurSeekbar;
        this.cutoutSpace = cutoutSpace;
        this.framePopupTooltip = framePopupTooltip;
        this.layoutParent = layoutParent;
        this.popupArrow = popupArrow;
    }

    @NonNull
    public static FragmentCameraUiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is null unless one has been set through DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The layout id fragment_camera_ui decides which binding inflateInternal creates.
     */
    @NonNull
    public static FragmentCameraUiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (FragmentCameraUiBinding) ViewDataBinding.inflateInternal(inflater, com.fendezo.soda.android.R.layout.fragment_camera_ui, root, attachToRoot, component);
    }
}
