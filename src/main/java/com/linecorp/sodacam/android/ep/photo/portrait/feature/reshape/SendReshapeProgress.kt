/*
 * Queues a SetReshapeProgress action, then, if asked, republishes faceReshapeMap so menus reflect
 * modifications.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape

import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeItem
import com.fendezo.common.beauty.kuru.PartialOption
import unnamed.EditAction

internal suspend fun EPReshapeViewModel.sendReshapeProgress(
    trackId: Int,
    item: ReshapeItem,
    option: PartialOption,
    value: Float,
    updateMenuList: Boolean
) {
    // Sent first; the map is emitted only after send returns, since send may suspend.
    eventChannel.send(EditAction.SetReshapeProgress(trackId, item, option, value))
    if (updateMenuList) {
        modifiedEvents.emit(faceReshapeMap)
    }
}
