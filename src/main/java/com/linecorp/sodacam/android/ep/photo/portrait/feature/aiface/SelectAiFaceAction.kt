/*
 * On face item selection, sends a retry event to the UI, then starts the request along the path
 * chosen by the render info's content provider.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import com.linecorp.sodacam.android.ep.photo.model.EPAiContentProvider
import kotlinx.coroutines.CoroutineScope
import unnamed.AiFaceItem
import unnamed.EPAiFaceUiEvent
import unnamed.EPAiFaceRenderInfo as FaceRenderInfo

// 얼굴 아이템을 선택 시
internal class SelectAiFaceAction(
    private val model: EPAiFaceViewModel,
    private val renderInfo: FaceRenderInfo,
    private val item: AiFaceItem
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        model.messageChannel.send(EPAiFaceUiEvent.RetryEvent)
        if (renderInfo.faceEffectInfo.provider == EPAiContentProvider.BYTE_PLUS) {
            // The BytePlus path gets only faceEffectInfo, while the common path gets the full
            // render info.
            model.callRequestBytePlus(item, renderInfo.faceEffectInfo)
        } else {
            model.callRequestCommon(item, renderInfo)
        }
    }
}
