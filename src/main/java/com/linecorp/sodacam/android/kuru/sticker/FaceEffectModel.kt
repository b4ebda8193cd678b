/*
 * Describes a face effect as a provider and a type for Moshi parsing, with NULL as a shared empty
 * instance.
 */
package com.linecorp.sodacam.android.kuru.sticker

import com.squareup.moshi.JsonClass as uo6
import unnamed.JsonFieldOption

@uo6(generateAdapter = true)
data class FaceEffectModel constructor(
    @JsonFieldOption(name = "provider") val provider: EffectProviderType = EffectProviderType.NONE,
    @JsonFieldOption(name = "type") val type: FaceEffectTypeModel,
) {
    /**
     * Compares by identity, so an equal but separately built instance is not NULL.
     */
    fun isNull() = this === NULL

    companion object {
        val NULL = FaceEffectModel(EffectProviderType.NONE, FaceEffectTypeModel())
    }
}
