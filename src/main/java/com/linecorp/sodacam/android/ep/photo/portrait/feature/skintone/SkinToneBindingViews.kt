package com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone

import android.view.View
import com.linecorp.sodacam.android.ep.common.glass.GlassLayout
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitSkinToneBinding
import com.fendezo.soda.android.R

/*
 * The skin tone screen's views that its generated binding has no fields for (the layout holds them:
 * the magnifier glass and the bottom bar with its EPSkinToneBottomView), required under the root by id.
 */

internal val FragmentEditPhotoPortraitSkinToneBinding.glassLayout: GlassLayout
    get() = root.requireViewById<GlassLayout>(R.id.glass_layout)

internal val FragmentEditPhotoPortraitSkinToneBinding.editSkinToneBottomView: EPSkinToneBottomView
    get() = root.requireViewById<EPSkinToneBottomView>(R.id.edit_skin_tone_bottom_view)

internal val FragmentEditPhotoPortraitSkinToneBinding.editBottomLayout: View
    get() = root.requireViewById<View>(R.id.edit_bottom_layout)
