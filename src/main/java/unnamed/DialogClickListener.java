/*
 * Handles dialog button clicks by doing nothing, whatever the button index, and keeps no reference
 * to the controller it is given.
 */
package unnamed;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
    DialogClickListener(CameraTakeController cameraTakeController) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {

    }
}
