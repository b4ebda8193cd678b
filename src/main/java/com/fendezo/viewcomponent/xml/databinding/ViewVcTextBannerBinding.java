/*
 * A ViewBinding whose getRoot hands back the stored View; it declares no children or factories.
 */
package com.fendezo.viewcomponent.xml.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewVcTextBannerBinding implements ViewBinding {
    private View root;

    @NonNull
    @Override
    public View getRoot() {
        return this.root;
    }
}
