/*
 * Shows or dismisses dialogs without letting errors escape. A null dialog is ignored, nothing
 * happens while the given activity is finishing, and exceptions from show or dismiss are printed
 * rather than thrown. The one-argument forms pass a null activity, so for them only the
 * null-dialog check applies.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

public abstract class DialogUtils {
    public static void dismissDialog(DialogInterface dialogInterface) {
        dismissDialogIfActive(dialogInterface, null);
    }

    public static void showDialog(Dialog dialog) {
        showDialogIfActive(dialog, null);
    }

    public static void dismissDialogIfActive(DialogInterface dialog, Activity activity) {
        if (dialog != null) {
            if (activity == null || !activity.isFinishing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void showDialogIfActive(Dialog dialog, Activity activity) {
        if (dialog != null) {
            if (activity != null) {
                if (activity.isFinishing()) {
                    return;
                }
            }
            Window window = dialog.getWindow();
            if (window != null) {
                // ColorDrawable(0) is fully transparent, so only the dialog's own content shows,
                // with the screen behind it dimmed to 30%.
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.getAttributes().dimAmount = 0.3f;
            }
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
