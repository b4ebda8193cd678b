package com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model

import android.content.Intent
import android.os.Build

/**
 * Returns the gallery config extra, or the default config if it is absent.
 */
internal fun Intent.getGalleryConfig(): GalleryConfig {
    // From API 33 the class-typed overload is used. If the extra is missing or of another type,
    // GalleryConfig.getDefault() is returned.
    return (if (Build.VERSION.SDK_INT >= 33) getParcelableExtra("internal_oip_gallery_config", GalleryConfig::class.java) else getParcelableExtra<GalleryConfig>("internal_oip_gallery_config"))
            ?: GalleryConfig.default
}
