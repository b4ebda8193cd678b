/*
 * Click handler that starts a LutReverseTask through SafeAsyncTaskEx on each click; the activity
 * passed to the constructor is not kept.
 */
package com.linecorp.sodacam.android.setting;

import android.view.View;

import com.linecorp.sodacam.android.utils.concurrent.SafeAsyncTaskEx;

class DebugLutReverseClickListener implements View.OnClickListener {
    DebugLutReverseClickListener(SettingDebugActivity settingDebugActivity) {
    }

    @Override
    public void onClick(View v) {
        new SafeAsyncTaskEx(new LutReverseTask(this)).execute();
    }
}
