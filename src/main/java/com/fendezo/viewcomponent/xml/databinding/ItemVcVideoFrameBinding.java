/*
 * View binding for the item_vc_video_frame layout, whose root is a lone ImageView. inflate creates
 * the view without attaching it, optionally adds it to the parent, and passes it to bind, which
 * casts it once and stores it as both root and frame, so the two fields always refer to the same
 * view.
 */
package com.fendezo.viewcomponent.xml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fendezo.soda.android.R;

public final class ItemVcVideoFrameBinding implements ViewBinding {
    private final ImageView root;
    public final ImageView frame;

    private ItemVcVideoFrameBinding(ImageView root, ImageView frame) {
        this.root = root;
        this.frame = frame;
    }

    @NonNull
    public static ItemVcVideoFrameBinding bind(@NonNull View rootView) {
        // Rejects a null view with a message naming rootView before the cast runs.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Any view that is not an ImageView throws ClassCastException here.
        ImageView view = (ImageView)rootView;
        return new ItemVcVideoFrameBinding(view, view);
    }

    @NonNull
    public static ItemVcVideoFrameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflation never attaches, so the returned view is the frame itself, not the parent.
        View root = inflater.inflate(R.layout.item_vc_video_frame, parent, false);
        if (attachToParent) {
            // The parent must be non-null whenever attachToParent is true, or addView throws
            // NullPointerException.
            parent.addView(root);
        }
        return ItemVcVideoFrameBinding.bind(root);
    }

    @Override
    @NonNull
    public ImageView getRoot() {
        return this.root;
    }
}
