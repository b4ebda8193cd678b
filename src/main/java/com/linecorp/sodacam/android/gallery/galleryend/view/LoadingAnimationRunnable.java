/*
 * Delayed runnable that starts the progress animation and shows the loading views, but only if
 * showLoadingAnimation is still true; GalleryEndListener posts it 500 ms ahead and cancels it when
 * loading ends.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fendezo.soda.android.R;

class LoadingAnimationRunnable implements Runnable {
    final GalleryEndView galleryEndView;

    LoadingAnimationRunnable(GalleryEndView galleryEndView) {
        this.galleryEndView = galleryEndView;
    }

    @Override
    public void run() {
        if (galleryEndView.showLoadingAnimation) {
            Animation takeAnim = AnimationUtils.loadAnimation(galleryEndView.owner, R.anim.take_progress_anim);
            galleryEndView.loadingProgress.startAnimation(takeAnim);
            galleryEndView.loadingLayout.setVisibility(View.VISIBLE);
            galleryEndView.loadingProgress.setVisibility(View.VISIBLE);
        }
    }
}
