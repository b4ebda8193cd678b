/*
 * Handles the gallery end action bar for a GalleryViewFragment. Delete refreshes the bottom view.
 * Share closes the share panel if it is visible and starts a share otherwise, then notifies low
 * memory and refreshes the bottom view.
 */
package unnamed;

import android.view.View;

import com.linecorp.sodacam.android.gallery.galleryend.view.GalleryEndActionView;

class GalleryPanelListener implements GalleryEndActionView.ActionListener {
    final GalleryViewFragment fragment;

    GalleryPanelListener(GalleryViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDeleteClicked() {
        fragment.bottomView.refresh();
    }

    @Override
    public void onShareClicked() {
        if(fragment.bottomShareView.getVisibility() == View.VISIBLE){
            fragment.hideShareView();
        }else{
            fragment.startShare();
        }
        fragment.controller.notifyLowMemory();
        fragment.bottomView.refresh();
    }
}
