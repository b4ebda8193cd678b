/*
 * Serves as the click handler for the OK button of the error dialog that PlayerStateListener
 * shows.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view;

import android.content.DialogInterface;

class ErrorDialogClickListener implements DialogInterface.OnClickListener {

    ErrorDialogClickListener(PlayerStateListener listener) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
