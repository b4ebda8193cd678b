package com.linecorp.sodacam.android.camera.view

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Activity-scoped flag of the combine (split-screen) style: whether a combine style is on. The
 * camera screen leaves the combined pick when it turns off and shows the split-screen guide once
 * it is on.
 */
class CombineStyleViewModel : ViewModel() {

    /**
     * Off until a combine style is turned on.
     */
    private val combineStyleOn: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    fun isCombineStyleOn(): Observable<Boolean> = combineStyleOn.hide()
}
