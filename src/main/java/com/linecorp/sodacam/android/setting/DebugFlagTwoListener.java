/*
 * Copies a debug toggle's checked state into the shared DebugSettings2 instance through
 * setShowMale; the activity argument is ignored.
 */
package com.linecorp.sodacam.android.setting;

import android.widget.CompoundButton;

import unnamed.DebugSettings2;

class DebugFlagTwoListener implements CompoundButton.OnCheckedChangeListener {

    DebugFlagTwoListener(SettingDebugActivity effectActivity) {
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        DebugSettings2.getInstance().setShowMale(b);
    }
}
