package com.linecorp.sodacam.android.edit.beauty

/**
 * Which face the beauty sliders and makeup lists of the editor act on: the face selected in the
 * face guide (BeautyDefaults' selected index; -1 when none is picked, meaning every face).
 */
object BeautyEditConstants {
    val sliderPowerType = SliderTarget()

    class SliderTarget {
        /** The track id whose slider powers are read and written. */
        fun current(): Int = BeautyDefaults.getSelectedIndex()
    }

    /** The track id the editor's applied lists are read for. */
    fun getDefault(): Int = BeautyDefaults.getSelectedIndex()
}
