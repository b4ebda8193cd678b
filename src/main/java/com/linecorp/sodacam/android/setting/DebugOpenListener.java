/*
 * Click handler that opens the debug settings screen, using the stored SettingActivity as the
 * context that launches it.
 */
package com.linecorp.sodacam.android.setting;

import android.view.View;

class DebugOpenListener implements View.OnClickListener {
    final SettingActivity settingActivity;

    DebugOpenListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        SettingDebugActivity.start(settingActivity);
    }
}
