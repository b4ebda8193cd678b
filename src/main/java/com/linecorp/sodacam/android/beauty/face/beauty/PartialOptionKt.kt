/*
 * Exposes to Java, as hasPartialOption(), whether partialOptions equals "both".
 */
@file:JvmName("PartialOptionKt")

package com.linecorp.sodacam.android.beauty.face.beauty

import com.fendezo.common.beauty.domain.model.Beauty

@get:JvmName("hasPartialOption")
val Beauty.hasPartialOption: Boolean
    get() = partialOptions == PartialOption.PARTIAL_OPTION
