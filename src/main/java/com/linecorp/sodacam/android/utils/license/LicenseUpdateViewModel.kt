package com.linecorp.sodacam.android.utils.license

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Updates the screen's license state once LicenseEvents reports a valid license.
 */
class LicenseUpdateViewModel : ViewModel() {
    /** The screen's license updates: true each time the license became valid. */
    private val updates = PublishSubject.create<Boolean>()

    /**
     * Called by the screen (BaseActivity) when LicenseEvents reports a valid license; the screen's
     * license users (the Kuru renderer's tracker) hear it through licenseUpdates.
     */
    fun updateLicense() {
        updates.onNext(true)
    }

    /** The license updates of this screen, as updateLicense reports them. */
    fun licenseUpdates(): Observable<Boolean> = updates.hide()
}
