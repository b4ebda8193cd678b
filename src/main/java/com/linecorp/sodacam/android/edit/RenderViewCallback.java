/*
 * First-render listener for the edit render view. When the first frame starts, it saves a beauty
 * touch snapshot. When that frame ends, it hides and clears the placeholder preview image,
 * dismisses the progress dialog and restores the saved edit state.
 */
package com.linecorp.sodacam.android.edit;

import android.view.View;

import com.linecorp.sodacam.android.renderer.BaseRenderView;

class RenderViewCallback implements BaseRenderView.FirstRenderListener {
    final EditLayout editLayout;

    RenderViewCallback(EditLayout editLayout) {
        this.editLayout = editLayout;
    }

    @Override
    public void onFirstFrameStart() {
        editLayout.renderView.saveBeautyTouchSnapshot();
    }

    @Override
    public void onFirstFrameEnd() {
        editLayout.previewImageView.setVisibility(View.GONE);
        // Clearing the image lets the placeholder bitmap be freed once the render view shows the
        // photo.
        editLayout.previewImageView.setImageBitmap(null);
        editLayout.progressDig.dismissProgress();
        editLayout.restoreState(editLayout.savedState);
    }
}
