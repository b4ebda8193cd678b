/*
 * Enumerates rendering kinds; SkinTone uses SKIN_TONE as its default.
 */
package com.fendezo.common.beauty.domain.model

enum class RenderType {
    DISTORTION,
    SKIN_SMOOTH,
    PARTIAL_SMOOTH,
    TONE_UP,
    SKIN_TONE_UP,
    SKIN_TONE,
    EYE_LIGHT,
    MAKEUP,
    SKIN_TEXTURE,
    OIL_REMOVER,
    CLARITY,
    BLEMISH,
    SKIN,
    RETOUCH,
    EYE
}
