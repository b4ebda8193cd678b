/*
 * Loads the open-source license text from the app's assets in the background and shows it in the
 * license activity. executeExceptionSafely picks an asset by the current region, reads it whole
 * into the activity's licenseContent field and returns a flag. onResult copies licenseContent into
 * licenseText only when that flag is true, so the two methods share data only through that
 * activity field.
 */
package com.linecorp.sodacam.android.setting;

import java.io.IOException;
import java.io.InputStream;

import com.linecorp.sodacam.android.utils.StringUtils2;
import com.linecorp.sodacam.android.utils.concurrent.AsyncCommand;

import unnamed.RegionHolder;

class LicenseLoadTask implements AsyncCommand {
    final SettingOpenSourceLicenseActivity activity;

    LicenseLoadTask(SettingOpenSourceLicenseActivity settingOpenSourceLicenseActivity) {
        this.activity = settingOpenSourceLicenseActivity;
    }

    @Override
    public boolean executeExceptionSafely() throws Exception {
        InputStream is = null;

        try {
            // Only the CHINA and GLOBAL regions select an asset, each opening a different file.
            switch (RegionHolder.region) {
                case CHINA:
                    is = activity.getAssets().open("License_SNOW_SODA_Android_For.China.txt");
                    break;

                case GLOBAL:
                    is = activity.getAssets().open("License_SNOW_SODA_Android.txt");
                    break;
            }

            // The buffer is sized from available() and filled by a single read, then decoded with
            // the platform default charset.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            activity.licenseContent = new String(buffer);
        } catch (IOException e) {
            SettingOpenSourceLicenseActivity.LOG.warn("IOException readLicenseFile : " + "license_ycon_android.txt");
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    return false;
                }
            }
        }

        return StringUtils2.isBlank(activity.licenseContent);
    }

    @Override
    public void onResult(boolean success, Exception exception) {
        if (success) {
            activity.licenseText.setText(activity.licenseContent);
        }
    }
}
