/*
 * Declares the renderer calls for makeup: choosing a makeup's content with optional style,
 * sub-content and flip, setting its intensity, setting skin-tone and eye-light paths and their
 * intensities, and a parameterless clearCache. Every call except clearCache defaults trackId to
 * -1, and an omitted style or sub-content defaults to its NONE placeholder.
 */
package com.linecorp.sodacam.android.beauty.makeup

import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.beauty.domain.model.SubContent

/**
 * camera render 에 beauty 를 적용 하기 위한 방법들을 제공 함
 */
interface MakeupRenderInterface {
    fun setMakeupContent(
        trackId: Int = -1,
        makeup: Makeup,
        content: Content,
        contentStyle: Content = Content.NONE,
        subContent: SubContent = SubContent.NONE,
        forScripNode: Boolean = false,
        flipsHorizontally: Boolean = false
    )

    fun setMakeupIntensity(
        trackId: Int = -1,
        makeup: Makeup,
        content: Content,
        contentStyle: Content = Content.NONE,
        intensity: Float,
        forScripNode: Boolean = false
    )

    fun setSkinTonePath(trackId: Int = -1, content: Content, skinTonePath: String)

    fun setEyeLightPath(trackId: Int = -1, content: Content, eyeLightPath: String)

    fun setSkinToneProgress(trackId: Int = -1, content: Content, intensity: Float)

    fun setEyeLightProgress(trackId: Int = -1, content: Content, intensity: Float)

    fun clearCache()
}
