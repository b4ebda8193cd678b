/*
 * Holds beauty items, empty until items is assigned.
 */
package com.fendezo.common.beauty.domain.model

class BeautyList {
    var items = listOf<Beauty>()
}
