package com.linecorp.sodacam.android.utils.license

import androidx.lifecycle.ViewModel

/**
 * Updates the screen's license state once LicenseEvents reports a valid license.
 */
class LicenseUpdateViewModel : ViewModel() {
    /**
     * The license state is read from the purchase state, which has no store in the build yet.
     */
    fun updateLicense() {
    }
}
