package com.linecorp.sodacam.android.edit

import androidx.lifecycle.ViewModel
import io.reactivex.subjects.PublishSubject

/**
 * The gallery edit screen's own events that other parts of the screen hear: the GAN skin mode was
 * entered.
 */
class EditViewModel : ViewModel() {

    private val ganSkinEnteredSubject = PublishSubject.create<Boolean>()

    fun onGanSkinEntered(): PublishSubject<Boolean> = ganSkinEnteredSubject
}
