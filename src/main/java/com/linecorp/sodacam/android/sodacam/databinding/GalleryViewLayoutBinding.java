/*
 * Base type for the gallery_view_layout binding, holding four views: an ImageView, a plain View, a
 * RecyclerViewQuickScroll and a RecyclerView. The constructor stores them once, in the order the
 * subclass reads slots 1 to 4 of its bindings array. The static inflate methods build the concrete
 * subclass through ViewDataBinding.inflateInternal, and the three-argument form supplies the
 * default component.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.linecorp.sodacam.android.infra.widget.RecyclerViewQuickScroll;

/**
 * Binding for gallery_view_layout: the views its users read.
 */
public abstract class GalleryViewLayoutBinding extends ViewDataBinding {
    @NonNull
    public final ImageView animationImageView;
    /**
     * Typed as a plain View, so callers get no subclass methods without a cast.
     */
    @NonNull
    public final View photoEmptyView;
    @NonNull
    public final RecyclerViewQuickScroll quickScroll;
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Argument order follows slots 1 to 4 as the subclass numbers them. Reordering only here would
     * mismatch the casts there.
     */
    protected GalleryViewLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView animationImageView, View photoEmptyView, RecyclerViewQuickScroll quickScroll, RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.animationImageView = animationImageView;
        this.photoEmptyView = photoEmptyView;
        this.quickScroll = quickScroll;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static GalleryViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The layout id gallery_view_layout decides which binding inflateInternal creates.
     */
    @NonNull
    public static GalleryViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (GalleryViewLayoutBinding) ViewDataBinding.inflateInternal(inflater, com.fendezo.soda.android.R.layout.gallery_view_layout, root, attachToRoot, component);
    }
}
