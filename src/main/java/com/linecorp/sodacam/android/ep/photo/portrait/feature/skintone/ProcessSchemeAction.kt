/*
 * Applies a skin-tone scheme to the fragment. It picks a mode from the scheme value, puts the
 * fragment into the READY_CONTROLLER scheme mode, and only then sets the chosen mode on the bottom
 * view.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone

import com.linecorp.sodacam.android.ep.model.EPSchemeMode
import kotlinx.coroutines.CoroutineScope
import unnamed.SkinToneScheme

class ProcessSchemeAction(
    private val scheme: SkinToneScheme,
    private val fragment: EPSkinToneFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // 스킴이 비어있지 않으면 해당 값을, 아니면 AUTO 모드로 처리
        val mode = if (scheme.value.isNotEmpty()) {
            // SkinToneMode.parse only ever receives a non-empty value, because an empty value
            // takes the AUTO branch instead.
            EPSkinToneBottomView.SkinToneMode.parse(scheme.value)
        } else {
            EPSkinToneBottomView.SkinToneMode.AUTO
        }

        fragment.applyMode(EPSchemeMode.READY_CONTROLLER)

        // 컨트롤러 준비 후 모드 설정
        fragment.getBindingOf().skinToneBottomView.setMode(mode)
    }
}
