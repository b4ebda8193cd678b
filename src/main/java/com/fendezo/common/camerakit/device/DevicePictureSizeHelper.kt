package com.fendezo.common.camerakit.device

import android.util.Size
import com.fendezo.common.camerakit.model.CameraAspectRatio

/**
 * The picture size that the device itself offers at exactly the aspect ratio's camera ratio
 * (for 3:4, a 4000x3000 size): the largest such size, taken before CameraCapabilities' general
 * best-size search. Null when the device lists none at that exact ratio (guess at the rule).
 */
object DevicePictureSizeHelper {
    fun findPictureSize(sizes: List<Size>, aspectRatio: CameraAspectRatio): Size? {
        val ratioLong = aspectRatio.getCameraHeightRatio()
        val ratioShort = aspectRatio.getCameraWidthRatio()
        return sizes.filter {
            val long = maxOf(it.width, it.height)
            val short = minOf(it.width, it.height)
            long * ratioShort == short * ratioLong
        }.maxByOrNull { it.width.toLong() * it.height }
    }
}
