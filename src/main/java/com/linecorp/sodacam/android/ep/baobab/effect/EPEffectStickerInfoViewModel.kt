/*
 * Holds sticker-effect state for a view model: a category that only this class can change, a
 * visibility flag carried by a subject that starts at false, a Compose-observable trigger state,
 * and a pending flag that can be shared across threads.
 */
package com.linecorp.sodacam.android.ep.baobab.effect

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.linecorp.kale.android.camera.shooting.sticker.FaceDistortionType
import com.linecorp.kale.android.camera.shooting.sticker.StickerCategoryType
import com.linecorp.kale.android.camera.shooting.sticker.TriggerType
import io.reactivex.subjects.BehaviorSubject as we0
import java.util.concurrent.atomic.AtomicBoolean

class EPEffectStickerInfoViewModel : ViewModel() {
    var category: StickerCategoryType = StickerCategoryType.IMAGE_EDIT
        private set

    /**
     * Starting with false gives each new subscriber a value at once, and setVisible pushes every
     * value, repeats included.
     */
    private val visibleSubject = we0.createDefault(false)

    private val triggerState = mutableStateOf<TriggerType?>(TriggerType.NULL)

    val pending = AtomicBoolean(false)

    fun setVisible(value: Boolean) {
        visibleSubject.onNext(value)
    }

    fun getStickerLimit(stickerId: Long, distortionType: FaceDistortionType): Int? {
        return 100
    }
}
