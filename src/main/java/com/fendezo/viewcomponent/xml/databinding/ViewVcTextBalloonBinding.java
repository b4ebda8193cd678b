/*
 * View binding for the view_vc_text_balloon layout, whose root is one TextView kept as both root
 * and text. The one-argument inflate uses no parent and never attaches; the full form inflates
 * detached, optionally adds the view to the parent, and binds it.
 */
package com.fendezo.viewcomponent.xml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fendezo.soda.android.R;

public final class ViewVcTextBalloonBinding implements ViewBinding {
    private final TextView root;
    public final TextView text;

    private ViewVcTextBalloonBinding(TextView root, TextView text) {
        this.root = root;
        this.text = text;
    }

    @NonNull
    public static ViewVcTextBalloonBinding bind(@NonNull View rootView) {
        // Checks for null first, so the failure message names rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Any view that is not a TextView throws ClassCastException.
        TextView view = (TextView)rootView;
        return new ViewVcTextBalloonBinding(view, view);
    }

    @NonNull
    public static ViewVcTextBalloonBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent means the root gets no layout params from a parent, so its layout
        // attributes wait until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewVcTextBalloonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches, so bind receives the TextView itself, not the parent.
        View root = inflater.inflate(R.layout.view_vc_text_balloon, parent, false);
        if (attachToParent) {
            // A true attachToParent with a null parent throws NullPointerException.
            parent.addView(root);
        }
        return ViewVcTextBalloonBinding.bind(root);
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return this.root;
    }
}
