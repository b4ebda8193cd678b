package com.fendezo.viewcomponent.xml.banner.balloon

/**
 * [VCBalloon] 및 [VCBalloon]에 표시될 [UIImage] 또는 [VCText]가 어떻게
 * 정렬될 수 있을지를 나타냅니다.
 *
 * @property vertical (읽기 전용) 정렬 시 방향이 세로 방향이면 `true`, 가로 방향이면 `false`
 * @property horizontal (읽기 전용) 정렬 시 방향이 가로 방향이면 `true`, 세로 방향이면 `false`
 * @property Left 말풍선 왼쪽 정렬
 * @property Top 말풍선 위쪽 정렬
 * @property Right 말풍선 오른쪽 정렬
 * @property Bottom 말풍선 아래쪽 정렬
 */
public enum class VCBalloonAlignment(val vertical: Boolean, val horizontal: Boolean) {
    /**
     * Left and Right lie on the horizontal axis, and Top and Bottom on the vertical one. Every
     * entry sets exactly one flag, so vertical is always the opposite of horizontal.
     */
    Left(vertical = false, horizontal = true),
    Top(vertical = true, horizontal = false),
    Right(vertical = false, horizontal = true),
    Bottom(vertical = true, horizontal = false)
}
