package com.naver.gfpsdk.provider.internal.admute

/** The step that the ad-mute view shows: the ad choices button, the confirm question, the reasons, or the blocked note. */
internal enum class Status {
    IDLE,
    CONFIRM,
    FEEDBACK,
    BLOCKED
}
