/*
 * Reveals the glass view asynchronously: after a short delay it waits for texture initialization,
 * then shows the mark.
 */
package com.fendezo.viewcomponent.xml.screen.glass

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.Logger3

/**
 * VCGlassView의 표시를 담당하는 핸들러 클래스
 */
internal class VCGlassUiHandler(
    private val scope: CoroutineScope,
    private val glassView: VCGlassView,
) {

    /**
     * Each call launches a new coroutine, and repeated calls are harmless because showMark does
     * nothing while the mark is already visible.
     */
    fun show() {
        scope.launch {
            delay(50)

            glassView.awaitTextureRender()
            glassView.showMark()
            Logger3.debug("vc_glass", "showJob: glassView 표시 완료")
        }
    }
}
