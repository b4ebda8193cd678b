/*
 * Holds display state for an enhance guide as LiveData fields and relays its enhance and close
 * clicks as Rx events: the click handlers push Unit into private subjects that callers observe
 * through the read-only streams.
 */
package com.linecorp.sodacam.android.edit.enhance

import android.graphics.drawable.Drawable
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fendezo.soda.android.R
import io.reactivex.subjects.PublishSubject
import unnamed.ResourceUtils
import io.reactivex.Observable as l08

@StabilityInferred(parameters = 0)
class EnhanceGuideViewModel : ViewModel() {
    /**
     * A PublishSubject replays nothing, so a click made before anyone subscribes is lost.
     */
    private val enhanceSubject = PublishSubject.create<Unit>()
    private val closeSubject = PublishSubject.create<Unit>()

    val thumbnail = MutableLiveData<Drawable?>(ResourceUtils.fromDrawableRes(R.drawable.enhance_popup_thumbnail))
    val title = MutableLiveData<String>("")
    val description = MutableLiveData<String>("")
    val buttonText = MutableLiveData<String>("")

    val enhanceEvents: l08<Unit> = enhanceSubject
    val closeEvents: l08<Unit> = closeSubject

    fun onEnhanceClick() {
        enhanceSubject.onNext(Unit)
    }

    fun onCloseClick() {
        closeSubject.onNext(Unit)
    }
}
