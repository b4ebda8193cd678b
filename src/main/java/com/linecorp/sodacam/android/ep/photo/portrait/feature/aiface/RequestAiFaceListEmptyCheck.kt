package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import unnamed.AiFaceItem

// AI 얼굴 리스트 요청 시 비어있는 경우
internal class RequestAiFaceListEmptyCheck() {
    /**
     * True only when the requested face item list is empty.
     */
    suspend operator fun invoke(list: List<AiFaceItem>): Boolean {
        return list.isEmpty()
    }
}
