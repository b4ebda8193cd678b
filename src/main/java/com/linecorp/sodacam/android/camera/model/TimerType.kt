/*
 * Camera timer choices, each carrying an id, a countdown length in seconds, a label string and a
 * drawable resource.
 */
package com.linecorp.sodacam.android.camera.model

import com.fendezo.soda.android.R

enum class TimerType (
    @JvmField var id: Int,
    var second: Int,
    var growthy: String,
    var resourceId: Int
) {
    OFF(0, 0, "OFF", R.drawable.more_timer_default),
    S_3(1, 3, "3S", R.drawable.more_timer_3),
    S_7(2, 7, "7S", R.drawable.more_timer_7),
}
