/*
 * Forwards a debounced click on the close view to the splash dialog fragment's close handler.
 */
package com.linecorp.sodacam.android.splash;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CloseClickListener extends DebouncingOnClickListener {
    final SplashDialogFragment fragment;

    CloseClickListener(SplashDialogFragment_ViewBinding apiDemoActivity_viewBinding, SplashDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        // The butterknife base class calls doClick only for clicks that pass its debounce.
        fragment.onClickCloseButton(view);
    }
}
