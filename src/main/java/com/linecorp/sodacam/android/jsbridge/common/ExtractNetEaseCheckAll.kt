/*
 * Starts one NetEase check per map entry as async jobs in this scope and waits for all of them. It
 * then removes every item the checks queued. Nothing runs when the flag is false.
 */
package com.linecorp.sodacam.android.jsbridge.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun CoroutineScope.netEaseCheckAll(
    doNetEaseCheck: Boolean,
    impl: AiImageProcessorImpl,
    resultHolderMap: MutableMap<AiImageProcessor.ImageProcessItem, AiImageProcessorImpl.ResultHolder>
) {
    if (!doNetEaseCheck) return

    val itemsToRemove = mutableListOf<AiImageProcessor.ImageProcessItem>()
    resultHolderMap.map { (item, holder) ->
        async {
            impl.netEaseCheckItem(item, impl, holder, itemsToRemove)
        }
    }.awaitAll()

    // 네티즌 체크 검수에서 실패한 이미지를 제거한다.
    itemsToRemove.forEach {
        // Removal happens only after awaitAll, so the map is not changed while the jobs still read
        // it.
        resultHolderMap.remove(it)
    }
}
