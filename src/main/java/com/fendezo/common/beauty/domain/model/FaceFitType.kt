/*
 * Two fitting modes with no properties: face fitting and makeup.
 */
package com.fendezo.common.beauty.domain.model

enum class FaceFitType() {
    FACE_FITTING,
    MAKE_UP,
}
