package com.fendezo.viewcomponent.xml.video

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * Where a video is read from: a content Uri with its Context, or a file path.
 */
sealed class MediaDataSource2 {

    abstract fun videoUri(): Uri?

    class UriDataSource(val context: Context, val uri: Uri) : MediaDataSource2() {
        override fun videoUri(): Uri? = uri
    }

    class PathDataSource(val path: String) : MediaDataSource2() {
        override fun videoUri(): Uri? = Uri.fromFile(File(path))
    }
}
