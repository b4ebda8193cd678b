/*
 * Checkbox listener that stores each checked-state change as the watermark filter-name flag in
 * DebugSettings2; it holds no reference to the activity.
 */
package com.linecorp.sodacam.android.setting;

import android.widget.CompoundButton;

import unnamed.DebugSettings2;

class WaterMarkFilterNameListener implements CompoundButton.OnCheckedChangeListener {
    WaterMarkFilterNameListener(SettingDebugActivity settingDebugActivity) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DebugSettings2.getInstance().setWaterMarkFilterName(isChecked);
    }
}
