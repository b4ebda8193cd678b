/*
 * Declares the new-user subscription dialog's views: a close ImageButton, background and thumbnail
 * images, two FrameLayouts, a ViewPager2 and an AVFMediaPlayer. The included bottom bar is held as
 * its own SubscribeBottomLayoutBinding. Static inflate methods build the layout and return the
 * binding, and the subclass fills every field, including the nested binding, through the
 * constructor.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendezo.soda.android.R;

public abstract class SubscriptionNewUserDialogFragmentBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.ImageButton closeButton;
    @NonNull
    public final android.widget.ImageView backgroundView;
    @NonNull
    public final android.widget.FrameLayout contentLayout;
    /**
     * This is a nested binding, not a view. Code reaches the bar's views through it, for example
     * bottomLayout.subsRestore, and sets the bar's activity and view model on it.
     */
    @NonNull
    public final com.linecorp.sodacam.android.sodacam.databinding.SubscribeBottomLayoutBinding bottomLayout;
    @NonNull
    public final android.widget.FrameLayout playerLayout;
    @NonNull
    public final androidx.viewpager2.widget.ViewPager2 viewPager;
    @NonNull
    public final android.widget.ImageView videoThumbnail;
    @NonNull
    public final com.linecorp.sodacam.android.splash.AVFMediaPlayer backgroundVideoPlayer;


    /**
     * The local field count passes through to ViewDataBinding, which sizes its field observer
     * slots from it.
     */
    protected SubscriptionNewUserDialogFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageButton closeButton
            , android.widget.ImageView backgroundView
            , android.widget.FrameLayout contentLayout
            , com.linecorp.sodacam.android.sodacam.databinding.SubscribeBottomLayoutBinding bottomLayout
            , android.widget.FrameLayout playerLayout
            , androidx.viewpager2.widget.ViewPager2 viewPager
            , android.widget.ImageView videoThumbnail
            , com.linecorp.sodacam.android.splash.AVFMediaPlayer backgroundVideoPlayer
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.backgroundView = backgroundView;
        this.contentLayout = contentLayout;
        this.bottomLayout = bottomLayout;
        this.playerLayout = playerLayout;
        this.viewPager = viewPager;
        this.videoThumbnail = videoThumbnail;
        this.backgroundVideoPlayer = backgroundVideoPlayer;
    }

    @NonNull
    public static SubscriptionNewUserDialogFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, which is null unless the app installs one.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SubscriptionNewUserDialogFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast depends on the subscription_new_user_dialog_fragment layout producing a binding
        // of this type.
        return (SubscriptionNewUserDialogFragmentBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.subscription_new_user_dialog_fragment, root, attachToRoot, component);
    }
}
