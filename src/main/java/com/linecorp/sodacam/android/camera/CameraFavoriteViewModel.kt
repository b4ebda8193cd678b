/*
 * Holds two boolean UI states, visibility and selection, in behavior subjects that both start at
 * false, so each new subscriber at once gets the latest value. Writes go through the f3b-typed
 * views, and reads go through the Observable views or isVisible.
 */
package com.linecorp.sodacam.android.camera

import androidx.lifecycle.ViewModel
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Observable
import io.reactivex.subjects.Subject as f3b

class CameraFavoriteViewModel : ViewModel() {
    private val visibleSubject = BehaviorSubject.createDefault(false)
    private val selectedSubject = BehaviorSubject.createDefault(false)

    val selectedObservable: Observable<Boolean>
        get() = selectedSubject

    val visibleObservable: Observable<Boolean>
        get() = visibleSubject

    val selectedSubject1: f3b<Boolean>
        get() = selectedSubject

    val visibleSubject1: f3b<Boolean>
        get() = visibleSubject

    /**
     * The elvis fallback only satisfies the nullable value type, because the subject is created
     * with a default and so always holds a value.
     */
    fun isVisible(): Boolean = visibleSubject.value ?: false

    fun `setSelected`(isSelected: Boolean) {
        selectedSubject1.onNext(isSelected)
    }

    fun `setVisible`(isVisible: Boolean) {
        visibleSubject1.onNext(isVisible)
    }
}
