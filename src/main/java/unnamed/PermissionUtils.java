/*
 * Helpers for Android runtime permissions. showPermissionRationale shows a non-cancelable dialog
 * with settings and cancel buttons, using the alert text for a known permission. hasPermission
 * reports whether a permission is granted and treats every permission as granted before Android M.
 */
package unnamed;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.linecorp.sodacam.android.utils.PopupDialog;
import com.fendezo.soda.android.R;

public class PermissionUtils {
    
    public static void showPermissionRationale(Activity activity, String permission,
                                               boolean finishIfCancel) {
        // Runtime permissions exist only from Android M, so older versions get no dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        String message = null;
        // Maps each supported permission to its alert text. A null permission throws
        // NullPointerException here, and any permission not listed leaves message null, which ends
        // the method without a dialog.
        switch (permission) {
            case Manifest.permission.CAMERA:
                message = activity.getString(R.string.common_alert_enablecamera);
                break;
            case Manifest.permission.READ_PHONE_STATE:
                message = activity.getString(R.string.common_alert_enablecamera);
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                message = activity.getString(R.string.common_alert_enablephoto);
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                message = activity.getString(R.string.common_alert_enablelocation);
                break;
            case Manifest.permission.RECORD_AUDIO:
                message = activity.getString(R.string.common_alert_enablemicrophone);
                break;
        }
        if (message == null) {
            return;
        }
        PopupDialog.Builder builder = new PopupDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.camera_more_setting,
                new OpenSettingsListener(activity));
        builder.setNegativeButton(R.string.common_cancel,
                new ActivityFinishListener(finishIfCancel, activity));
        builder.setCancelable(false);
        builder.show();
    }
    
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermission(Context context, String permission) {
        // Before M, permissions are granted at install, so true is returned without calling
        // checkSelfPermission, which exists only from M. @TargetApi covers that guarded call.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
