/*
 * Runnable that dismisses the GalleryEndView progress dialog only while a dismiss is still
 * pending, clearing the flag first so a repeated run does nothing.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view;

class DismissDialogRunnable implements Runnable {
    final GalleryEndView galleryEndView;

    DismissDialogRunnable(GalleryEndView galleryEndView) {
        this.galleryEndView = galleryEndView;
    }

    @Override
    public void run() {
        if (galleryEndView.dismissPending) {
            galleryEndView.dismissPending = false;
            galleryEndView.progressDialog.dismiss();
        }
    }
}
