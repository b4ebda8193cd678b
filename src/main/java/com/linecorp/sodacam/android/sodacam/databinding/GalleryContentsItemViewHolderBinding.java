/*
 * Declares the typed binding for a gallery contents item: a thumbnail image inside a
 * RoundedConstraintLayout, a new-badge image and an AppCompatTextView title. The subclass supplies
 * these views through the protected constructor. The static inflate overloads build the binding
 * from R.layout.gallery_contents_item_view_holder, and the three-argument form uses
 * DataBindingUtil's default component.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.view.widget.RoundedConstraintLayout;
import com.fendezo.soda.android.R;

public abstract class GalleryContentsItemViewHolderBinding extends ViewDataBinding {
    /**
     * All four view fields are final and set once in the constructor, so they refer to the same
     * views for the whole life of the binding.
     */
    @NonNull
    public final ImageView galleryNewBadge;
    @NonNull
    public final ImageView thumbnail;
    @NonNull
    public final RoundedConstraintLayout thumbnailLayout;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView title;
    /**
     * The parameter order is badge, thumbnail, thumbnail layout, title, and callers must pass the
     * views in exactly this order.
     */
    protected GalleryContentsItemViewHolderBinding(Object _bindingComponent, View _root,
            int _localFieldCount, ImageView galleryNewBadge, ImageView thumbnail,
            RoundedConstraintLayout thumbnailLayout,
            androidx.appcompat.widget.AppCompatTextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.galleryNewBadge = galleryNewBadge;
        this.thumbnail = thumbnail;
        this.thumbnailLayout = thumbnailLayout;
        this.title = title;
    }

    @NonNull
    public static GalleryContentsItemViewHolderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static GalleryContentsItemViewHolderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<GalleryContentsItemViewHolderBinding>inflateInternal(inflater, R.layout.gallery_contents_item_view_holder, root, attachToRoot, component);
    }
}
