/*
 * Releases an AiImageProcessorImpl by passing it to releaseImageProcessor inside a block run
 * through CoroutineLauncher.runOn on the dispatcher DispatcherProvider supplies.
 */
package com.linecorp.sodacam.android.jsbridge.common

import unnamed.CoroutineLauncher
import unnamed.DispatcherProvider

internal suspend fun AiImageProcessorImpl.release() {
    CoroutineLauncher.runOn(DispatcherProvider.dispatcher()) {
        releaseImageProcessor(this@release)
    }
}
