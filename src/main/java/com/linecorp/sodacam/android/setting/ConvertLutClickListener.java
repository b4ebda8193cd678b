/*
 * Starts the LUT conversion in the background on each click; the debug activity passed to the
 * constructor is not kept.
 */
package com.linecorp.sodacam.android.setting;

import android.view.View;

import com.linecorp.sodacam.android.utils.concurrent.SafeAsyncTaskEx;

class ConvertLutClickListener implements View.OnClickListener {

    ConvertLutClickListener(SettingDebugActivity settingDebugActivity) {
    }

    @Override
    public void onClick(View v) {
        // A new task and wrapper are built for every click, so repeated clicks start separate
        // runs.
        new SafeAsyncTaskEx(new LutConvertTask(this)).execute();
    }
}
