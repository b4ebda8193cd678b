/*
 * Checkbox listener that writes every checked-state change into the watermark date flag of
 * DebugSettings2; the activity argument is not kept.
 */
package com.linecorp.sodacam.android.setting;

import android.widget.CompoundButton;

import unnamed.DebugSettings2;

class WaterMarkDateListener implements CompoundButton.OnCheckedChangeListener {
    WaterMarkDateListener(SettingDebugActivity settingDebugActivity) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DebugSettings2.getInstance().setWaterMarkDate(isChecked);
    }
}
