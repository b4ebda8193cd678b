/*
 * Tracks whether the device is in table mode in a behavior subject that starts at false.
 * setTableMode writes the value, isTableMode reads the latest one, and getTableModeObservable
 * hands out de-duplicated updates.
 */
package com.linecorp.sodacam.android.camera

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Observable
import unnamed.composeObservableObserveOnMain

class FoldStateViewModel : androidx.lifecycle.ViewModel() {
    private val tableModeSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    fun `setTableMode`(isTableMode: Boolean) {
        tableModeSubject.onNext(isTableMode)
    }

    fun  getTableModeObservable(): Observable<Boolean> {
        // Each call builds a new chain, so a repeated true reaches each subscriber only once.
        return tableModeSubject.distinctUntilChanged().composeObservableObserveOnMain()
    }

    fun `isTableMode`(): Boolean {
        return tableModeSubject.value ?: false
    }

}
