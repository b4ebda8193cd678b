/*
 * Accepts any throwable, including null, and does nothing with it.
 */
package com.linecorp.sodacam.android.camera.view

val SplashFinishErrorIgnorer = { _: Throwable? ->
    // 에러는 별도 처리 없이 무시합니다.
}
