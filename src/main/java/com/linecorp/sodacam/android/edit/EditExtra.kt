package com.linecorp.sodacam.android.edit

import com.linecorp.sodacam.android.kuru.sticker.EffectProviderType
import java.io.File

/** What an edit confirm carries beyond its mode and render layouts. */
sealed class EditExtra {

    /** The AI face effect's provider. */
    data class Effect(val provider: EffectProviderType) : EditExtra()

    /** The background-extension result file (null while nothing is generated). */
    data class Expansion(val file: File?) : EditExtra()
}
