/*
 * Dialog button listener whose onClick takes no action; the activity, the dialog and the button
 * index all go unused.
 */
package com.linecorp.sodacam.android.setting;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {

    EmptyDialogClickListener(SettingActivity settingActivity) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
