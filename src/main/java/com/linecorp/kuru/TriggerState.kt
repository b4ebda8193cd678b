/*
 * Keeps one set of four BehaviorSubject flags for each face id from 0 to HumanModel.getMaxFace().
 * Each flag starts false, so a subscriber gets the latest value at once. updateState pushes all
 * four flags for one face together.
 */
package com.linecorp.kuru

import com.linecorp.kale.android.camera.shooting.sticker.HumanModel

import io.reactivex.subjects.BehaviorSubject

class TriggerState {
    class ChangedState {
        val mouthChanged = BehaviorSubject.createDefault<Boolean>(false)
        val eyeBlinked = BehaviorSubject.createDefault<Boolean>(false)

        val headPitch = BehaviorSubject.createDefault<Boolean>(false)
        val browJump = BehaviorSubject.createDefault<Boolean>(false)
    }

    val stateMap = run {
        val map: HashMap<Int, ChangedState> = hashMapOf()
        val maxFace = HumanModel.getMaxFace()
        if (maxFace >= 0) {
            // The range is inclusive, so a maxFace of 2 gives ids 0, 1 and 2, and a negative
            // maxFace leaves the map empty.
            for (i in 0..maxFace) {
                map[i] = ChangedState()
            }
        }
        map.toMap()
    }

    fun updateState(faceId: Int, mouth: Boolean, eye: Boolean, head: Boolean, brow: Boolean) {
        // Face ids outside the map are ignored.
        stateMap[faceId]?.let {
            it.mouthChanged.onNext(mouth)
            it.eyeBlinked.onNext(eye)
            it.headPitch.onNext(head)
            it.browJump.onNext(brow)
        }
    }
}
