/*
 * Declares the typed binding for the video edit progress layout. It exposes the RelativeLayout
 * root, a LinearLayout container and a RingProgressBar, each set once through the protected
 * constructor, and it defines no inflate helpers.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.camera.widget.RingProgressBar;

public abstract class GalleryEndVideoEditProgressLayoutBinding extends ViewDataBinding {
    @NonNull
    public final RingProgressBar progressBar;
    @NonNull
    public final LinearLayout progressContainer;
    @NonNull
    public final RelativeLayout rootLayout;
    /**
     * Takes rootLayout first, then progressBar and progressContainer, which differs from the field
     * order above.
     */
    protected GalleryEndVideoEditProgressLayoutBinding(Object _bindingComponent, View _root,
            int _localFieldCount, RelativeLayout rootLayout, RingProgressBar progressBar,
            LinearLayout progressContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
        this.progressContainer = progressContainer;
        this.rootLayout = rootLayout;
    }
}
