/*
 * Binds the view_vc_confirm_balloon layout. Both inflate overloads hand the inflated root to bind,
 * which looks up the image and text views by id and wraps them, together with the root cast to
 * FrameLayout.
 */
package com.fendezo.viewcomponent.xml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendezo.soda.android.R;

/**
 * The confirm balloon's card: its image and its text.
 */
public final class ViewVcConfirmBalloonBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final ImageView imageContent;

    public final TextView text;

    private ViewVcConfirmBalloonBinding(FrameLayout rootView, ImageView imageContent, TextView text) {
        this.rootView = rootView;
        this.imageContent = imageContent;
        this.text = text;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewVcConfirmBalloonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewVcConfirmBalloonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false so the root itself comes back; it is added by hand
        // when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.view_vc_confirm_balloon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewVcConfirmBalloonBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block returns on success. A null lookup breaks out with id still holding
        // the id that failed: a layout without R.id.text ends with id equal to R.id.text, and that
        // name goes into the exception.
        missingId: {
            id = R.id.image_content;
            ImageView imageContent = ViewBindings.findChildViewById(rootView, id);
            if (imageContent == null) {
                break missingId;
            }

            id = R.id.text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            // The cast needs the layout root to be a FrameLayout, or it throws ClassCastException.
            return new ViewVcConfirmBalloonBinding((FrameLayout) rootView, imageContent, text);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
