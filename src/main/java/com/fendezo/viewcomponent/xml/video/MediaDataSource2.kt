package com.fendezo.viewcomponent.xml.video

import android.content.Context
import android.net.Uri
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.FileDataSource
import java.io.File

/**
 * Where a video is read from: a content Uri with its Context, or a file path.
 */
sealed class MediaDataSource2 {

    abstract fun videoUri(): Uri?

    /** The Uri that a media3 [DataSource] opens for this source. */
    fun uri(): Uri = videoUri()!!

    /** A new, unopened media3 reader for this source. */
    abstract fun dataSource(): DataSource

    /** The text that names this source in its metadata: the file path, or the Uri. */
    abstract fun path(): String

    class UriDataSource(val context: Context, val uri: Uri) : MediaDataSource2() {
        override fun videoUri(): Uri? = uri
        override fun dataSource(): DataSource = DefaultDataSource(context, false)
        override fun path(): String = uri.toString()
    }

    class PathDataSource(val path: String) : MediaDataSource2() {
        override fun videoUri(): Uri? = Uri.fromFile(File(path))
        override fun dataSource(): DataSource = FileDataSource()
        override fun path(): String = path
    }
}
