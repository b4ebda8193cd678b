/*
 * Runs the camera activity in others mode. On create it sets a 3:4 ratio and opens the camera,
 * logs an open event with the start path, and loads the sticker named by the run mode's gallery
 * camera parameters. It also switches the quality mode to natural for picker launches. The sticker
 * reaches the camera fragment's controller only after the sticker load and the preview's first
 * visible signal have both arrived. Finishing waits for an existing camera fragment to release its
 * center layout.
 */
package com.linecorp.sodacam.android.camera.eventcamera

import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import com.linecorp.sodacam.android.camera.CameraActivity
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel
import com.linecorp.sodacam.android.jsbridge.RenderResourceFrom
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.fendezo.soda.android.R
import unnamed.AnalyticsLogger
import unnamed.MainScpManager as ContentDownloadManager
import unnamed.ScriptResourceLoader
import unnamed.addToDisposables
import unnamed.composeObservableSubscribeOnIo
import io.reactivex.Observable as l08
import io.reactivex.rxkotlin.toObservable

@StabilityInferred(parameters = 0)
class CameraActivityForOthers : CameraActivity() {
    /**
     * Bound to this activity, the camera render source and the content download manager;
     * subscribeStickers uses it to load the sticker script.
     */
    private val renderHelper = ScriptResourceLoader(this, RenderResourceFrom.CAMERA, ContentDownloadManager)

    override fun isOthersMode(): Boolean = true

    override fun finish() {
        // With a camera fragment present, the exit transition and super.finish run only inside the
        // release callback, so finishing is deferred until the center layout is released.
        if (fragmentNavigator.cameraFragment != null) {
            fragmentNavigator.cameraFragment!!.releaseCenterLayout {
                overridePendingTransition(R.anim.fade_in, R.anim.activity_exit_to_bottom)
                super.finish()
            }
        } else {
            overridePendingTransition(R.anim.fade_in, R.anim.activity_exit_to_bottom)
            super.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cameraRatioViewModel.setRatioAndOpenCamera(AspectRatioType.THREE_TO_FOUR, false)
        AnalyticsLogger.logEvent("camera", "eventCam", "open", "GSP:${GNBViewModel.startPathName}")
        subscribeStickers()
        applyQualityMode()
    }

    private fun applyQualityMode() {
        // Only picker launches change the quality mode; other run modes keep whatever mode is
        // already set.
        cameraActivityViewModel.runMode.let { param ->
            if (param.isFromPicker()) {
                qualityModeViewModel.applyQualityMode(QualityMode.NATURAL)
            }
        }
    }

    // Applies the first loaded sticker once the preview is ready.
    private fun subscribeStickers() {
        val cameraParams = cameraActivityViewModel.runMode
        val cam = cameraParams.galleryCameraParam
        // combineLatest emits once both sources have emitted, and the preview source is cut to its
        // first true value. The result is the first loaded sticker, or SodaSticker.NULL when the
        // list is empty or its first entry is null.
        l08.combineLatest(
            cameraTakePreviewViewModel.visibleObservable.filter { it }.take(1),
            renderHelper.loadStickers(listOf(cam.scriptId), listOf(cam.scriptVersion)).toObservable().composeObservableSubscribeOnIo()
        ) { _: Boolean, assets: List<SodaSticker?> -> assets.firstOrNull() ?: SodaSticker.NULL }
            .subscribe { sticker ->
                fragmentNavigator.cameraFragment?.getCameraController()?.setSticker(sticker)
            }
            .addToDisposables(disposables)
    }

    companion object
}
