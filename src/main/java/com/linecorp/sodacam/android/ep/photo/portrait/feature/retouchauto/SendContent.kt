/*
 * Sends one beauty item, wrapped as a content update, on the view model's content channel.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto

import com.linecorp.sodacam.android.beauty.BeautyItem
import unnamed.ContentUpdate

internal suspend fun EPRetouchAutoViewModel.sendContent(beautyItem: BeautyItem) {
    contentChannel.send(ContentUpdate.Item(beautyItem))
}
