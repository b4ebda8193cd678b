/*
 * Four states declared with no values or behaviour attached.
 */
package com.linecorp.sodacam.android.edit.view.video.codec

enum class Status {
    NONE,
    RETRY,
    CONSUME,
    EOF
}
