/*
 * Binds SplashFragment's views by id and wires the close button and link area to the fragment's
 * click handlers through SafeClickListener. Each lookup uses Utils.findRequiredView, so a layout
 * missing any of these ids fails at bind time with the quoted field description. The binding keeps
 * its own references to the two clickable views so unbind can detach their listeners; the
 * fragment's view fields are left as they are.
 */
package com.linecorp.sodacam.android.splash;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.fendezo.soda.android.R;

import unnamed.SafeClickListener;
import butterknife.internal.Utils;

public class SplashFragment_ViewBinding implements Unbinder {
    private View linkActionView;
    private View closeButtonView;

    public SplashFragment_ViewBinding(SplashFragment target, View source) {
        target.splashImage = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'splashImage'", ImageView.class);
        // Looked up once, cast for the fragment's field, and kept in closeButtonView for unbind.
        View view = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn' and method 'onClickCloseButton'");
        target.closeBtn = Utils.castView(view, R.id.closeBtn, "field 'closeBtn'", TextView.class);
        closeButtonView = view;
        view.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                target.onClickCloseButton(v);
            }
        });
        // The same view is stored both on the fragment and in this binding.
        linkActionView = target.linkActionView = Utils.findRequiredView(source, R.id.linkActionView, "field 'linkActionView' and method 'onClickLinkView'");
        linkActionView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                target.onClickLinkView(v);
            }
        });
        target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", AVFMediaPlayer.class);
        target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
        target.cutout = Utils.findRequiredView(source, R.id.cutout_space, "field 'cutout'");
    }

    /**
     * Each reference is nulled after detaching, so a second unbind does nothing.
     */
    @Override
    public void unbind() {
        if(closeButtonView != null) {
            closeButtonView.setOnClickListener(null);
            closeButtonView = null;
        }
        if(linkActionView != null) {
            linkActionView.setOnClickListener(null);
            linkActionView = null;
        }
    }
}
