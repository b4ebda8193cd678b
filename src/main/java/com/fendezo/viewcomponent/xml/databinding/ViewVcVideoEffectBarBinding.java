/*
 * Meets the ViewBinding contract with a single private root View returned by getRoot.
 */
package com.fendezo.viewcomponent.xml.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewVcVideoEffectBarBinding implements ViewBinding {
    private View root;

    @NonNull
    @Override
    public View getRoot() {
        return this.root;
    }
}
