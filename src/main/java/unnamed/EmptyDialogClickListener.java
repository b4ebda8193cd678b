/*
 * Dialog click listener that does nothing for any button; the controller given to the constructor
 * is not kept.
 */
package unnamed;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    EmptyDialogClickListener(final CameraTakeController controller) {
        super();
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}
