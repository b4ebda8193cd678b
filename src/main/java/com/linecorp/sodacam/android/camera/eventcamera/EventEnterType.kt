/*
 * Enumerates how the event camera was entered, with NONE as the fallback value.
 */
package com.linecorp.sodacam.android.camera.eventcamera

//======= 이벤트 파라미터용입니다.

enum class EventEnterType {
    NONE, COLLECTION, LIST, SCHEME, DETAIL
}
