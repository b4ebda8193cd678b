/*
 * Implements ViewBinding with just a root View field and its getter; there is no bind or inflate
 * here.
 */
package com.fendezo.viewcomponent.xml.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewSnowSlideTabBinding implements ViewBinding {
    private View root;

    @NonNull
    @Override
    public View getRoot() {
        return this.root;
    }
}
