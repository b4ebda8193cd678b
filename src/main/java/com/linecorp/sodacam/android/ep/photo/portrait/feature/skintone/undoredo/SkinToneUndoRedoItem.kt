/*
 * Models undo/redo history entries for skin tone edits as a sealed interface with two cases, each
 * naming its label string resource; the closed set lets callers' `when` over items stay
 * exhaustive.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.undoredo

import com.linecorp.sodacam.android.ep.model.EPSkinToneType
import com.fendezo.soda.android.R

sealed interface SkinToneUndoRedoItem {

    val labelResId: Int

    data class Manual(
        val coolWarm: Float,
        val toneUpDown: Float,
    ) : SkinToneUndoRedoItem {

        override val labelResId: Int
            get() = R.string.edit_undoredo_manualskintone
    }

    /**
     * Holds both values so an undo can reapply oldValue and a redo newValue for the same type.
     */
    data class Auto(
        val type: EPSkinToneType,
        val oldValue: Float,
        val newValue: Float,
    ) : SkinToneUndoRedoItem {

        override val labelResId: Int
            get() = R.string.edit_undoredo_autoskintone
    }

    // Every skin tone item counts as a VIP feature.
    val isVip: Boolean
        get() = true
}
