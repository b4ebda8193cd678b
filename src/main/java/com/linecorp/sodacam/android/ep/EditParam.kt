/*
 * Holds the parameters for opening the editor and converts them to and from Intent extras.
 * fromIntent turns share or edit actions from other apps into an image or video request marked
 * EXT, using the path that UriFileCopier returns for the incoming Uri. Any other Intent is read
 * field by field by the parse functions, which fall back to null, an empty string or ALBUM instead
 * of throwing. createIntent writes the keys those functions read.
 */
package com.linecorp.sodacam.android.ep

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import com.linecorp.sodacam.android.ep.model.EditFrom
import com.linecorp.sodacam.android.gallery.shared.MediaType
import com.linecorp.sodacam.android.utils.ImageFileType

import unnamed.MediaEditRequests
import unnamed.SchemeRouter
import unnamed.SchemeRouter2 as SchemeRouteResolver
import unnamed.UriFileCopier

/**
 * 编辑器请求参数封装类
 */
data class EditParam(
    val mediaType: MediaType?,
    val mediaPath: String,
    val scheme: String = "",
    val editFrom: EditFrom = EditFrom.ALBUM,
    val saveFormat: ImageFileType? = null
) {
    // 路由实例
    private val uri: SchemeRouter? = SchemeRouteResolver.resolveRoute(Uri.parse(scheme))

    /**
     * Rebuilds the fields from the extras that createIntent wrote; a null Intent gives a null
     * type, an empty path and scheme, ALBUM and no save format.
     */
    constructor(intent: Intent?) : this(
        parseMediaType(intent),
        parseMediaPath(intent),
        parseScheme(intent),
        parseEditFrom(intent),
        parseSaveFormat(intent)
    )

    /**
     * Intent解析
     */
    companion object {
        // createIntent writes and the parse functions read these same names, so renaming a key on
        // one side breaks the round trip; KEY_BUNDLE_PARAM is only read, as a fallback in
        // parseScheme.
        private const val KEY_MEDIA_TYPE = "Key.MediaType"
        private const val KEY_MEDIA_PATH = "Key.MediaPath"
        private const val KEY_SCHEME_PARAM = "Key.Scheme"
        private const val KEY_BUNDLE_PARAM = "bundle_param"
        private const val KEY_EDIT_FROM = "Key.EditFrom"
        private const val KEY_SAVE_FORMAT = "Key.SaveFormat"

        fun parseMediaType(intent: Intent?): MediaType? {
            return runCatching {
                // A missing extra returns null from the whole function through the inline lambda;
                // an unknown name, such as the empty string written for a null mediaType, makes
                // valueOf throw and getOrNull returns null.
                MediaType.valueOf(intent?.getStringExtra(KEY_MEDIA_TYPE) ?: return null)
            }.getOrNull()
        }

        fun parseMediaPath(intent: Intent?): String {
            return intent?.getStringExtra(KEY_MEDIA_PATH) ?: ""
        }

        fun parseScheme(intent: Intent?): String {
            return intent?.getStringExtra(KEY_SCHEME_PARAM) ?:
                   intent?.getStringExtra(KEY_BUNDLE_PARAM) ?: ""
        }

        fun parseEditFrom(intent: Intent?): EditFrom {
            return runCatching {
                // A missing extra becomes an empty string, valueOf throws on it, and getOrDefault
                // yields ALBUM.
                EditFrom.valueOf(intent?.getStringExtra(KEY_EDIT_FROM) ?: "")
            }.getOrDefault(EditFrom.ALBUM)
        }

        fun parseSaveFormat(intent: Intent?): ImageFileType? {
            return runCatching {
                ImageFileType.fromExtension(intent?.getStringExtra(KEY_SAVE_FORMAT) ?: "")
            }.getOrNull()
        }

        /**
         * 从外部Intent解析EditParam
         */
        fun fromIntent(intent: Intent?): EditParam {
            // Share from another app: the stream Uri is read with the typed getParcelableExtra on
            // API 33 and above and with a cast below it, and an empty Uri is used when the stream
            // is missing.
            if (intent?.action == Intent.ACTION_SEND && intent.type != null) {
                val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
                } else {
                    intent.getParcelableExtra(Intent.EXTRA_STREAM) as? Uri
                } ?: Uri.parse("")

                val realPath = UriFileCopier.copyToTempFile(uri)
                // A MIME type such as image/png picks the image request; any other type, video/mp4
                // included, picks the video request.
                return if (intent.type!!.startsWith("image")) {
                    MediaEditRequests.createImageRequest(realPath, editFrom = EditFrom.EXT)
                } else {
                    MediaEditRequests.createVideoRequest(realPath, editFrom = EditFrom.EXT)
                }
            }

            // Edit action: the Uri comes from intent.data instead of EXTRA_STREAM, and the rest
            // matches the share case.
            if (intent?.action == Intent.ACTION_EDIT && intent.type != null) {
                val uri = intent.data
                val realPath = UriFileCopier.copyToTempFile(uri)
                return if (intent.type!!.startsWith("image")) {
                    MediaEditRequests.createImageRequest(realPath, editFrom = EditFrom.EXT)
                } else {
                    MediaEditRequests.createVideoRequest(realPath, editFrom = EditFrom.EXT)
                }
            }

            return EditParam(intent)
        }
    }

    /**
     * 创建启动EPActivity的Intent
     */
    fun createIntent(context: Context): Intent {
        return Intent(context, EPActivity::class.java).apply {
            putExtra(KEY_MEDIA_TYPE, mediaType?.name ?: "")
            putExtra(KEY_MEDIA_PATH, mediaPath)
            putExtra(KEY_SCHEME_PARAM, this@EditParam.scheme)
            putExtra(KEY_EDIT_FROM, editFrom.name)
            putExtra(KEY_SAVE_FORMAT, saveFormat?.name ?: "")
            // If an EPActivity is already in the task, the activities above it are closed instead
            // of a second editor being stacked on top.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }
}
