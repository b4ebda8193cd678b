package com.linecorp.sodacam.android.scheme

import com.fendezo.common.beauty.domain.model.Makeup
import unnamed.MakeupScheme

/**
 * Resolves a makeup scheme against the loaded makeup list: the scheme is re-pointed at the makeup
 * that the view model caches under the scheme's makeup id, keeping its category, style, content
 * and sub content. With no cached makeup the scheme is returned as it is.
 */
object MakeupSchemeConverter {
    fun convert(scheme: MakeupScheme, cachedMakeup: Makeup?): MakeupScheme {
        if (cachedMakeup == null) return scheme
        return MakeupScheme(cachedMakeup, scheme.contentCategory, scheme.style, scheme.content, scheme.subContent)
    }
}
