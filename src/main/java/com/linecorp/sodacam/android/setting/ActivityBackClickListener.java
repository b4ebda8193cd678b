/*
 * Forwards a click on whatever view it is attached to into the license activity's back handling,
 * so the view acts like the back key.
 */
package com.linecorp.sodacam.android.setting;

import android.view.View;

class ActivityBackClickListener implements View.OnClickListener {
    final SettingOpenSourceLicenseActivity activity;

    ActivityBackClickListener(SettingOpenSourceLicenseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
