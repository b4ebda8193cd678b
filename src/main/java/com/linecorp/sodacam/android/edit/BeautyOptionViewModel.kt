package com.linecorp.sodacam.android.edit

import androidx.lifecycle.ViewModel
import io.reactivex.subjects.BehaviorSubject

/**
 * Whether the beauty option of the gallery edit is on; the edit screen reports it with the beauty
 * confirm ("BMP").
 */
class BeautyOptionViewModel : ViewModel() {

    private val enabledSubject = BehaviorSubject.createDefault(false)

    fun isEnabled(): Boolean = enabledSubject.value == true

    fun setEnabled(enabled: Boolean) {
        enabledSubject.onNext(enabled)
    }
}
