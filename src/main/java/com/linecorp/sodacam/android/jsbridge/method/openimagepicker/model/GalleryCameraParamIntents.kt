package com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model

import android.content.Intent
import android.os.Build

/**
 * Returns the gallery camera param extra, or the default param if it is absent.
 */
internal fun Intent.getGalleryCameraParam(): GalleryCameraParam {
    // From API 33 the class-typed overload is used. A missing or mismatched extra returns
    // GalleryCameraParam.getDefault() instead of null.
    return (if (Build.VERSION.SDK_INT >= 33) getParcelableExtra("internal_oip_gallery_camera_param", GalleryCameraParam::class.java) else getParcelableExtra<GalleryCameraParam>("internal_oip_gallery_camera_param"))
            ?: GalleryCameraParam.default
}
