/*
 * Has a single private View field as its root, returned by getRoot as ViewBinding requires.
 */
package com.fendezo.viewcomponent.xml.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewVcVideoTrimBarBinding implements ViewBinding {
    private View root;

    @NonNull
    @Override
    public View getRoot() {
        return this.root;
    }
}
