package com.linecorp.kuru.stamp

/**
 * gizmo 이미지 경로를 얻기 위한 콜백 인터페이스
 */
interface GizmoCallback {
    /**
     * @param type gizmo 종류
     * @param selected 선택 상태 여부
     * @return gizmo asset file path
     */
    fun getGizmoPath(type: Int, selected: Boolean): String
}
