/*
 * Exposes the face-guide banner's single TextView, which is also the root of its layout, as
 * bannerText.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ViewEditPhotoFaceGuideBannerBinding extends ViewDataBinding {

    @NonNull
    public final TextView bannerText;

    protected ViewEditPhotoFaceGuideBannerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView bannerText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bannerText = bannerText;
    }
}
