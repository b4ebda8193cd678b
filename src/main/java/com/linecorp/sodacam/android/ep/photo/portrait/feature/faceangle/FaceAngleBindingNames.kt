package com.linecorp.sodacam.android.ep.photo.portrait.feature.faceangle

import android.widget.ImageView
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitFaceangleBinding
import com.fendezo.soda.android.R

/* The face angle screen's names for its close and confirm buttons. */
internal val FragmentEditPhotoPortraitFaceangleBinding.btnClose: ImageView
    get() = root.requireViewById<ImageView>(R.id.btn_close)

internal val FragmentEditPhotoPortraitFaceangleBinding.btnConfirm: ImageView
    get() = root.requireViewById<ImageView>(R.id.btn_confirm)
