package com.linecorp.sodacam.android.camera.view

import java.util.concurrent.TimeUnit

import io.reactivex.Observable as ReactiveStream

/**
 * 즉시 시작하여 0.8초 간격으로 값을 내보내는 interval
 */
val BurstShotTooltipDelay = { _: Long ->
    ReactiveStream.interval(0, 800, TimeUnit.MILLISECONDS)
}
