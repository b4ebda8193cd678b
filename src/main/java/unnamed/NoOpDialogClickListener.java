/*
 * Dialog click listener that ignores every click; it does not keep the DialogHost passed to its
 * constructor.
 */
package unnamed;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    NoOpDialogClickListener(DialogHost host) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
