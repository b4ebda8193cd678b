/*
 * Dialog button listener that does nothing when pressed; its constructor argument is dropped and
 * no field is kept.
 */
package com.linecorp.sodacam.android.setting;

import android.content.DialogInterface;

class EmptyDialogClickListener2 implements DialogInterface.OnClickListener {
    EmptyDialogClickListener2(SettingActivity settingActivity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
