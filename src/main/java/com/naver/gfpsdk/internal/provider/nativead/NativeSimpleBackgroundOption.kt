/*
 * Wraps a native ad's optional extension data together with a theme and a resolve result. Given a
 * Context, its style can then be converted into a StyleRecord on demand.
 */
package com.naver.gfpsdk.internal.provider.nativead

import android.content.Context

import com.naver.gfpsdk.GfpTheme
import com.naver.gfpsdk.internal.services.adcall.NativeData
import com.naver.gfpsdk.internal.services.adcall.Style.Companion.toStyleRecord
import com.naver.gfpsdk.internal.services.adcall.StyleRecord
import com.naver.gfpsdk.provider.NativeAdResolveResult

/**
 * Native Simple Background 데이터를 처리합니다.
 */
class NativeSimpleBackgroundOption(
    private val ext: NativeData.Extension?,
    private val theme: GfpTheme,
    private val resolveResult: NativeAdResolveResult,
) {
    /**
     * 광고의 스타일 정보를 갖습니다.
     *
     * @return 스타일정보
     */
    fun getStyle(context: Context): StyleRecord? {
        // Returns null when the extension or its style is absent. Otherwise the conversion uses
        // the theme and resolve result fixed at construction.
        return ext?.style?.toStyleRecord(context, theme, resolveResult)
    }
}
