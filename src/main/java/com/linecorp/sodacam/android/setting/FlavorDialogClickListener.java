/*
 * Dialog button listener that hands the confirmation to FlavorInfo.FLAVOR.onConfirm with the
 * stored SettingActivity, whichever button index arrives.
 */
package com.linecorp.sodacam.android.setting;

import android.content.DialogInterface;

import com.linecorp.sodacam.android.utils.FlavorInfo;

class FlavorDialogClickListener implements DialogInterface.OnClickListener {
    final SettingActivity settingActivity;

    FlavorDialogClickListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FlavorInfo.FLAVOR.onConfirm(settingActivity);
    }
}
