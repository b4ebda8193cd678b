/*
 * Builds the gallery's folder list and per-folder queries from the MediaStore files table, limited
 * to images and videos (or, when gifOnly is set, image rows filtered by a bound mime type).
 * loadFoldersAsync runs readFolderList on a pool thread, which reads distinct buckets, labels
 * unnamed ones with getFirstPhotoPath and puts the "Soda" album first. It then adds an "All
 * Photos" entry with a null bucket id, stores the list in folderList and pushes it to
 * folderSubject. getFolderUri and countPhotos take one of those folders, and a null bucket id
 * means no bucket filter. PhotoItemCache is shared across calls, so a row already built by
 * createPhotoItem is reused by media id.
 */
package com.linecorp.sodacam.android.gallery.gallerylist.controller

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore

import com.linecorp.b612.android.base.util.HandyProfiler
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.utils.concurrent.SafeAsyncTaskEx
import com.linecorp.sodacam.android.utils.permission.PermissionUtils

import io.reactivex.subjects.PublishSubject

import java.io.File
import java.util.Date
import java.util.Locale

import unnamed.FolderList
import unnamed.GalleryFolderItem
import com.linecorp.sodacam.android.utils.FileUtils as IoUtils
import unnamed.Logger2 as Logger
import unnamed.PhotoItem
import unnamed.PhotoItemCache
import unnamed.TaskCallback
import unnamed.ThreadPools
import unnamed.VideoDurationUtils

/**
 * gifOnly is fixed per instance and chooses both the selection text and whether "image/gif" is
 * bound as its argument in every query.
 */
class GalleryFolderDataLoader(private val gifOnly: Boolean) {
    private val context: Context
    private val profiler: HandyProfiler
    /**
     * Holds the most recent list set by loadFoldersAsync; it stays as FolderList's initial state
     * until that task finishes.
     */
    val folderList: FolderList
    /**
     * A PublishSubject does not replay, so only subscribers present when onPostExecute runs
     * receive the list.
     */
    var folderSubject: PublishSubject<ArrayList<GalleryFolderItem>> = PublishSubject.create()

    /**
     * Query fragments shared by all instances; none of them depend on instance state.
     */
    companion object QueryHelper {
        private val logger = Logger("gallery")
        val filesUri: Uri
            get() = MediaStore.Files.getContentUri("external")

        // The id is inserted unquoted, so "42" gives "(bucket_id = 42)"; a null id gives null,
        // which combineSelection treats as no bucket filter.
        private fun formatBucketClause(bucketId: String?): String? {
            return if (bucketId == null) {
                null
            } else String.format(Locale.US, "(%s = %s)", "bucket_id", bucketId)
        }

        // For example "(bucket_id = 42)" with gifOnly false yields "(bucket_id = 42) AND
        // (media_type = 1 OR media_type = 3)".
        fun combineSelection(selection: String?, gifOnly: Boolean): String {
            return if (selection == null) {
                mediaTypeSelection(gifOnly)
            } else String.format(Locale.US, "%s AND %s", selection, mediaTypeSelection(gifOnly))
        }

        fun mediaTypeSelection(gifOnly: Boolean): String {
            return if (gifOnly) {
                // The "?" must be filled by a selection argument, which is why every caller
                // passing gifOnly true also passes arrayOf("image/gif").
                String.format(
                    Locale.US,
                    "(%s = %s AND %s = ?)",
                    "media_type",
                    MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,
                    "mime_type"
                )
            } else {
                String.format(
                    Locale.US,
                    "(%s = %s OR %s = %s)",
                    "media_type",
                    MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,
                    "media_type",
                    MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                )
            }
        }

        // Newest modification first, ties broken by path, so the first row of any query using it
        // is the most recently modified item.
        private val sortOrder = String.format(
            Locale.US, "%s DESC, %s ASC",
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.DATA
        )

        // These are the columns createPhotoItem reads; removing one makes getColumnIndex return -1
        // for it.
        private val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.DURATION
        )

        private val bucketProjection = arrayOf(
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME
        )

        // upper() makes the provider's folder order case-insensitive.
        private val bucketSortOrder = String.format(
            Locale.US, "upper(%s) ASC",
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME
        )

        // Name given to unnamed buckets on non-removable storage.
        private const val DEFAULT_ALBUM_NAME = "0"
        // Folders with exactly this display name are pulled to the front of the list.
        private const val HIDDEN_ALBUM_NAME = "Soda"
        // Name given to unnamed buckets whose sample path is on removable storage.
        private const val EXTERNAL_ALBUM_NAME = "SD card"
    }

    private fun createPhotoItem(cursor: Cursor, mediaId: String): PhotoItem {
        val photoItem = PhotoItem()
        // Expects the cursor to be positioned on a row and to include the projection columns.
        photoItem.mimeType =
            cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE))
        // DATE_TAKEN is in milliseconds, so it goes straight into Date, while DATE_MODIFIED stays
        // as a raw long.
        photoItem.dateTaken =
            Date(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)))
        photoItem.dateModified =
            cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED))
        photoItem.mediaId = mediaId
        if (photoItem.isVideo()) {
            // Media id "57" yields the video content URI with "/57" appended; images use the
            // images collection the same way.
            photoItem.uri = Uri.withAppendedPath(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                mediaId
            )
            try {
                photoItem.path =
                    cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            photoItem.duration =
                cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DURATION))
            // A zero duration from the index is replaced by reading the file through
            // VideoDurationUtils, which costs a file access per such video.
            if (photoItem.duration == 0L) {
                photoItem.duration = VideoDurationUtils.getVideoDuration(
                    context,
                    photoItem.uri
                )
            }
        } else {
            photoItem.uri =
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId)
            try {
                photoItem.path =
                    cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return photoItem
    }

    private fun readFolderList(): ArrayList<GalleryFolderItem> {
        logger.debug("readFolderList")
        val list = ArrayList<GalleryFolderItem>()
        // Only bucket id and name are projected, so the distinct flag asks the provider to
        // collapse rows repeating the same bucket.
        val uri =
            QueryHelper.filesUri.buildUpon().appendQueryParameter("distinct", "true").build()
        val cursor = context.contentResolver.query(
            uri,
            bucketProjection,
            mediaTypeSelection(gifOnly),
            if (gifOnly) arrayOf("image/gif") else null,
            bucketSortOrder
        )
        // An unavailable or empty cursor yields an empty list, and loadFoldersAsync then shows
        // only "All Photos".
        if (cursor == null || !cursor.moveToFirst()) {
            logger.error("loadFolderItems cursor failed!!")
            IoUtils.closeQuietly(cursor)
            return list
        }
        try {
            cursor.moveToFirst()
            var hasDefaultDir = false
            // the app's own album is put in front of all other folders
            val listForHiddenDir = ArrayList<GalleryFolderItem>()
            do {
                val folder = GalleryFolderItem()
                folder.bucketId =
                    cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID))
                folder.bucketName =
                    cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME))
                if (folder.bucketName != null) {
                    if (folder.bucketName == HIDDEN_ALBUM_NAME) {
                        listForHiddenDir.add(folder)
                    } else {
                        list.add(folder)
                    }
                } else {
                    // unnamed buckets are labelled by the storage their first photo is on
                    var bucketName = DEFAULT_ALBUM_NAME
                    // Each unnamed bucket costs one more query; a path the storage check rejects
                    // leaves the default name.
                    val photoPath = getFirstPhotoPath(folder.bucketId)
                    try {
                        if (Environment.isExternalStorageRemovable(File(photoPath))) {
                            bucketName = EXTERNAL_ALBUM_NAME
                        }
                    } catch (e: Exception) {
                        logger.error(e)
                    }
                    folder.bucketName = bucketName
                    list.add(folder)
                    hasDefaultDir = true
                }
            } while (cursor.moveToNext())
            // Relabelled folders were added out of the provider's name order, so the list is
            // re-sorted, now with case-sensitive compareTo instead of upper().
            if (hasDefaultDir) {
                list.sortWith(Comparator { folder1: GalleryFolderItem?, folder2: GalleryFolderItem? ->
                    if (folder1 == null || folder2 == null) 0 else folder1.bucketName!!.compareTo(
                        folder2.bucketName!!
                    )
                })
            }
            // Inserting after the sort keeps the "Soda" folders ahead of everything regardless of
            // name.
            list.addAll(0, listForHiddenDir)
        } catch (e: Exception) {
            logger.error(e)
        }
        // Runs on both paths because the catch above swallows the exception.
        IoUtils.closeQuietly(cursor)
        return list
    }

    /**
     * Returns the URI of the newest item in the folder, or Uri.EMPTY when permissions are missing,
     * the folder is empty or the query fails.
     */
    fun getFolderUri(folder: GalleryFolderItem): Uri {

        if (!PermissionUtils.hasAllRequiredPermissions(SodaApplication.getContext())) {
            return Uri.EMPTY
        }
        val query: Uri
        var photoItem: PhotoItem?
        val selection = if (folder.bucketId == null) mediaTypeSelection(gifOnly) else
            combineSelection(String.format(Locale.US, "%s='%s'", "bucket_id", folder.bucketId!!), gifOnly)
        var cursor: Cursor? = null
        try {
            query = QueryHelper.filesUri
            val contentResolver = SodaApplication.getContext().contentResolver
            cursor = contentResolver.query(
                query,
                QueryHelper.projection,
                selection,
                if (gifOnly) arrayOf("image/gif") else null,
                QueryHelper.sortOrder
            )
            // On an empty result moveToFirst fails and the following getString throws, which the
            // catch turns into Uri.EMPTY.
            cursor!!.moveToFirst()
            val mediaId = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID))
            // A cached item wins over the current row, so later changes to that media id are not
            // reflected until the cache entry is replaced.
            photoItem = PhotoItemCache.getInstance().get(mediaId)
            if (photoItem == null) {
                photoItem = createPhotoItem(cursor, mediaId)
                PhotoItemCache.getInstance().put(mediaId, photoItem)
            }
            return photoItem!!.uri ?: Uri.EMPTY

        } catch (e: Exception) {
            return Uri.EMPTY
        } finally {
            IoUtils.closeQuietly(cursor)
        }
    }

    /**
     * Counts matching rows for the folder's bucket, or all media for the null-bucket "All Photos"
     * entry; any failure gives 0.
     */
    fun countPhotos(folder: GalleryFolderItem): Int {
        var cursor: Cursor? = null
        return try {
            val uri = QueryHelper.filesUri
            val contentResolver = context.contentResolver
            val projection = arrayOf(MediaStore.Files.FileColumns._ID)
            var selection: String? = formatBucketClause(folder.bucketId)
            if (folder.bucketId == null) {
                selection = null
            }
            cursor = contentResolver.query(
                uri,
                projection,
                combineSelection(selection, gifOnly),
                if (gifOnly) arrayOf("image/gif") else null,
                null
            )
            cursor!!.moveToFirst()
            // count does not depend on the moveToFirst result, so an empty folder gives 0 without
            // throwing.
            cursor.count
        } catch (e: Exception) {
            logger.error(e)
            0
        } finally {
            IoUtils.closeQuietly(cursor)
        }
    }

    /**
     * Queries the bucket's images and videos (all buckets for a null id) in sortOrder and returns
     * the path of the first row, building and caching its PhotoItem when absent; returns an empty
     * string when there are no rows or the query fails.
     */
    fun getFirstPhotoPath(bucketId: String?): String {
        var path = ""
        var cursor: Cursor? = null
        try {
            val selection = QueryHelper.combineSelection(bucketId?.let { "(bucket_id = ?)" }, false)
            cursor = context.contentResolver.query(
                QueryHelper.filesUri,
                QueryHelper.projection,
                selection,
                bucketId?.let { arrayOf(it) },
                QueryHelper.sortOrder
            )
            if (cursor!!.moveToFirst()) {
                val mediaId =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID))
                var photoItem = PhotoItemCache.getInstance().get(mediaId)
                if (photoItem == null) {
                    photoItem = createPhotoItem(cursor, mediaId)
                    PhotoItemCache.getInstance().put(mediaId, photoItem)
                }
                // path is null when createPhotoItem failed to read DATA.
                path = photoItem!!.path
            }
        } catch (e: Exception) {
            logger.error(e)
        } finally {
            IoUtils.closeQuietly(cursor)
        }
        return path
    }

    fun loadFoldersAsync() {
        SafeAsyncTaskEx(object : TaskCallback {
            private var list = ArrayList<GalleryFolderItem>()
            override fun doInBackground(): Boolean {
                profiler.start()
                // readFolderList is blocking and does one query per unnamed bucket, which is why
                // it runs on ThreadPools.executor.
                list = readFolderList()
                val folder = GalleryFolderItem()
                // The null bucket id is what makes getFolderUri and countPhotos query across all
                // buckets for this entry.
                folder.bucketId = null
                folder.bucketName = "All Photos"
                list.add(0, folder)
                return false
            }

            override fun onPostExecute(success: Boolean, e: Exception?) {
                // Both fields below are updated whether or not the background step raised an
                // exception; in that case list may still be the empty initial value.
                logger.warn(e)
                folderList.setFolders(list)
                folderSubject.onNext(list)
            }
        }).executeOnExecutor(ThreadPools.executor)
    }

    /**
     * Runs after folderSubject's initializer, and the getters above need context, so no method may
     * be called before construction finishes.
     */
    init {
        folderList = FolderList()
        context = SodaApplication.getContext()
        profiler = HandyProfiler(logger)
    }
}
