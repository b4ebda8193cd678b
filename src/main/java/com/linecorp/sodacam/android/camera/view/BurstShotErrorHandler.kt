/*
 * Handles a failed burst-shot countdown.
 */
package com.linecorp.sodacam.android.camera.view

import android.view.View

/**
 * 버스트샷 에러 핸들링
 *
 * BurstShotViewModel에 에러를 알리고 카운트 뷰를 숨깁니다.
 */
class BurstShotErrorHandler(private val cameraScreenView: CameraScreenViewEx) : (Throwable?) -> Unit {
    /**
     * The throwable is never read, so every error, null included, follows this same order.
     */
    override fun invoke(e: Throwable?) {
        cameraScreenView.getBurstShotViewModel()!!.onCountdownError()
        cameraScreenView.getBurstShotCountView()!!.visibility = View.GONE
    }
}
