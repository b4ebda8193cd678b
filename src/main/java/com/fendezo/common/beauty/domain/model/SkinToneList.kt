/*
 * Wraps the list of skin tones, empty until assigned.
 */
package com.fendezo.common.beauty.domain.model

class SkinToneList {
    var items: List<SkinTone> = emptyList()
}
