package com.linecorp.sodacam.android.splash;

import android.view.View;

import unnamed.OnLoadListener;

/**
 * Forwards clicks to the fragment's link handler. The binding argument is not kept.
 */
class LinkClickListener extends OnLoadListener {
    final SplashFragment fragment;

    LinkClickListener(SplashFragment_ViewBinding apiDemoActivity_viewBinding, SplashFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onClickLinkView(view);
    }
}
