/*
 * Hides or shows the gallery end bar's containers and root view in response to blur-effect
 * callbacks, calling into GalleryEndBarController and reading its model. Enabling blur hides the
 * containers, and stopping blur restores both the containers and the root. Preview hides the root
 * in share mode and otherwise shows it and refreshes the count text. Disabling blur leaves
 * visibility untouched.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view;

import android.view.View;

import unnamed.GalleryBlurEffectListener;

class ControlsVisibilityListener extends GalleryBlurEffectListener {

    final GalleryEndBarController holder;

    ControlsVisibilityListener(GalleryEndBarController holder) {
        this.holder = holder;
    }

    @Override
    public void onBlurEnabledChanged(boolean enabled) {
        if (enabled) {
            holder.hideContainers();
        }
    }

    @Override
    public void onBlurStop() {
        holder.showContainers(true);
        holder.rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBlurReset() {
        if (holder.model.runFromSendAction) {
            holder.showContainers(true);
        }
    }

    @Override
    public void onBlurPreview() {
        if (holder.model.isShareMode()) {
            holder.rootView.setVisibility(View.GONE);
        } else {
            holder.rootView.setVisibility(View.VISIBLE);
            holder.updateCountText();
        }
    }

    @Override
    public void onBlurRevert() {
        holder.updateCountText();
    }
}
