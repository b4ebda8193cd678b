/*
 * View binding for the view_vc_image_balloon layout, whose root is a single ImageView stored as
 * both root and image. The one-argument inflate passes no parent and never attaches; the
 * three-argument form inflates detached, adds the view when asked, and then binds it.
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

public final class ViewVcImageBalloonBinding implements ViewBinding {
    private final ImageView root;
    public final ImageView image;

    private ViewVcImageBalloonBinding(ImageView root, ImageView image) {
        this.root = root;
        this.image = image;
    }

    @NonNull
    public static ViewVcImageBalloonBinding bind(@NonNull View rootView) {
        // A null view fails here with a message naming rootView instead of failing in the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root of any other view type throws ClassCastException.
        ImageView view = (ImageView)rootView;
        return new ViewVcImageBalloonBinding(view, view);
    }

    @NonNull
    public static ViewVcImageBalloonBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, LayoutInflater has nothing from which to build layout params for the
        // root, so the root's layout attributes are not applied until the view is added somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewVcImageBalloonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Never attaches during inflation, so the returned view is the ImageView root that bind
        // casts.
        View root = inflater.inflate(R.layout.view_vc_image_balloon, parent, false);
        if (attachToParent) {
            // The parent must not be null when attachToParent is true.
            parent.addView(root);
        }
        return ViewVcImageBalloonBinding.bind(root);
    }

    @Override
    @NonNull
    public ImageView getRoot() {
        return this.root;
    }
}
