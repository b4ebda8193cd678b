/*
 * View binding for the item_snow_color_curve layout, whose root view is itself a SnowCircleButton,
 * so there are no child lookups. inflate builds the view detached, adds it to the parent only on
 * request, then calls bind, which casts the view and stores it as both root and button.
 */
package com.fendezo.viewcomponent.xml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fendezo.soda.android.R;
import com.fendezo.viewcomponent.xml.button.circle.SnowCircleButton;

public final class ItemSnowColorCurveBinding implements ViewBinding {
    private final SnowCircleButton root;
    public final SnowCircleButton button;

    private ItemSnowColorCurveBinding(SnowCircleButton root, SnowCircleButton button) {
        this.root = root;
        this.button = button;
    }

    @NonNull
    public static ItemSnowColorCurveBinding bind(@NonNull View rootView) {
        // An explicit check, so a null view fails with a message naming rootView instead of
        // failing inside the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root of any other view type throws ClassCastException here.
        SnowCircleButton view = (SnowCircleButton)rootView;
        return new ItemSnowColorCurveBinding(view, view);
    }

    @NonNull
    public static ItemSnowColorCurveBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false keeps the returned view the inflated root; attaching
        // during inflate would return the parent, and bind would then cast the wrong view.
        View root = inflater.inflate(R.layout.item_snow_color_curve, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must not be null, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return ItemSnowColorCurveBinding.bind(root);
    }

    @Override
    @NonNull
    public SnowCircleButton getRoot() {
        return this.root;
    }
}
