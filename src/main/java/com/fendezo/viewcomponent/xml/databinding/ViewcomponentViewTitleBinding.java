/*
 * The smallest possible ViewBinding: a private root View and the getRoot method that returns it.
 */
package com.fendezo.viewcomponent.xml.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewcomponentViewTitleBinding implements ViewBinding {
    private View root;

    @NonNull
    @Override
    public View getRoot() {
        return this.root;
    }
}
