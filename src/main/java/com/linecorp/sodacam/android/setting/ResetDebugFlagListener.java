/*
 * Dialog button listener that switches off the save-location-info setting in SettingPreference on
 * any button press; the activity argument is not kept.
 */
package com.linecorp.sodacam.android.setting;

import android.content.DialogInterface;

import com.linecorp.sodacam.android.infra.preference.SettingPreference;

class ResetDebugFlagListener implements DialogInterface.OnClickListener {
    ResetDebugFlagListener(SettingActivity settingActivity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingPreference.getInstance().setSaveLocationInfo(false);
    }
}
