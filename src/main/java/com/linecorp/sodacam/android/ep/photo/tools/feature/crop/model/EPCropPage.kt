/*
 * Defines the crop tool's three pages, each carrying a key name, a title string and whether the
 * angle bar shows, and each creating a new fragment of its own kind.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.crop.model

import androidx.fragment.app.Fragment
import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.page.crop.EPCropPageFragment
import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.page.rotate.EPRotatePageFragment
import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.page.skew.EPSkewPageFragment
import com.fendezo.soda.android.R

internal enum class EPCropPage(val keyName: String, val titleResId: Int, val isShowAngleBar: Boolean = false) {

    CROP("crop", R.string.edit_crop_crop, false) {
        override fun createFragment(): Fragment = EPCropPageFragment()
    },
    /**
     * Only ROTATE and SKEW show the angle bar.
     */
    ROTATE("rotate", R.string.edit_crop_rotate, true) {
        override fun createFragment(): Fragment = EPRotatePageFragment()
    },
    SKEW("perspective", R.string.edit_crop_perspective, true) {
        override fun createFragment(): Fragment = EPSkewPageFragment()
    };

    abstract fun createFragment(): Fragment

    /**
     * Searches list rather than using ordinal, so CROP gives 0 and SKEW gives 2; a page left out
     * of list would give -1.
     */
    val index: Int
        get() = list.indexOfFirst { it == this }

    val isCrop: Boolean
        get() = this === CROP

    val isRotate: Boolean
        get() = this === ROTATE

    val isSkew: Boolean
        get() = this === SKEW

    companion object {
        val list = listOf(CROP, ROTATE, SKEW)
    }

}
