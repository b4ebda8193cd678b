/*
 * Wraps an iterator so that a throwing next() logs a warning and returns null.
 */
package com.naver.ads.video.player.provider

import com.naver.ads.NasLogger

internal class FailSafeIterator<T>(val unsafe: Iterator<T>) :
    Iterator<T?> by unsafe {

    override fun next(): T? = unsafe.runCatching {
        next()
    }.onFailure {
        NasLogger.w(TAG, "failed to create provider. error=%s", it)
    }.getOrNull()

}
