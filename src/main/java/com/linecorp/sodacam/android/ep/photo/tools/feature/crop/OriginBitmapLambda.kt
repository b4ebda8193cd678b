/*
 * Adapts the crop fragment into a suspending function that yields its current bitmap, ignoring the
 * scope argument.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.crop

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope

internal class OriginBitmapLambda(private val fragment: EPCropFragment) : suspend (CoroutineScope) -> Bitmap {

    override suspend fun invoke(scope: CoroutineScope) = fragment.getCurrentBitmapOf()

}
