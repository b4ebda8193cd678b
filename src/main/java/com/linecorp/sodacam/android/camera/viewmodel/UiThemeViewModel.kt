/*
 * Works out the camera screen's background colors from the quality mode, the aspect ratio and the
 * run mode, and publishes them as a UiThemeModel. Subscribers to theme get the latest model at
 * once, starting with an all-white 3:4 default, and each updateTheme call emits a new one.
 */
package com.linecorp.sodacam.android.camera.viewmodel

import androidx.lifecycle.ViewModel
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.BgColorType
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import unnamed.UiThemeModel

class UiThemeViewModel : ViewModel() {

    private val themeSubject = BehaviorSubject.createDefault(
        UiThemeModel(
            BgColorType.WHITE,
            AspectRatioType.THREE_TO_FOUR,
            BgColorType.WHITE,
            BgColorType.WHITE,
            BgColorType.WHITE
        )
    )

    val theme: Observable<UiThemeModel>
        get() = themeSubject

    private fun emitTheme(theme: UiThemeModel) {
        themeSubject.onNext(theme)
    }

    fun updateTheme(
        qualityMode: QualityMode,
        cameraAspectRatio: AspectRatioType,
        cameraRunMode: CameraModel.CameraRunMode
    ) {
        // The top is transparent for 9:16 and full. Otherwise, for example 3:4 in HD mode with a
        // normal run mode, it is black, and white in any other case.
        val topContainerBgColorType = when (cameraAspectRatio) {
            AspectRatioType.NINE_TO_SIXTEEN, AspectRatioType.FULL ->
                BgColorType.TRANSPARENT
            else -> {
                when {
                    qualityMode.isHdMode() && cameraRunMode.runMode.isNormal() ->
                        BgColorType.BLACK
                    else -> BgColorType.WHITE
                }
            }
        }

        // Only FULL makes the bottom transparent, so 9:16 pairs a transparent top with a black or
        // white bottom.
        val bottomContainerBgColorType = when (cameraAspectRatio) {
            AspectRatioType.FULL -> BgColorType.TRANSPARENT
            else -> {
                when {
                    qualityMode.isHdMode() && cameraRunMode.runMode.isNormal() ->
                        BgColorType.BLACK
                    else -> BgColorType.WHITE
                }
            }
        }

        // The bottom color fills both the third and fourth slots, while the last slot follows the
        // HD rule whatever the aspect ratio.
        val uiThemeModel = UiThemeModel(
            topContainerBgColorType,
            cameraAspectRatio,
            bottomContainerBgColorType,
            bottomContainerBgColorType,
            when {
                qualityMode.isHdMode() && cameraRunMode.runMode.isNormal() ->
                    BgColorType.BLACK
                else -> BgColorType.WHITE
            },
        )

        // Emitted even when equal to the current theme, since nothing filters repeats.
        emitTheme(uiThemeModel)
    }
}
