package com.fendezo.viewcomponent.xml.banner.balloon

import unnamed.Direction

/**
 [VCTextBalloon]이 화면 경계를 벗어났을 때 방향 우선순위를 정합니다.

 - `Left`: 좌→우 순으로 검사 (왼쪽 우선 정렬, 둘 다 실패 시 원래 방향 유지)
 - `Right`: 우→좌 순으로 검사 (오른쪽 우선 정렬, 둘 다 실패 시 원래 방향 유지)
 */
public enum class VCHorizontalDir: Direction {
    /**
     * Implements Direction, so it can be passed wherever a Direction is expected, as VCVerticalDir
     * can.
     */
    Left, Right
}
