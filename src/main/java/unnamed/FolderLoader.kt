/*
 * Reads media folders and items from the external MediaStore files table. loadFolders runs one
 * distinct query for bucket ids and names, relabels unnamed buckets, moves one special bucket to
 * the front and drops duplicates. reloadFolders runs that on the disk executor, prepends an "All
 * Photos" entry with a null bucket id, then fills folderCache and emits on folderChanges. The
 * thumbnail and path lookups read a bucket's first item and share GalleryItemCache with
 * createGalleryItem. Every query binds the six mimeTypes to the placeholders built by
 * mediaSelection.
 */
package unnamed

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.linecorp.b612.android.base.util.HandyProfiler
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem
import com.linecorp.sodacam.android.utils.concurrent.SafeAsyncTaskEx
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.util.Date
import java.util.Locale

class FolderLoader(private val includeVideos: Boolean) {
  val folderCache = FolderCache()
  /**
   * Emits the full list, "All Photos" first, after each reloadFolders completes.
   */
  var folderChanges: PublishSubject<ArrayList<AlbumFolderItem>> = PublishSubject.create()
  private val context = SodaApplication.getContext()
  private val profiler = HandyProfiler(logger)
  private val bmpMimeType = "image/x-ms-bmp"
  private val jpegMimeType = "image/jpeg"
  private val pngMimeType = "image/png"
  private val heicMimeType = "image/heic"
  private val heifMimeType = "image/heif"
  private val dngMimeType = "image/x-adobe-dng"
  /**
   * The order here is the order the values bind to the six "?" placeholders in mediaSelection.
   */
  private val mimeTypes =
    arrayOf(bmpMimeType, jpegMimeType, pngMimeType, heicMimeType, heifMimeType, dngMimeType)

  companion object {
    // Newest modification first; items with the same time are ordered by file path.
    private val itemSortOrder = String.format(
      Locale.US, "%s DESC, %s ASC", "date_modified", "_data"
    )
    private val logger = Logger2("gallery")
    // is_favorite is queried only on Android 11 or later, which is why createGalleryItem reads it
    // only then.
    private val itemProjection = arrayOf<String>(
      "_id", "mime_type", "datetaken", "date_added", "date_modified", "_data", "bucket_id",
      "duration"
    ).let {
      return@let if (PermissionManager.isAndroid11OrLater) {
        it + "is_favorite"
      } else {
        it
      }
    }
    private val folderProjection = arrayOf<String>(
      "bucket_id", "bucket_display_name"
    ).let {
      return@let if (PermissionManager.isAndroid11OrLater) {
        it + "is_favorite"
      } else {
        it
      }
    }
    // Sorts folders by display name without regard to case.
    private val folderSortOrder =
      String.format(Locale.US, "upper(%s) ASC", "bucket_display_name")

    val filesUri: Uri
      get() = MediaStore.Files.getContentUri("external")

    private fun bucketEquals(bucketId: String?): String? {
      if (bucketId == null) {
        return null
      }
      return String.format(Locale.US, "(%s = %s)", "bucket_id", bucketId)
    }

    // A null selection yields the media clause alone; otherwise the two are joined with AND, so
    // any placeholders in selection bind before the mime types.
    fun andMediaSelection(selection: String?, includeVideos: Boolean): String {
      return if (selection == null) {
        mediaSelection(includeVideos)
      } else String.format(
        Locale.US,
        "%s AND %s",
        *arrayOf(selection, mediaSelection(includeVideos))
      )
    }

    fun mediaSelection(includeVideos: Boolean): String {
      return if (includeVideos) {
        (String.format(
          Locale.US,
          "(%s = %s AND (%s = ? OR %s = ? OR %s = ? OR %s = ? OR %s = ? OR %s = ?))",
          *arrayOf<Any?>(
            "media_type", 1, "mime_type", "mime_type", "mime_type", "mime_type", "mime_type",
            "mime_type"
          )
        ))
      } else String.format(
        Locale.US,
        "((%s = %s AND (%s = ? OR %s = ? OR %s = ? OR %s = ? OR %s = ? OR %s = ?)) OR (%s = %s AND %s > 0 AND %s > 0))",
        *arrayOf<Any?>(
          "media_type",
          1,
          "mime_type",
          "mime_type",
          "mime_type",
          "mime_type",
          "mime_type",
          "mime_type",
          "media_type",
          3, "_size", "duration"
        )
      )
    }

    // A null on either side counts as equal; the names are non-null here because loadFolders fills
    // in a label for every bucket without one.
    private fun compareBuckets(l: AlbumFolderItem?, r: AlbumFolderItem?): Int {
      if (l != null && r != null) {
        return l.bucketName!!.compareTo(r.bucketName!!)
      }
      return 0
    }
  }

  private fun createGalleryItem(cursor: Cursor, galleryId: String): GalleryItem {
    val item = GalleryItem()
    item.mimeType = cursor.getString(cursor.getColumnIndex("mime_type"))
    item.date = Date(cursor.getLong(cursor.getColumnIndex("datetaken")))
    item.modifiedDate = cursor.getLong(cursor.getColumnIndexOrThrow("date_modified"))
    item.id = galleryId
    // Short-circuits so the is_favorite column, absent before Android 11, is never looked up
    // there.
    item.isFavorite =
      PermissionManager.isAndroid11OrLater && cursor.getInt(
        cursor.getColumnIndexOrThrow("is_favorite")
      ) == 1
    if (!item.isVideo) {
      item.uri = Uri.withAppendedPath(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        galleryId
      )
      try {
        item.path = cursor.getString(cursor.getColumnIndex("_data"))
      } catch (e: Exception) {
        e.printStackTrace()
      }
    } else {
      item.uri = Uri.withAppendedPath(
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
        galleryId
      )
      try {
        item.path = cursor.getString(cursor.getColumnIndex("_data"))
      } catch (e: Exception) {
        e.printStackTrace()
      }
      item.duration = cursor.getLong(
        cursor.getColumnIndex(
          "duration"
        )
      )
      // A stored duration of 0 is replaced by reading the video's metadata directly.
      if (item.duration == 0L) {
        item.duration = VideoMetadata.getDurationMs(context, item.uri)
      }
    }
    return item
  }

  private fun loadFolders(): ArrayList<AlbumFolderItem> {
    logger.debug("readFolderList")
    val list = ArrayList<AlbumFolderItem>()
    var uri = filesUri
    // The distinct parameter makes the provider return each bucket id and name pair once instead
    // of once per file.
    uri = uri.buildUpon().appendQueryParameter("distinct", "true").build()
    val cursor = context.getContentResolver().query(
      uri,
      folderProjection, mediaSelection(this.includeVideos), mimeTypes, folderSortOrder
    )
    if (cursor != null && cursor.moveToFirst()) {
      try {
        cursor.moveToFirst()
        var hasUnknown = false
        val sodaList = ArrayList<AlbumFolderItem>()
        do {
          val folderItem = AlbumFolderItem()
          folderItem.bucketId = cursor.getString(cursor.getColumnIndex("bucket_id"))
          folderItem.bucketName =
            cursor.getString(cursor.getColumnIndex("bucket_display_name"))
          // Buckets with the one special display name are held apart and put ahead of all others
          // at the end.
          if ((folderItem.bucketName != null)) {
            if (folderItem.bucketName == "Soda") {
              sodaList.add(folderItem)
            } else {
              list.add(folderItem)
            }
          } else {
            hasUnknown = true
            // Runs one extra query for each bucket without a display name; a path the storage
            // check rejects counts as not removable.
            val isSd = try {
              Environment.isExternalStorageRemovable(File(getFolderPath(folderItem.bucketId)))
            } catch (e: Exception) {
              logger.error(e)
              false
            }
            folderItem.bucketName = if (isSd) "SD card" else "0"
            list.add(folderItem)
          }
        } while (cursor.moveToNext())
        // The cursor order already sorts by name, so the list is sorted again only when a new
        // label was given to an unnamed bucket; the sort is case-sensitive.
        if (hasUnknown) {
          list.sortWith { le: AlbumFolderItem?, re: AlbumFolderItem? ->
            compareBuckets(le, re)
          }
        }
        list.addAll(0, sodaList)
      } catch (e: Exception) {
        logger.error(e)
      }
      CacheReleaser.release(cursor)
      // Keys on the bucket id and the lowercased name, so the same bucket seen twice with names
      // differing only in case is kept once.
      val uniqueFolders: MutableSet<Any> = mutableSetOf<Any>()
      val filteredList = ArrayList<AlbumFolderItem>()
      run {
        val iterator = list.iterator()
        while (iterator.hasNext()) {
          val folderItem = iterator.next()
          if (uniqueFolders.add(
              PairFactory.create(
                folderItem.bucketId,
                folderItem.bucketName!!.lowercase(Locale.ROOT)
              )
            )
          ) {
            filteredList.add(folderItem)
          }
        }
        // Returns from loadFolders here; the final return is reached only when the query gave no
        // rows or no cursor.
        return ArrayList(filteredList)
      }
    } else {
      logger.error("loadFolderItems cursor failed!!")
      CacheReleaser.release(cursor)
    }
    return list
  }

  fun getFolderThumbnail(folder: AlbumFolderItem): Uri? {
    val context: Context = SodaApplication.getContext()
    // Without the permissions no query is made and an empty Uri is returned.
    if (!PermissionManager.allPermissionsGranted(context)) {
      return Uri.EMPTY
    }
    var cursor: Cursor? = null
    try {
      val bucketId = folder.bucketId
      val selection = andMediaSelection(
        if (bucketId == null) null else String.format(
          Locale.US,
          "%s='%s'",
          *arrayOf<Any>("bucket_id", bucketId)
        ),
        includeVideos
      )
      val uri = filesUri
      cursor = SodaApplication.getContext().getContentResolver().query(
        uri,
        itemProjection, selection, mimeTypes, itemSortOrder
      )
      // On an empty result the following read throws and the catch returns an empty Uri.
      cursor!!.moveToFirst()
      val galleryId = cursor.getString(cursor.getColumnIndex("_id"))
      // Reuses a cached item for this id, and caches a new one, so later lookups of the same media
      // skip createGalleryItem.
      var item = GalleryItemCache.getInstance().getItem(galleryId)
      if (item == null) {
        item = createGalleryItem(cursor, galleryId)
        GalleryItemCache.getInstance().putItem(galleryId, item)
      }
      return item.uri
    } catch (e: Exception) {
      return Uri.EMPTY
    } finally {
      CacheReleaser.release(cursor)
    }
  }

  fun getFolderItemCount(folder: AlbumFolderItem): Int {
    val uri = filesUri
    val resolver = context.getContentResolver()
    val projection: Array<String?> = arrayOf("_id")
    // A null bucket id leaves the selection to the media clause only, counting every matching
    // item, as the "All Photos" entry needs.
    val selection = bucketEquals(folder.bucketId)
    val bucketId = folder.bucketId
    var cursor: Cursor? = null
    try {
      cursor = resolver.query(
        uri,
        projection,
        andMediaSelection(if (bucketId == null) null else selection, includeVideos),
        mimeTypes,
        null
      )
      cursor!!.moveToFirst()
      return cursor.count
    } catch (e: Exception) {
      logger.error(e)
      // A failed query is reported as a count of 0.
      return 0
    } finally {
      CacheReleaser.release(cursor)
    }
  }

  fun getFolderPath(bucketId: String?): String? {
    var path: String? = ""
    var cursor: Cursor? = null

    try {
      // The bucket's first media item; a null bucketId takes the first one overall.
      val imageSelection = andMediaSelection(bucketId?.let { "(bucket_id = ?)" }, false)

      cursor = context.getContentResolver().query(
        filesUri,
        itemProjection,
        imageSelection,
        bucketId?.let { arrayOf(it) + mimeTypes } ?: mimeTypes,
        itemSortOrder
      )

      if (cursor!!.moveToFirst()) {
        val galleryId = cursor.getString(cursor.getColumnIndex("_id"))
        var item = GalleryItemCache.getInstance().getItem(galleryId)
        if (item == null) {
          item = createGalleryItem(cursor, galleryId)
          GalleryItemCache.getInstance().putItem(galleryId, item)
        }
        path = item.path
      }
      // If no item is found, path remains ""
    } catch (e: Exception) {
      logger.error(e)
      return ""
    } finally {
      CacheReleaser.release(cursor)
    }
    // Either "" when no item matched or the first item's path, which is null if reading _data
    // failed.
    return path
  }

  fun reloadFolders() {
    // Loads on the disk executor; onPostExecute then updates the cache and notifies subscribers.
    SafeAsyncTaskEx(object : AsyncTaskCallback {
      private var folders = ArrayList<AlbumFolderItem>()

      override fun onPostExecute(z: Boolean, e: Exception?) {
        // Logs the exception argument, which may be null when the background work finished
        // normally.
        logger.warn(e)
        folderCache.update(folders)
        folderChanges.onNext(folders)
      }

      override fun doInBackground(): Boolean {
        profiler.start()
        folders = loadFolders()
        val item = AlbumFolderItem()
        // A null bucket id makes the count and thumbnail queries match items from every bucket.
        item.bucketId = null
        item.bucketName = "All Photos"
        folders.add(0, item)
        return false
      }

    }).executeOnExecutor(com.linecorp.sodacam.android.utils.concurrent.ThreadPools.diskExecutor)
  }
}
