package com.linecorp.sodacam.android.camera.view

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Activity-scoped selected sticker of the capture screen, as (sticker id, chosen by the user). It
 * starts with no sticker (id 0, the empty item's id), so the screen's combined top-layer check
 * has a value at once.
 */
class StickerViewModel : ViewModel() {
    private val selectedStickerSubject: BehaviorSubject<Pair<Long, Boolean>> =
        BehaviorSubject.createDefault(Pair(0L, false))

    fun selectedSticker(): Observable<Pair<Long, Boolean>> = selectedStickerSubject.hide()
}
