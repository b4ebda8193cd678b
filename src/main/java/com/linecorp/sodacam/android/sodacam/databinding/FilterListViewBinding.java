/*
 * Gives code holding a filter_list_view item direct references to 14 id-bearing views: dividers,
 * label and content frames, the image layers, state icons and the filter name. The root view is
 * not kept as a field. The subclass constructor fills the fields once. The inflate overloads all
 * reach the four-argument one, which inflates R.layout.filter_list_view through inflateInternal,
 * while bind wraps a tree already inflated from that layout.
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

import com.fendezo.soda.android.R;

public abstract class FilterListViewBinding extends ViewDataBinding {
    @NonNull
    public final View topDivider;
    @NonNull
    public final FrameLayout labelLayout;
    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    public final ImageView thumbnailImage;
    @NonNull
    public final ImageView filterImageView;
    /**
     * A separate view from filterImageView; the two come from the ids filter_image and
     * filter_image_view.
     */
    @NonNull
    public final ImageView filterImage;
    @NonNull
    public final ImageView overlayImage;
    @NonNull
    public final View selectedIcon;
    @NonNull
    public final View downloadIcon;
    @NonNull
    public final View loadingAnimation;
    @NonNull
    public final View lockIcon;
    @NonNull
    public final View favoriteIcon;
    @NonNull
    public final TextView filterTextView;
    @NonNull
    public final View bottomDivider;

    /**
     * Parameter order fixes which view lands in which field; the subclass passes slots 1 to 14 in
     * exactly this order.
     */
    protected FilterListViewBinding(Object _bindingComponent, View _root, int _localFieldCount, View topDivider, FrameLayout labelLayout, FrameLayout contentFrame, ImageView thumbnailImage, ImageView filterImageView, ImageView filterImage, ImageView overlayImage, View selectedIcon, View downloadIcon, View loadingAnimation, View lockIcon, View favoriteIcon, TextView filterTextView, View bottomDivider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.topDivider = topDivider;
        this.labelLayout = labelLayout;
        this.contentFrame = contentFrame;
        this.thumbnailImage = thumbnailImage;
        this.filterImageView = filterImageView;
        this.filterImage = filterImage;
        this.overlayImage = overlayImage;
        this.selectedIcon = selectedIcon;
        this.downloadIcon = downloadIcon;
        this.loadingAnimation = loadingAnimation;
        this.lockIcon = lockIcon;
        this.favoriteIcon = favoriteIcon;
        this.filterTextView = filterTextView;
        this.bottomDivider = bottomDivider;
    }

    @NonNull
    public static FilterListViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is null unless one has been set through DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FilterListViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast succeeds only when the binding the library picks for this layout id is a
        // subclass of this type.
        return (FilterListViewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.filter_list_view, root, attachToRoot, component);
    }

    @NonNull
    public static FilterListViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root stays detached and its layout_ attributes are not turned into
        // layout params.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static FilterListViewBinding bind(@NonNull View view) {
        // Same as the two-argument bind, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FilterListViewBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the base class which binding to build for a view already inflated
        // from filter_list_view.
        return (FilterListViewBinding) ViewDataBinding.bind(component, view, R.layout.filter_list_view);
    }
}
