/*
 * Forwards a debounced click on the link view to the splash dialog fragment's link handler.
 */
package com.linecorp.sodacam.android.splash;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class LinkClickListener extends DebouncingOnClickListener {
    final SplashDialogFragment fragment;

    LinkClickListener(SplashDialogFragment_ViewBinding apiDemoActivity_viewBinding, SplashDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        // The butterknife base class calls doClick only for clicks that pass its debounce.
        fragment.onClickLinkView(view);
    }
}
