/*
 * Exposes six views of the tooltip popup layout as final public fields: a camera tooltip image, a
 * content frame, an image view, a background image, a banner text view and a video view. Both
 * factories shown inflate the layout. The three-argument overload adds the default component and
 * delegates to the four-argument one, whose library call builds the binding and is cast back to
 * this type.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.linecorp.sodacam.android.splash.AVFMediaPlayer;

/**
 * Binding for popup_tooltip_dialog_fragment: the views its users read.
 */
public abstract class PopupTooltipDialogFragmentBinding extends ViewDataBinding {
    @NonNull
    public final ImageView cameraTooltipView;
    @NonNull
    public final FrameLayout contentLayout;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final ImageView popupBackground;
    @NonNull
    public final TextView tooltipBannerText;
    /**
     * The layout's video_view must inflate to this player class, or the subclass's cast fails.
     */
    @NonNull
    public final AVFMediaPlayer videoView;

    /**
     * Each argument is stored once as given. The subclass passes the mapped views in exactly this
     * parameter order, so reordering parameters here means changing that call too.
     */
    protected PopupTooltipDialogFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView cameraTooltipView, FrameLayout contentLayout, ImageView imageView, ImageView popupBackground, TextView tooltipBannerText, AVFMediaPlayer videoView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cameraTooltipView = cameraTooltipView;
        this.contentLayout = contentLayout;
        this.imageView = imageView;
        this.popupBackground = popupBackground;
        this.tooltipBannerText = tooltipBannerText;
        this.videoView = videoView;
    }

    @NonNull
    public static PopupTooltipDialogFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is null unless one has been set on DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The layout id popup_tooltip_dialog_fragment decides which binding inflateInternal creates.
     */
    @NonNull
    public static PopupTooltipDialogFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (PopupTooltipDialogFragmentBinding) ViewDataBinding.inflateInternal(inflater, com.fendezo.soda.android.R.layout.popup_tooltip_dialog_fragment, root, attachToRoot, component);
    }
}
