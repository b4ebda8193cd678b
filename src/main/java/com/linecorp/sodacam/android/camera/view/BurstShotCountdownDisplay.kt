/*
 * Renders one burst-shot countdown value on the count view, then tells the view model about it.
 * Zero hides the view and finishes the countdown. Any other value, negatives included, shows that
 * number, so count 3 makes the text "3". Because onCountUpdated runs after the branch, at zero
 * onCountdownFinished is always called before it.
 */
package com.linecorp.sodacam.android.camera.view

import android.view.View

/**
 * 버스트샷 카운트다운
 *
 * 카운트가 0이 되면 카운트 뷰를 숨기고, 그 외에는 카운트를 표시합니다.
 * 어느 경우든 마지막에 BurstShotViewModel에 카운트 갱신을 알립니다.
 */
class BurstShotCountdownDisplay(private val cameraScreenView: CameraScreenViewEx) : (Int) -> Unit {
    override fun invoke(count: Int) {
        cameraScreenView.getBurstShotCountView()!!.run {
            // A running animation is cancelled first so it cannot overwrite the alpha, scale and
            // visibility set below.
            animate().cancel()
            when {
                count == 0 -> {
                    cameraScreenView.getBurstShotCountView()!!.visibility = View.GONE
                    cameraScreenView.getBurstShotViewModel()!!.onCountdownFinished()
                }
                else -> {
                    // Resets alpha and scale to 1 so a view faded or shrunk by an earlier step
                    // shows at full size.
                    cameraScreenView.getBurstShotCountView()!!.alpha = 1.0f
                    cameraScreenView.getBurstShotCountView()!!.scaleX = 1.0f
                    cameraScreenView.getBurstShotCountView()!!.scaleY = 1.0f
                    cameraScreenView.getBurstShotCountView()!!.visibility = View.VISIBLE
                    cameraScreenView.getBurstShotCountView()!!.setText(count.toString())
                }
            }
        }
        cameraScreenView.getBurstShotViewModel()!!.onCountUpdated()
    }

}
