/*
 * Holds lazily built directory paths for stickers and for the Kuru engine's internal files.
 */
package com.linecorp.sodacam.android.kuru.sticker

import unnamed.AppDirs
import unnamed.SamplePaths

object StickerHelper {
    val baseDir: String by lazy {
        SamplePaths.stickerDir
    }

    // Path for Kuru
    val kuruInternalDir: String by lazy {
        AppDirs.primaryDir.absolutePath + "/kuru"
    }

}
