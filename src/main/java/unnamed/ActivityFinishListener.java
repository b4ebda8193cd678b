/*
 * Dialog button listener that closes the captured activity only when it was built with the flag
 * set; it ignores which dialog and which button were clicked.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/** Finishes the activity on click when requested. */
final class ActivityFinishListener implements DialogInterface.OnClickListener {
    final boolean finishActivity;
    final Activity activity;

    ActivityFinishListener(boolean finishActivity, Activity activity) {
        this.finishActivity = finishActivity;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // With the flag false, a click does nothing here.
        if (finishActivity) {
            activity.finish();
        }
    }
}
