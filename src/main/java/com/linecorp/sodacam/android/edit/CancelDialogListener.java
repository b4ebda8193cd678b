/*
 * Dialog button handler that clears the layout's closing flag, so a declined close no longer marks
 * the editor as closing.
 */
package com.linecorp.sodacam.android.edit;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final EditLayout editLayout;

    CancelDialogListener(EditLayout editLayout) {
        this.editLayout = editLayout;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        editLayout.closing = false;
    }
}
