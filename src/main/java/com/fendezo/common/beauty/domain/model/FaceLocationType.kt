/*
 * Face regions keyed by a distortion name prefix. For example, "nose_width" maps to NOSE. Because
 * NONE is checked first with the pattern "_", unmatched names and names starting with "_" both map
 * to NONE.
 */
package com.fendezo.common.beauty.domain.model

enum class FaceLocationType(val prefix: String) {

    NONE(""), RATIO_FACE("ratioface"), FACE("face"), EYE("eye"), EYEBROW("eyebrow"), NOSE("nose"), MOUTH("mouth");

    fun isNone() = this === NONE

    companion object {

        fun findByDistortionName(distortionName: String): FaceLocationType =
            values().find { distortionName.startsWith("${it.prefix}_") } ?: NONE
    }
}
