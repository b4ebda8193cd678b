/*
 * View binding for the item_vc_video_frame_space layout, whose root is a plain View. bind performs
 * no cast, so any non-null view is accepted and stored as both root and space. inflate inflates
 * without attaching, adds the view to the parent only when asked, and then binds it.
 */
package com.fendezo.viewcomponent.xml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fendezo.soda.android.R;

public final class ItemVcVideoFrameSpaceBinding implements ViewBinding {
    private final View root;
    public final View space;

    private ItemVcVideoFrameSpaceBinding(View root, View space) {
        this.root = root;
        this.space = space;
    }

    @NonNull
    public static ItemVcVideoFrameSpaceBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // There is no type check, so root and space are the same object whatever the view's class.
        return new ItemVcVideoFrameSpaceBinding(rootView, rootView);
    }

    @NonNull
    public static ItemVcVideoFrameSpaceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attach false, the returned view is the layout root, which is what bind expects.
        View root = inflater.inflate(R.layout.item_vc_video_frame_space, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return ItemVcVideoFrameSpaceBinding.bind(root);
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.root;
    }
}
