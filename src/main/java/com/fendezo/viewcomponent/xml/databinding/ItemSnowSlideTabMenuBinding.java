/*
 * Holds a ConstraintLayout as the root of a view binding; getRoot returns that field typed as
 * ConstraintLayout, so callers need no cast.
 */
package com.fendezo.viewcomponent.xml.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemSnowSlideTabMenuBinding implements ViewBinding {
    private ConstraintLayout root;

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }
}
