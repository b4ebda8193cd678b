package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import unnamed.EPAiFaceCategory

// 카테고리 리스트 요청 시 비어있는 경우
internal class RequestCategoryListEmptyCheck() {
    /**
     * True only when the requested category list is empty.
     */
    suspend operator fun invoke(list: List<EPAiFaceCategory>): Boolean {
        return list.isEmpty()
    }
}
