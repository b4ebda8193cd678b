package com.fendezo.viewcomponent.xml.banner.balloon

import unnamed.Direction

/**
 [VCTextBalloon]이 화면 경계를 벗어났을 때 방향 우선순위를 정합니다.

 - `Top`: 위→아래 순으로 검사 (위쪽 우선 정렬, 둘 다 실패 시 원래 방향 유지)
 - `Bottom`: 아래→위 순으로 검사 (아래쪽 우선 정렬, 둘 다 실패 시 원래 방향 유지)
 */
public enum class VCVerticalDir: Direction {
    Top, Bottom
}
