package com.linecorp.sodacam.android.ep.common.touchprevent

/**
 * When several sources set modes, Prevent outranks Intercept, and None applies only when no source
 * holds another mode.
 */
enum class EditTouchMode {
    Intercept,  // 터치가 touchable 뷰 밖이면 리스너에 알리고, 터치는 그대로 전달합니다.
    Prevent,    // 터치가 touchable 뷰 밖이면 터치를 가로챕니다.
    None,
}
