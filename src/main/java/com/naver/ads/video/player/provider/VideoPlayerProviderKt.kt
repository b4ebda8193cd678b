/*
 * Ranks providers by their class package: an internal package prefix gives 1, anything else,
 * including no package, gives -1.
 */
package com.naver.ads.video.player.provider

internal const val TAG = "VideoPlayerProvider"

internal val VideoPlayerProvider.packagePriority: Int
    get() = when {
        isInternal -> 1
        else -> -1
    }

private const val INTERNAL_PACKAGE = "com.naver.ads.internal"

private val Any.packageName: String
    get() = this::class.java.`package`?.name ?: ""

private val VideoPlayerProvider.isInternal: Boolean
    get() = packageName.startsWith(INTERNAL_PACKAGE)
