/*
 * Reports whether a category list is empty, returning true only when it has no elements.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import unnamed.EPAiFaceCategory

// 카테고리 리스트가 비어있는 경우
internal class AiFaceListEmptyCheck() {
    suspend operator fun invoke(list: List<EPAiFaceCategory>): Boolean {
        return list.isEmpty()
    }
}
