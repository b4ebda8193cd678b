/*
 * Sends a slider value for one track and beauty item on the view model's beauty channel.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto

import unnamed.BeautyItem2 as BeautyItem
import unnamed.BeautyUpdate

internal suspend fun EPRetouchAutoViewModel.sendSlideValue(
    slideTrackId: Int,
    beautyItem: BeautyItem,
    value: Float
) {
    // The item must be a Slide, or the cast throws.
    beautyChannel.send(
        BeautyUpdate.SlideValue(
            slideTrackId = slideTrackId,
            beautyItem = beautyItem as BeautyItem.Slide,
            value = value
        )
    )
}
