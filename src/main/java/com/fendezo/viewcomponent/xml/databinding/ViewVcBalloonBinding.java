/*
 * View binding for the view_vc_balloon layout. The FrameLayout root serves as both root and
 * balloon, and five required children (arrow, background, card, content and wrapper) are looked up
 * in a fixed order. inflate creates the layout detached, optionally adds it to the parent, then
 * calls bind, which returns a fully populated binding or throws when any child is missing.
 */
package com.fendezo.viewcomponent.xml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendezo.soda.android.R;

public final class ViewVcBalloonBinding implements ViewBinding {
    /**
     * Always the same FrameLayout as balloon, since bind passes the root view for both.
     */
    private final FrameLayout root;
    public final FrameLayout balloon;
    public final ImageView vcBalloonArrow;
    public final View vcBalloonBg;
    public final ConstraintLayout vcBalloonCard;
    public final FrameLayout vcBalloonContent;
    public final FrameLayout vcBalloonWrapper;

    private ViewVcBalloonBinding(FrameLayout root, FrameLayout balloon, ImageView arrow, View bg,
            ConstraintLayout card, FrameLayout content, FrameLayout wrapper) {
        this.root = root;
        this.balloon = balloon;
        this.vcBalloonArrow = arrow;
        this.vcBalloonBg = bg;
        this.vcBalloonCard = card;
        this.vcBalloonContent = content;
        this.vcBalloonWrapper = wrapper;
    }

    @NonNull
    public static ViewVcBalloonBinding bind(@NonNull View rootView) {
        // The cast runs before any lookup, so a root that is not a FrameLayout throws
        // ClassCastException even when all children exist.
        FrameLayout view = (FrameLayout)rootView;
        // id of the child looked up last; named in the error when it is missing
        int missingId = R.id.vc_balloon_arrow;
        // Lookups run arrow, bg, card, content, wrapper; the first null ends the chain with missingId
        // still naming it.
        ImageView arrow = (ImageView) ViewBindings.findChildViewById(rootView, missingId);
        // Declared before the checks so the later test can see it; it stays null when the arrow is
        // missing, which skips every other lookup and goes straight to the error.
        View bg = null;
        if (arrow != null) {
            missingId = R.id.vc_balloon_bg;
            bg = ViewBindings.findChildViewById(rootView, missingId);
        }
        // Example: if arrow and bg are found but card is not, missingId was last set to
        // vc_balloon_card, so the exception names that id and no later lookups run.
        if (bg != null) {
            missingId = R.id.vc_balloon_card;
            ConstraintLayout card = (ConstraintLayout) ViewBindings.findChildViewById(rootView, missingId);
            if (card != null) {
                missingId = R.id.vc_balloon_content;
                FrameLayout content = (FrameLayout) ViewBindings.findChildViewById(rootView, missingId);
                if (content != null) {
                    missingId = R.id.vc_balloon_wrapper;
                    FrameLayout wrapper = (FrameLayout) ViewBindings.findChildViewById(rootView, missingId);
                    if (wrapper != null) {
                        // Reached only when all five children were found, so every field of the
                        // new binding is non-null.
                        return new ViewVcBalloonBinding(view, view, arrow, bg, card, content, wrapper);
                    }
                }
            }
        }
        // getResourceName gives the full package:type/entry name of the id, which makes the error
        // message point to the exact view.
        String name = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @NonNull
    public static ViewVcBalloonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so bind receives the balloon root and not the parent.
        View root = inflater.inflate(R.layout.view_vc_balloon, parent, false);
        if (attachToParent) {
            // A true attachToParent with a null parent throws NullPointerException here.
            parent.addView(root);
        }
        return ViewVcBalloonBinding.bind(root);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.root;
    }
}
