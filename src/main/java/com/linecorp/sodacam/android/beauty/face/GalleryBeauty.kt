/*
 * Holds a BeautyBase with its selected flag and mutable power.
 */
package com.linecorp.sodacam.android.beauty.face

import com.fendezo.common.beauty.domain.model.BeautyBase

class GalleryBeauty(val beautyBase: BeautyBase, val selected: Boolean = false, var power: Float = 0f)
