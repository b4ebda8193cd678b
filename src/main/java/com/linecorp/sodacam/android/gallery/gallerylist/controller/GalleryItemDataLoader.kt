/*
 * Loads images and videos from the MediaStore external files table into a shared GalleryItemModel
 * and publishes them to the UI through one instance obtained from getInstance. configure picks
 * image-only or mixed mode; load then queries a filtered, sorted cursor that it keeps in a field.
 * load either rebuilds the whole list in a background task or reuses the model, and emits an
 * ItemList on the loaded or refreshed subject. The window methods (loadForward, loadBackward,
 * jumpTo, loadFromStart, loadAround) read pages from that same cursor into the model per tab,
 * cache items in GalleryItemCache and notify ItemListeners. The passes that walk the shared
 * cursor, and releaseCursor, lock the class object, and the cancelled flag lets a release or a
 * newer request end a running pass.
 */
package com.linecorp.sodacam.android.gallery.gallerylist.controller

import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.gallery.gallerylist.GalleryListTab
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem
import com.linecorp.sodacam.android.gallery.shared.MediaType
import com.linecorp.sodacam.android.utils.concurrent.SafeAsyncTaskEx
import io.reactivex.subjects.PublishSubject
import java.util.Arrays
import java.util.Date
import java.util.Locale
import java.util.NoSuchElementException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import io.reactivex.Maybe as AbstractObservable
import unnamed.AsyncTaskCallback
import unnamed.CacheReleaser
import unnamed.DispatcherProvider
import unnamed.GalleryItemCache
import unnamed.GalleryItemModel
import unnamed.HandlerUtils
import unnamed.IntentMediaResolver
import unnamed.PermissionManager
import io.reactivex.Single as SingleResult
import com.linecorp.sodacam.android.utils.StringUtils2
import unnamed.ExecutorHub as ThreadPools2
import unnamed.UriPermissionChecker
import unnamed.VideoMetadata

class GalleryItemDataLoader {

    /**
     * Cursor from the latest load query, shared by the list pass, loadWindow and loadAround;
     * releaseCursor closes it and sets it to null, after which window loads do nothing.
     */
    private var cursor: Cursor? = null
    /**
     * Guard for configure: while true, configure only acts when imageOnly changes; reset and
     * setLoaded(false) clear it.
     */
    private var isLoaded = false
    /**
     * Checked on every row by the load pass, loadWindow and loadAround loops; releaseCursor and
     * loadAround set it, and each new pass clears it when it starts.
     */
    private var cancelled: Boolean = false
    /**
     * Chooses the projection in load and which form of selection buildSelection writes.
     */
    private var imageOnly: Boolean = false
    private val model: GalleryItemModel = GalleryItemModel()
    /**
     * Most rows one loadWindow pass reads.
     */
    private val pageSize = 50
    /**
     * jumpTo and loadAround start half of this before the requested position, and loadAround reads
     * up to twice this many rows.
     */
    private val preloadCount = 10
    /**
     * loadedSubject gets the full list from postItems and refreshedSubject gets it from
     * postRefreshed, depending on load's refresh argument.
     */
    private val loadedSubject = PublishSubject.create<ItemList>()
    private val refreshedSubject = PublishSubject.create<ItemList>()
    private val listenerList = ArrayList<ItemListener>()
    private val listeners: ArrayList<ItemListener>
        get() {
            return listenerList
        }
    private val mimeBmp = "image/x-ms-bmp"
    private val mimeJpeg = "image/jpeg"
    private val mimePng = "image/png"
    private val mimeHeic = "image/heic"
    private val mimeHeif = "image/heif"
    private val mimeDng = "image/x-adobe-dng"
    private val mimeGif = "image/gif"
    /**
     * Same seven types in the same order as in buildSelection, so each ? placeholder there binds
     * the matching entry here.
     */
    private val mimeTypes = arrayOf(mimeBmp, mimeJpeg, mimePng, mimeHeic, mimeHeif, mimeDng, mimeGif)
    /**
     * First cursor position of the current page, or -1 when no window was requested since
     * configure.
     */
    private var windowStart = -1
    /**
     * The windowStart a loadWindow pass began at; a pass keeps reading only while this equals
     * windowStart, and the window methods set it to -1 so the next pass is not skipped.
     */
    private var loadedPosition = -1
    private var needsReload: Boolean = true

    /**
     * Bucket id and name of the previous load, compared with the new ones to decide whether to
     * rebuild the list.
     */
    private var bucketId: String? = ""
    private var bucketName = ""
    /**
     * Direction of the next loadWindow pass: true reads forward with moveToNext, false reads
     * backward with moveToPrevious.
     */
    private var forward = true

    /**
     * Receives, on the handler, each item a window pass or loadAround puts into the model, with
     * its cursor position.
     */
    interface ItemListener {
        fun onItemLoaded(item: GalleryItem?, position: Int)
    }

    /**
     * Columns for mixed image and video queries; DURATION lets buildItem skip reading metadata,
     * and IS_FAVORITE is added under the same condition buildItem uses, since buildItem reads it
     * with getColumnIndexOrThrow.
     */
    private val projectionVideo = arrayOf(
        MediaStore.Files.FileColumns._ID,
        MediaStore.Files.FileColumns.MIME_TYPE,
        MediaStore.Files.FileColumns.DATE_TAKEN,
        MediaStore.Files.FileColumns.DATE_ADDED,
        MediaStore.Files.FileColumns.DATE_MODIFIED,
        MediaStore.Files.FileColumns.DATA,
        MediaStore.Files.FileColumns.BUCKET_ID,
        MediaStore.Files.FileColumns.DURATION,
    ).let {
        if (PermissionManager.isAndroid11OrLater) {
            it + MediaStore.Files.FileColumns.IS_FAVORITE
        } else {
            it
        }
    }

    /**
     * Image columns without DURATION; a video row read through this projection falls back to
     * VideoMetadata for its duration.
     */
    private val projection = arrayOf(
        MediaStore.Files.FileColumns._ID,
        MediaStore.Files.FileColumns.MIME_TYPE,
        MediaStore.Files.FileColumns.DATE_TAKEN,
        MediaStore.Files.FileColumns.DATE_ADDED,
        MediaStore.Files.FileColumns.DATE_MODIFIED,
        MediaStore.Files.FileColumns.DATA,
        MediaStore.Files.FileColumns.BUCKET_ID,
    ).let {
        if (PermissionManager.isAndroid11OrLater) {
            it + MediaStore.Files.FileColumns.IS_FAVORITE
        } else {
            it
        }
    }

    /**
     * Holds the added, modified and taken times read from one MediaStore row as stored; only the
     * taken time is exposed.
     */
    data class MediaTimeInfo(
        private val addedTime: Long,
        private val modifiedTime: Long,
        private val takenTime: Long
    ) {
        fun getTakenTime(): Long {
            return takenTime
        }
    }

    /** All items the model has loaded  */
    fun getModel(): GalleryItemModel {
        return model
    }

    /** Whether the gallery was opened by a supported scheme (set by GalleryActivity as it starts). */
    private var schemeEnabled = false

    fun setSchemeEnabled(enabled: Boolean) {
        schemeEnabled = enabled
    }

    fun isSchemeEnabled(): Boolean = schemeEnabled

    /** The loaded item model (getModel). */
    fun getItemModel(): GalleryItemModel = getModel()

    /** The gallery item of a media uri (getItemFromUri). */
    fun createItem(uri: Uri): GalleryItem? = getItemFromUri(uri)

    /** Each load and refresh of the items. */
    fun getLoadEvents(): io.reactivex.Observable<ItemList> = io.reactivex.Observable.merge(loadedSubject, refreshedSubject)

    fun getLoadedSubject(): PublishSubject<ItemList> {
        return loadedSubject
    }

    fun getRefreshedSubject(): PublishSubject<ItemList> {
        return refreshedSubject
    }

    /**
     * Newest modification first, with equal times ordered by file path descending; every window
     * position is an index into this order.
     */
    private val sortOrder = String.format(
        Locale.US,
        "%s DESC, %s DESC",
        MediaStore.Files.FileColumns.DATE_MODIFIED,
        MediaStore.Files.FileColumns.DATA
    )

    /**
     * Double-checked locking: the volatile field lets threads skip the lock once the instance
     * exists, and the synchronized block creates it at most once.
     */
    companion object {
        @Volatile
        private var instance: GalleryItemDataLoader? = null

        @JvmStatic
        fun getInstance(): GalleryItemDataLoader {

            return instance ?: synchronized(this) {
                instance ?: GalleryItemDataLoader().also { instance = it }
            }
        }
    }

    /**
     * Files table of the external volume, which holds images and videos together; buildSelection
     * narrows it by media type and mime type.
     */
    fun mediaUri(): Uri {
        return MediaStore.Files.getContentUri("external")
    }

    /**
     * Runs its query when subscribed and succeeds with the item built from the first row; it
     * completes empty when the cursor is null, has no id column, or buildItem returns null.
     */
    fun queryUri(source: Uri): AbstractObservable<GalleryItem> {
        return AbstractObservable.create { emitter ->
            val resolver = SodaApplication.getContext().contentResolver
            // No selection or sort, so rows come in the provider's order.
            val cursor = resolver.query(source, projection, null, null, null)
            if (cursor != null) {
                cursor.use { while (cursor.moveToNext()) {
                    val idColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)
                    var item: GalleryItem?
                    if (idColumn >= 0) {
                        val id = cursor.getString(idColumn)
                        item = buildItem(cursor, id!!)
                        if (item != null) {
                            emitter.onSuccess(item)
                        } else {
                            emitter.onComplete()
                        }
                    } else {
                        emitter.onComplete()
                    }
                } }
            } else {
                emitter.onComplete()
            }
        }
    }

    /**
     * ANDs the given clause in front of the mime filter, so its placeholders come before the seven
     * mime placeholders in the arguments; with null it returns the mime filter alone.
     */
    fun combineSelection(selection: String?): String {
        return selection?.let {
            String.format(Locale.US, "%s AND %s", it, buildSelection())
        } ?: run {
            buildSelection()
        }
    }

    /**
     * Looks up one row whose DATA column equals the path, in the video table for VIDEO and the
     * image table for any other type, and fails with an error when the cursor is null or no row
     * matches.
     */
    fun getMediaTimeInfo(path: String, mediaType: MediaType): SingleResult<MediaTimeInfo> {

        val mediaUri = when(mediaType) {
            MediaType.VIDEO -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            else -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }

        val projection = arrayOf(
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.DATE_TAKEN
        )

        // The query runs on subscription, so it uses the subscriber's thread; exceptions thrown
        // inside create, such as a missing column, reach the emitter as errors.
        return SingleResult.create { emitter ->
            val cursor = SodaApplication.getContext().contentResolver.query(
                mediaUri,
                projection,
                "${MediaStore.MediaColumns.DATA} = ?",
                arrayOf(path),
                null
            )

            if (cursor == null) {
                emitter.onError(NullPointerException("Cursor is null"))
            } else {
                cursor.use {
                    if (cursor.moveToFirst()) {
                        val addedTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED))
                        val modifiedTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED))
                        val takenTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_TAKEN))
                        emitter.onSuccess(MediaTimeInfo(addedTime, modifiedTime, takenTime))
                    } else {
                        emitter.onError(NoSuchElementException("No media found for the given path"))
                    }
                }
            }
        }
    }

    /** The gallery item of a saved file's MediaStore uri; empty when no row describes it. */
    fun loadGalleryItem(uri: Uri): io.reactivex.Maybe<GalleryItem> =
        io.reactivex.Maybe.fromCallable<GalleryItem> { getItemFromUri(uri) }

    /**
     * Takes one of two paths. With read permission on the uri it builds the item from the uri and
     * the mime and content types from IntentMediaResolver, with no query. Otherwise it queries the
     * uri and builds the item from the first row that has an id column. Both paths first release
     * the shared cursor, which also ends any running list or window pass.
     */
    fun getItemFromUri(uri: Uri): GalleryItem? {
        if (UriPermissionChecker.hasReadPermission(SodaApplication.getContext(), uri)) {
            releaseCursor()
            val mimeType = IntentMediaResolver.getMimeType()
            val contentType = IntentMediaResolver.getContentType(mimeType)
            return GalleryItem().apply {
                // Empty path when the uri has none.
                path = uri.path ?: ""
                this.uri = uri
                this.mimeType = mimeType
                this.contentType = contentType
            }
        }
        releaseCursor()
        val mediaType = IntentMediaResolver.getMediaType()
        // Images get the image projection and every other media type gets the video one.
        val proj = if (mediaType == MediaType.IMAGE) projection else projectionVideo
        val resolver = SodaApplication.getContext().contentResolver
        val cursor = resolver.query(uri, proj, null, null, null)
        cursor?.let {
            while (it.moveToNext()) {
                val idColumn = it.getColumnIndex(MediaStore.Files.FileColumns._ID)
                if (idColumn >= 0) {
                    try {
                        // A null id makes the elvis return null at once; buildItem also returns
                        // null for a file row, and either way the finally block still runs.
                        return buildItem(it, if (it.isNull(idColumn)) {
                            null
                        } else {
                            it.getString(idColumn)
                        } ?: return null)
                    } finally {
                        // Releases the local cursor on every return from inside the loop.
                        CacheReleaser.release(it)
                    }
                }
            }
        }
        // When no row had an id column, or the query gave no cursor, the local cursor is stored in
        // the field so releaseCursor releases it and clears the field again.
        this.cursor = cursor
        releaseCursor()
        return null
    }

    /**
     * Initialize and start loading the items
     */
    fun load(bucketId: String?, bucketName: String, refresh: Boolean, needReload: Boolean = false) {
        val context = SodaApplication.getContext()
        // Don't load if no permission
        if (!PermissionManager.allPermissionsGranted(context)) {
            return
        }

        // Reset cursor if it already exists
        this.releaseCursor()

        // With a bucket the selection is "BUCKET_ID=? AND <mime filter>", giving eight
        // placeholders: the bucket id, then the seven mime types; without a bucket only the seven
        // remain.
        val selection = bucketId?.let {
            this.combineSelection("${MediaStore.Files.FileColumns.BUCKET_ID}=?")
        } ?: run {
            this.buildSelection()
        }
        // The bucket id placeholder comes first in the selection, the mime types after it
        val selectionArgs = bucketId?.let { arrayOf(it) + mimeTypes } ?: mimeTypes

        val contentUri = mediaUri()
        // buildItem handles rows from either projection.
        val proj = if (imageOnly) projection else projectionVideo
        val resolver = SodaApplication.getContext().contentResolver
        // A null result leaves the field null and posts nothing.
        this.cursor = resolver.query(
            contentUri,
            proj,
            selection,
            selectionArgs,
            sortOrder
        )
        if (cursor != null) {
            // We don't reload if we open the same bucket and the number items didn't change
            val items = this.model.getItems(GalleryListTab.ALL)

            // Compared before the fields are overwritten, so it reflects the previous load.
            var bucketChanged =
                !StringUtils2.equals(this.bucketId, bucketId) ||
                        !StringUtils2.equals(this.bucketName, bucketName)

            this.bucketId = bucketId
            this.bucketName = bucketName
            // Rebuilds when the bucket changed, the cursor is empty, its row count differs from
            // the ALL-tab list, or the caller forces it. Example: same bucket, 120 items loaded
            // and 120 rows now means the model is posted as is; one new photo gives 121 rows and a
            // full rebuild. An empty cursor always rebuilds, so an emptied bucket posts an empty
            // list.
            if (bucketChanged || cursor?.count == 0 || cursor?.count != items.size || needReload) {
                SafeAsyncTaskEx(object : AsyncTaskCallback {
                    // Collected apart from the model, which keeps its old items until
                    // onPostExecute replaces them all at once.
                    private val items = ArrayList<GalleryItem>()
                    override fun onPostExecute(aBoolean: Boolean, ex: Exception?) {
                        if (aBoolean) {
                            // Replaces the whole model with the new list, placeholders included,
                            // before posting it.
                            model.replaceAll(this.items)
                            if (refresh) {
                                postRefreshed(this.items)
                            } else {
                                this@GalleryItemDataLoader.postItems(this.items)
                            }
                        } else {
                            ex?.printStackTrace()
                        }
                    }

                    override fun doInBackground(): Boolean {
                        try {
                            // Holding the class lock keeps releaseCursor from releasing the cursor
                            // in the middle of this pass; the field is read again inside the lock
                            // and may already be null.
                            synchronized(GalleryItemDataLoader::class.java) { cursor?.let { cursor ->
                                cancelled = false
                                cursor.moveToFirst()
                                val size = cursor.count
                                for (i in 0 until size) {
                                    if (cancelled) break
                                    val id = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)
                                    val item: GalleryItem
                                    if (id >= 0) {
                                        val idStr = cursor.getString(id)
                                        // Rows without an id column, or built as file items,
                                        // become empty GalleryItem placeholders, so each list
                                        // index matches its cursor position.
                                        item = buildItem(cursor, idStr!!) ?: GalleryItem()
                                    } else {
                                        item = GalleryItem()
                                    }
                                    this.items.add(item)
                                    cursor.moveToNext()
                                }
                            } }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return true
                    }

                }).executeOnExecutor(ThreadPools2.diskExecutor)
            } else {
                // Unchanged data: posts the existing model list without reading the cursor.
                if (refresh) {
                    postRefreshed(items)
                } else {
                    postItems(items)
                }
            }
        }
    }

    /**
     * Post items
     *
     * @param items Items to be posted
     */
    fun postItems(items: ArrayList<GalleryItem>) {
        HandlerUtils.post { loadedSubject.onNext(ItemList(items)) }
    }

    /**
     * Load items moving right or forward
     *
     * @param source The start position of the window to load
     */
    fun loadForward(source: Int, tab: GalleryListTab) {
        // A request for the start already in use does nothing, so repeated scroll callbacks at one
        // position don't restart the page. Changing windowStart and clearing loadedPosition makes
        // a running pass stop at its next row check.
        if (windowStart == source) {
            return
        }
        loadedPosition = -1
        windowStart = source
        forward = true
        loadWindow(tab)
    }

    /**
     * Load items moving left
     *
     * @param source The start position of the window to load
     */
    fun loadBackward(source: Int, tab: GalleryListTab) {
        if (windowStart == source) {
            return
        }
        loadedPosition = -1
        windowStart = source
        forward = false
        loadWindow(tab)
    }

    /**
     * Start loading the items around a position
     *
     * @param position The position to load around
     */
    fun jumpTo(position: Int, tab: GalleryListTab) {
        loadedPosition = -1
        // No same-start check here. Example: position 12 gives start 7, and position 2 gives 0
        // because of the floor.
        windowStart = Math.max(position - this.preloadCount / 2, 0)
        forward = true
        loadWindow(tab)
    }

    /**
     * Synchronously load the items around a position
     */
    fun loadAround(position: Int, tab: GalleryListTab) {
        // Sets cancelled so a running pass ends, then waits for the lock and reads on the caller's
        // thread. windowStart is left unchanged, and new items are not put in GalleryItemCache.
        forward = true
        cancelled = true
        val start = Math.max(position - this.preloadCount / 2, 0)
        try {
            // Example: position 30 gives start 25 and reads positions 25 to 44, fewer if the
            // cursor ends first; a start beyond the last row makes the read throw, which the catch
            // below prints.
            synchronized(GalleryItemDataLoader::class.java) {
                if (start >= 0 && cursor != null && cursor!!.count > 0) {
                    var i = start
                    cursor!!.moveToPosition(start)
                    do {
                        val id = cursor!!.getString(cursor!!.getColumnIndex(MediaStore.Files.FileColumns._ID))
                        val item = GalleryItemCache.getInstance().getItem(id)
                        if (item != null) {
                            model.put(i, item, tab)
                            notifyItem(item, i, item)
                        } else {
                            val newItem = buildItem(cursor!!, id!!)
                            model.put(i, newItem, tab)
                            notifyItem(newItem, i, newItem)
                        }
                    } while (++i - start < this.preloadCount * 2 && cursor!!.moveToNext())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Add a listener, moving it to the end if it is already registered.
     *
     * @param listener Item listener
     */
    fun addListener(listener: ItemListener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
        // Listeners are notified in list order, so a listener added again is notified last.
        listeners.add(listener)
    }

    /**
     * Remove a listener from the list
     *
     * @param listener Item listener
     */
    /** The gallery end screen's names for addListener/removeListener. */
    fun addItemListener(listener: ItemListener) = addListener(listener)

    fun removeItemListener(listener: ItemListener) = removeListener(listener)

    fun removeListener(listener: ItemListener) {
        listeners.remove(listener)
    }

    /**
     * Release the cursor
     */
    fun releaseCursor() {
        // Set before taking the lock: a running pass checks the flag on each row, exits and frees
        // the lock, so this call does not wait for a whole page.
        cancelled = true
        synchronized(GalleryItemDataLoader::class.java) {
            cursor?.let {
                CacheReleaser.release(it)
                cursor = null
            }
        }
    }

    /** Stop, clear listeners and the model  */
    fun reset() {
        // Clears the loaded flag, so the next configure applies its mode and sets windowStart to
        // -1 again.
        needsReload = true
        listeners.clear()
        model.clear()
        isLoaded = false
        releaseCursor()
    }

    /** Sets the loaded flag that configure reads: false lets the next configure take effect. */
    fun setLoaded(loaded: Boolean) {
        isLoaded = loaded
    }

    /**
     * Changing imageOnly resets the model, listeners and cursor so the new mode takes effect.
     * Otherwise only the first call after a reset or setLoaded(false) applies. Example:
     * configure(true) twice leaves the second call with no effect, and a following
     * configure(false) resets and switches mode.
     */
    fun configure(imageOnly: Boolean) {
        if (this.imageOnly != imageOnly) {
            reset()
        }
        if (isLoaded) return
        isLoaded = true
        windowStart = -1
        this.needsReload = false
        this.imageOnly = imageOnly
    }

    /**
     * Create the selection from the metadata attributes
     *
     * @return The selection query
     */
    private fun buildSelection(): String {
        // Filter mime type
        var mimeQuery = if (this.imageOnly) {
            StringBuilder(
                String.format(
                    Locale.US,
                    "(%s = %s AND (",
                    MediaStore.Files.FileColumns.MEDIA_TYPE,
                    MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                )
            )
        } else {
            StringBuilder(
                String.format(
                    Locale.US,
                    "((%s = %s AND (",
                    MediaStore.Files.FileColumns.MEDIA_TYPE,
                    MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                )
            )
        }
        // Same order as mimeTypes, which supplies the values for these placeholders.
        Arrays.asList(mimeBmp, mimeJpeg, mimePng, mimeHeic, mimeHeif, mimeDng, mimeGif)
            .forEachIndexed { index, s ->
                if (index > 0) {
                    mimeQuery.append(" OR ")
                }
                mimeQuery.append(
                    String.format(
                        Locale.US,
                        "%s = ?",
                        MediaStore.Files.FileColumns.MIME_TYPE,
                        s
                    )
                )
            }
        if (this.imageOnly) {
            mimeQuery.append("))")
        } else {
            // Also accept non-empty videos
            mimeQuery.append(")) OR (")
            mimeQuery.append(
                String.format(
                    Locale.US,
                    "%s = %s AND %s > 0 AND %s > 0",
                    MediaStore.Files.FileColumns.MEDIA_TYPE,
                    MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO,
                    MediaStore.Files.FileColumns.SIZE,
                    MediaStore.Video.VideoColumns.DURATION
                )
            )
            mimeQuery.append("))")
        }

        return mimeQuery.toString()
    }

    /**
     * Load a gallery item describing the first video or image file on the device or null if no such file was found.
     */
    fun loadFirst(): GalleryItem? {
        // Returns the first row in sort order, the most recently modified, using the selection for
        // the current imageOnly mode. It returns the cached item when one exists and caches a
        // newly built one. It returns null with no permission, on an empty result, for a file row,
        // or on any failure, and it always releases its own cursor.
        val context = SodaApplication.getContext()
        // Don't load if no permission
        if (!PermissionManager.allPermissionsGranted(context)) {
            return null
        }
        var cursor: Cursor? = null
        try {
            val selection = buildSelection()
            val contentUri = mediaUri()
            val resolver = SodaApplication.getContext().contentResolver
            cursor = resolver.query(
                contentUri,
                projectionVideo,
                selection,
                mimeTypes,
                sortOrder
            )
            // On an empty cursor moveToFirst fails, the next read throws, and the catch leads to
            // the null return.
            cursor!!.moveToFirst()
            val id = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID))
            var item = GalleryItemCache.getInstance().getItem(id)
            if (item == null) {
                item = buildItem(cursor, id!!)
                if (item != null) {
                    GalleryItemCache.getInstance().putItem(id, item)
                }
            }
            return item
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            CacheReleaser.release(cursor)
        }
        return null
    }

    /**
     * Fill the item with the current cursor position value
     *
     * @param cursor Cursor with the item data
     * @param id     Item id
     * @return The new allocated and initialized item, or null for a file item
     */
    private fun buildItem(cursor: Cursor, id: String): GalleryItem? {
        // Reads the cursor's current row without moving it; mimeType is set first because isFile
        // and isVideo are checked after it.
        val item = GalleryItem()
        val column = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE)
        var dateTakenColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_TAKEN)
        var pathColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)
        if (column != -1) {
            item.mimeType = cursor.getString(column)
        }
        // Returns null for file rows. The list pass then stores a placeholder, window passes skip
        // the position, and getItemFromUri returns null.
        if (item.isFile) {
            item.path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA))
            item.uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
            return null
        } else {

            if (dateTakenColumn != -1) {
                // DATE_TAKEN is passed directly to Date as milliseconds.
                item.date = Date(cursor.getLong(dateTakenColumn))
            }

            // A missing DATE_MODIFIED column is printed and leaves modifiedDate at its default.
            try {
                cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)
                    .let {
                        item.modifiedDate = cursor.getLong(
                            it
                        )
                    }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            item.id = id
            // Android 11 or later requires the IS_FAVORITE column, which both field projections
            // include on those versions; a cursor without it makes buildItem throw.
            val isFavorite: Boolean = if (PermissionManager.isAndroid11OrLater) {
                val isFavoriteColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.IS_FAVORITE)
                cursor.getInt(isFavoriteColumn) == 1
            } else {
                false
            }

            item.isFavorite = isFavorite

            // Video uris are built from the id under the video table. A missing DURATION column,
            // or a stored 0, makes the duration come from VideoMetadata on that uri.
            if (item.isVideo) {
                item.uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
                // Reuses this variable to hold the DURATION column index.
                dateTakenColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DURATION)
                if (dateTakenColumn != -1) {
                    item.duration = cursor.getLong(dateTakenColumn)
                }
                if (item.duration == 0L) {
                    item.duration = VideoMetadata.getDurationMs(
                        SodaApplication.getContext(),
                        item.uri
                    )
                }
                if (pathColumn != -1) {
                    try {
                        item.path = cursor.getString(pathColumn)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                // Other non-file rows are treated as images, with an image-table uri built from
                // the id.
                item.uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                if (pathColumn != -1) {
                    try {
                        item.path = cursor.getString(pathColumn)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return item
    }


    private fun postRefreshed(temp: ArrayList<GalleryItem>) {
        HandlerUtils.post { refreshedSubject.onNext(ItemList(temp)) }
    }


    /**
     * Posts the loaded item and its cursor position to every listener.
     */
    private fun notifyItem(item: GalleryItem?, position: Int, item2: GalleryItem?) {
        // The listener list is read when the posted block runs, so listeners removed before then
        // are not called.
        HandlerUtils.post {
            for (listener in listeners) {
                listener.onItemLoaded(item, position)
            }
        }
    }


    /**
     * Inner class, so each ItemList keeps a reference to the loader; getItems returns the list it
     * was given.
     */
    inner class ItemList(itemList: ArrayList<GalleryItem>) {
        private var items: ArrayList<GalleryItem> = itemList

        fun getItems(): ArrayList<GalleryItem> {
            return items
        }
    }

    /**
     * Load one page of items from the window start, forward or backward,
     * until the page is full or a new window was requested.
     */
    private fun loadWindow(tab: GalleryListTab) {
        // Each call starts a new coroutine. The class lock runs passes one at a time, so a new
        // pass waits for the older one to end. A pass is skipped when one already ran for this
        // windowStart, no window is set, or the cursor is missing or empty.
        CoroutineScope(DispatcherProvider.io()).launch {
            try {
                synchronized(GalleryItemDataLoader::class.java) {
                    var position = windowStart
                    if (loadedPosition != windowStart && windowStart >= 0 && cursor != null && cursor!!.count > 0) {
                        cancelled = false
                        loadedPosition = windowStart
                        cursor!!.moveToPosition(windowStart)
                        // Forward from 100 reads positions 100 to 149; backward from 100 reads 100
                        // down to 51. Either stops early at the cursor's end or start, on cancel,
                        // or when a newer window changes windowStart.
                        if (forward) {
                            do {
                                val id =
                                    cursor!!.getString(cursor!!.getColumnIndex(MediaStore.Files.FileColumns._ID))
                                val item = GalleryItemCache.getInstance().getItem(id)
                                if (item != null) {
                                    // Cached items are reused by id and new ones are cached. File
                                    // rows give null and are skipped, but position still advances,
                                    // so that index stays empty in the model.
                                    model.put(position, item, tab)
                                    notifyItem(item, position, item)
                                } else {
                                    val newItem = buildItem(cursor!!, id!!)
                                    if (newItem != null) {

                                        GalleryItemCache.getInstance().putItem(id, newItem)
                                        model.put(position, newItem, tab)
                                        notifyItem(newItem, position, newItem)
                                    }
                                }
                            } while (++position - this@GalleryItemDataLoader.windowStart < this@GalleryItemDataLoader.pageSize && !this@GalleryItemDataLoader.cancelled && loadedPosition == this@GalleryItemDataLoader.windowStart && cursor!!.moveToNext())
                        } else {
                            do {
                                val id =
                                    cursor!!.getString(cursor!!.getColumnIndex(MediaStore.Files.FileColumns._ID))
                                val item = GalleryItemCache.getInstance().getItem(id)
                                if (item != null) {
                                    model.put(position, item, tab)
                                    notifyItem(item, position, item)
                                } else {
                                    val newItem = buildItem(cursor!!, id!!)
                                    if (newItem != null) {
                                        GalleryItemCache.getInstance().putItem(id, newItem)
                                        model.put(position, newItem, tab)
                                        notifyItem(newItem, position, newItem)
                                    }
                                }
                            } while (this@GalleryItemDataLoader.windowStart - --position < this@GalleryItemDataLoader.pageSize && !this@GalleryItemDataLoader.cancelled && loadedPosition == this@GalleryItemDataLoader.windowStart && cursor!!.moveToPrevious())
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Load items starting right now at the first position and going forward
     */
    fun loadFromStart(tab: GalleryListTab) {
        // Unlike loadForward there is no same-start check, so this always restarts from position
        // 0.
        loadedPosition = -1
        windowStart = 0
        forward = true
        loadWindow(tab)
    }
}
