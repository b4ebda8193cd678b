/*
 * True only when not loading and progress exceeds zero; (false, 0) gives false.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash

private class BannerEnabledFilter : suspend (Boolean, Int) -> Boolean {

    override suspend fun invoke(isLoading: Boolean, progress: Int) = !isLoading && progress > 0
}
