/*
 * Holds studio screen state: a visibility flag that starts false, is pushed by show and hide and
 * is observed through visibilityObservable, plus the selected template id, template map and search
 * text.
 */
package com.linecorp.sodacam.android.studio

import androidx.lifecycle.ViewModel
import com.linecorp.sodacam.android.studio.data.Template
import java.util.HashMap
import io.reactivex.Observable
import unnamed.StateSubject

class StudioViewModel : ViewModel() {
    private val visibilitySubject = StateSubject.createDefault(false)
    
    var selectedTemplateId: Long = -1
    
    var templateMap: HashMap<Long, Template>? = null
    
    var searchText : String = ""
    val visibilityObservable: Observable<Boolean>
        get() = visibilitySubject

    fun show() {
        visibilitySubject.onNext(true)
    }

    fun hide() {
        visibilitySubject.onNext(false)
    }

    fun clearSelection() {
        // -1 marks no selection.
        selectedTemplateId = -1
        templateMap = null
    }
}
