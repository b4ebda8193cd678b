/*
 * Mission kinds, each annotated with a JSON name equal to its constant name.
 */
package com.linecorp.sodacam.android.style.model

import unnamed.JsonFieldOption

enum class MissionType {
    @JsonFieldOption(name = "NONE")
    NONE, // 미션 없음

    @JsonFieldOption(name = "THUMBNAIL")
    THUMBNAIL,

    @JsonFieldOption(name = "UPDATE")
    UPDATE
}
