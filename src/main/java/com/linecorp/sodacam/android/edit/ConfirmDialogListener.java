/*
 * Dialog button handler that closes the editor. It ignores which button was pressed, so it must be
 * attached only to the confirming button.
 */
package com.linecorp.sodacam.android.edit;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final EditLayout editLayout;

    ConfirmDialogListener(EditLayout editLayout) {
        this.editLayout = editLayout;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        editLayout.closeEdit();
    }
}
