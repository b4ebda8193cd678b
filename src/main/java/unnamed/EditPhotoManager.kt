/*
 * Keeps an undo/redo history of photo edit snapshots and saves the edited photo. cacheBitmap
 * pushes a history entry, writes a ".temp" JPEG and, once the cache total is within the configured
 * size, sends the path and bitmap to mSaveSubject. The pipeline built in init puts the bitmap in
 * memory, writes it to disk on a background scheduler, refreshes the entry's size and reports the
 * path on the main thread. saveWithFilter either exports the latest snapshot file or renders the
 * image again through CaptureRenderer and draws a watermark on it. hasMediaWatermark and
 * WatermarkState decide whether exports use PNG or JPG.
 */
package unnamed

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.util.Size
import com.bumptech.glide.RequestManager
import com.linecorp.android.common.jpegturbo.JpegTurbo
import com.linecorp.kuru.VoidType
import com.linecorp.sodacam.android.ep.photo.filter.EPFilterViewModel
import com.linecorp.sodacam.android.ep.policy.EPAiWatermarkViewModel
import com.linecorp.sodacam.android.infra.preference.SettingPreference
import com.linecorp.sodacam.android.utils.ImageFileType
import com.fendezo.baobab.editor.image.ImageEditor
import com.fendezo.baobab.util.EditTempFileHelper
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.io.File
import java.io.IOException
import java.util.Stack
import java.util.concurrent.TimeUnit

/** Wraps [CaptureRenderer] with undo/redo snapshots, caching, and file writes. */
class EditPhotoManager(
    private val requestManager: RequestManager,
    private val captureRender: CaptureRenderer,
) {


    /**
     * Set to true when saveWithFilter starts and back to false in doFinally of both save paths;
     * isSaving reads it.
     */
    private var saving = false

    /** Bundles the temp snapshot path with its decoded bitmap for the caching pipeline. */
    private val mSaveSubject: Subject<Pair<String, Bitmap>> =
        PublishSubject.create<Pair<String, Bitmap>>().toSerialized()
    /** Receives the paths of written temp files and persisted snapshots. */
    private val mTempSavedSubject: PublishSubject<String> = PublishSubject.create<String>()

    // -- Caching (delegates to BitmapCache) -----------------------------------
    private val cache: BitmapCache = BitmapCache()

    /** Subscription of the snapshot persisting pipeline. */
    private var subscription: Disposable? = null

    // -- Initialization -------------------------------------------------------

    init {
        // The bitmap is cached on the emitting thread before the scheduler switch, so loadBitmap
        // and isCached can find it while the file is still being written. retryWhen resubscribes
        // to the subject after the delay from retryDelay. Any other error ends the pipeline and is
        // only logged.
        subscription = mSaveSubject.toStream()
            .doOnNext { pair -> cache.put(pair.first, pair.second) }
            .observeOn(Schedulers.d())
            .doOnNext { pair -> persistSnapshot(pair) }
            .map { pair -> pair.first }
            .doOnNext { path -> updateFileSize(path) }
            .retryWhen { errs -> errs.flatMap { err -> retryDelay(err) } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ path ->
                mTempSavedSubject.onNext(path)
                onPathSaved(path)
            }, { throwable -> Log.w("EditPhoto", throwable) })
    }

    // -- Private helpers ------------------------------------------------------

    private fun persistSnapshot(pair: Pair<String, Bitmap>) {
        val encoder = BitmapSaver2
        // If writeToFile throws, endWrite and markPersisted are skipped and the error reaches the
        // retryWhen in init. Quality 100 is passed to writeToFile.
        cache.beginWrite(pair.first)
        encoder.writeToFile(pair.second, File(pair.first), 100)
        cache.endWrite(pair.first)
        cache.markPersisted(pair.first)
    }

    private fun onPathSaved(path: String) {}

    /** Refreshes the stored file size of every history entry that points to [path]. */
    private fun updateFileSize(path: String) {
        // 1048576 is the number of bytes in a MiB, so a 3,145,728-byte file gives 3.0. Each loop
        // stops at its first match, so at most one entry per stack is updated.
        val sizeMb = File(path).length() / 1048576f
        synchronized(redoStack) {
            for (entry in redoStack) {
                if (path == entry.path) {
                    entry.sizeMb = sizeMb
                    break
                }
            }
        }
        synchronized(undoStack) {
            for (entry in undoStack) {
                if (path == entry.path) {
                    entry.sizeMb = sizeMb
                    break
                }
            }
        }
    }

    /**
     * Returns true when the latest snapshot can be saved as it is
     * (no watermark has to be drawn and the filter view model's flag is off).
     */
    private fun needsDirectSave(
        imageEditor: ImageEditor,
        filterVM: EPFilterViewModel,
        watermarkVM: EPAiWatermarkViewModel,
    ): Boolean {
        // Mirrors the branches in saveBitmap. Unsaved AI watermark changes, or the settings
        // watermark while readySubject is false, mean the image must be rendered again.
        val needsWatermark = watermarkVM.hasUnsavedChanges ||
                (SettingPreference.getInstance().isWatermarkEnabled() && !imageEditor.cropController.readySubject)
        // The cast requires the view model's current value to be a non-null Boolean.
        val frameEditorOpen = filterVM.frameEditorVisible().value as Boolean
        return !needsWatermark && !frameEditorOpen
    }

    /** Captures the edited image scaled to fit the allowed save length. */
    private fun captureWithSize(watermark: Boolean, srcSize: Size): Single<Bitmap> {
        // Takes the smaller of the two limits. For example, 4000 and 3000 give a maxEdge of 3000,
        // which computeScaledSize uses with the source size.
        val maxEdge = minOf(SettingsHolder.getInstance().maxEditLength(), DeviceTier.getDeviceMemoryLevel().maxPhotoEditSaveLength)
        val dstSize = ImageEditHelper.computeScaledSize(
            srcSize, maxEdge,
            true, watermark
        )
        return captureRender.renderBitmap(dstSize.width, dstSize.height)
    }

    /**
     * Requests the source resolution from the capture renderer, then captures at computed size.
     */
    private fun captureResolution(watermark: Boolean): Single<Bitmap> {
        return captureRender.resolution()
            .flatMap { srcSize -> captureWithSize(watermark, srcSize) }
            .applySchedulers()
    }

    /** Checks if the image editor has frame edits applied; errors count as false. */
    private fun tryWatermark(imageEditor: ImageEditor, c: Int): Boolean {
        // Any Throwable, including Errors, makes the result false.
        return try {
            imageEditor.hasFrameEdit()
        } catch (e: Throwable) {
            false
        }
    }

    /** Syncs the flag into WatermarkState. */
    private fun syncAiFlag(enabled: Boolean) {
        // Drives chooseFileType: an enabled WatermarkState makes exports PNG.
        if (enabled) WatermarkState.enable() else WatermarkState.disable()
    }

    private fun newTempPath(): String {
        return EditTempFileHelper.createTempPath()
    }

    /** Undo/redo history entry of a saved edit step. */
    inner class Entry(
        val key: String,
        val path: String,
        var sizeMb: Float,
    ) {
        /** Returns the temp cache path if it exists, otherwise the original path. */
        val resolvedPath: String by lazy {
            // The lazy value runs the file check only once, on first access. A temp file created
            // or deleted later does not change the result.
            val tempPath = path + ".temp"
            if (File(tempPath).exists()) tempPath else path
        }
    }

    // -- Undo / redo stack ----------------------------------------------------

    private val undoStack: Stack<Entry> = Stack()
    /**
     * The top of undoStack is the current edit step. undo moves entries to redoStack and redo
     * moves them back.
     */
    private val redoStack: Stack<Entry> = Stack()

    // -- Save operations ------------------------------------------------------

    /**
     * Disposes the snapshot pipeline subscription and all pending subscriptions.
     */
    fun release() {
        subscription?.dispose()
        // After release the snapshot pipeline stops. cacheBitmap still pushes entries and writes
        // temp JPEGs, but nothing caches or persists the queued bitmaps.
        mCompositeDisposable.e()
    }

    /** Saves the edited photo, either from the latest snapshot or by rendering it again. */
    fun saveWithFilter(
        activity: Activity,
        imageEditor: ImageEditor,
        aiWatermarkViewModel: EPAiWatermarkViewModel,
        filterViewModel: EPFilterViewModel,
        uri: Uri?,
    ): Single<Bitmap> {
        saving = true
        // The direct branch exports the newest snapshot file through getCurrentTempPath. The other
        // branch captures again with watermark false and the current file type.
        val saveSrc: Single<Bitmap> = if (needsDirectSave(imageEditor, filterViewModel, aiWatermarkViewModel)) {
            val tempPath = getCurrentTempPath()
            saveSnapshot(activity, tempPath, uri)
        } else {
            val format = chooseFileType()
            renderAndSave(activity, imageEditor, false, uri, aiWatermarkViewModel, format)
        }
        // saveSnapshot also clears saving in its own doFinally, so on the direct path the flag is
        // reset twice.
        return saveSrc.doFinally { saving = false }
    }

    /** Saves the snapshot file at [recentSnapshotPath] to [uri]. */
    fun saveSnapshot(activity: Activity, recentSnapshotPath: String, uri: Uri?): Single<Bitmap> {
        // chooseFileType is read when the flatMap runs, not when saveSnapshot is called.
        return Single.fromCallable { recentSnapshotPath }
            .applySchedulers()
            .flatMap { snapshotPath -> ImageEditHelper.exportFile(activity, snapshotPath, uri, chooseFileType()).A() }
            .doFinally { saving = false }
    }

    /**
     * Records a history entry for [path], writes a temp JPEG next to it and
     * queues the bitmap for caching once the cache has room.
     */
    fun cacheBitmap(key: String, bitmap: Bitmap, path: String): Single<VoidType> {
        // The entry is pushed before the temp JPEG is written. Its size comes from whatever file
        // is at path at that moment.
        return Single.just(Pair(path, bitmap))
            .p { pair -> pushEntry(key, pair) }
            .flatMap { pair -> compressTemp(path, bitmap, pair) }
    }

    private fun pushEntry(key: String, pair: Pair<String, Bitmap>) {
        // File.length() gives 0 when the file does not exist yet. updateFileSize sets the real
        // size after the pipeline writes the snapshot.
        val entry = Entry(key, pair.first, File(pair.first).length() / 1048576f)
        redoStack.clear()
        undoStack.push(entry)
    }

    private fun compressTemp(path: String, bitmap: Bitmap, pair: Pair<String, Bitmap>): Single<VoidType> {
        // The ".temp" suffix matches Entry.resolvedPath, so getCurrentTempPath prefers this file
        // once it exists. The compression runs synchronously in the flatMap's thread.
        val file = File(path + ".temp")
        JpegTurbo.compressSafely(bitmap, JpegQuality.DEFAULT, file.absolutePath)
        mTempSavedSubject.onNext(file.absolutePath)
        // For example, with a cacheSize of 100 and a totalSize of 80, the pair is queued at once
        // and the Single completes right away.
        if (cache.totalSize() <= DeviceTier.getDeviceMemoryLevel().cacheSize) {
            mSaveSubject.onNext(pair)
            return Single.just(VoidType.I)
        }
        // Waits until persisted snapshots have freed enough cache space.
        return cache.persistedPaths()
            .filter { cache.totalSize() <= DeviceTier.getDeviceMemoryLevel().cacheSize }
            .map { pair }
            .first(pair)
            .p { mSaveSubject.onNext(pair) }
            .map { VoidType.I }
    }

    /** Full render-and-save path for watermark / crop / frame-edited states. */
    fun renderAndSave(
        activity: Activity,
        imageEditor: ImageEditor,
        watermark: Boolean,
        uri: Uri?,
        aiWatermarkViewModel: EPAiWatermarkViewModel,
        fileType: ImageFileType?,
    ): Single<Bitmap> {
        // watermark only affects the size that computeScaledSize returns. saveWithFilter always
        // passes false.
        return captureResolution(watermark)
            .applySchedulers()
            .flatMap { bmp -> saveBitmap(aiWatermarkViewModel, imageEditor, activity, uri, fileType, bmp) }
    }

    /** Draws the required watermark on [source] and exports it to [uri]. */
    private fun saveBitmap(
        aiWatermarkViewModel: EPAiWatermarkViewModel,
        imageEditor: ImageEditor,
        activity: Activity,
        uri: Uri?,
        fileType: ImageFileType?,
        source: Bitmap,
    ): Single<Bitmap> {
        var bitmap = source
        // The AI watermark takes precedence. When both conditions hold, only AiWatermarkDrawer
        // runs, so the image gets one watermark at most.
        if (aiWatermarkViewModel.hasUnsavedChanges) {
            bitmap = AiWatermarkDrawer.draw(bitmap, 0)
        } else if (SettingPreference.getInstance().isWatermarkEnabled() && !imageEditor.cropController.readySubject) {
            bitmap = WatermarkDrawer.draw(bitmap, 0)
        }
        // A null fileType falls back to chooseFileType at export time.
        return ImageEditHelper.exportBitmap(
            activity, bitmap, uri, aiWatermarkViewModel.watermarkOptions(), fileType ?: chooseFileType()
        ).A()
    }

    /**
     * Captures the current edited frame.
     */
    fun captureFrame(watermark: Boolean = true): Single<Bitmap> {
        // When no argument is given, watermark is true.
        return captureRender.requestFrame(watermark)
    }

    /** Moves the latest entry from the undo stack to the redo stack. */
    fun undo() {
        (if (undoStack.isEmpty()) return else undoStack)
            .pop()
            .let { redoStack.push(it) }
    }

    /** Moves the latest undone entry back onto the undo stack. */
    fun redo() {
        (if (redoStack.isEmpty()) return else redoStack)
            .pop()
            .let { undoStack.push(it) }
    }

    // -- Bitmap loading -------------------------------------------------------

    /**
     * Returns the decoded bitmap at [maxSize] for the given [path].
     * Checks the cache first and falls back to Glide decode.
     */
    fun loadBitmap(path: String, maxSize: Int, isGif: Boolean): Bitmap? {
        // A cache hit is returned as is, whatever maxSize is.
        val cached = cache.get(path)
        if (cached != null) return cached

        val maxEdge = SettingsHolder.getInstance().maxEditLength()
        // The smallest of the three limits wins. For example, 4096, 3000 and 2048 give 2048.
        val capped = minOf(minOf(maxEdge, DeviceTier.getDeviceMemoryLevel().maxPhotoEditSaveLength), maxSize)
        return ImageEditHelper.decodeBitmap(
            requestManager, path, capped, 0
        )
    }

    /** Returns the current edit snapshot path, or a fresh temp path if the undo stack is empty. */
    fun getCurrentMediaPath(): String {
        // A fresh path comes back when the history is empty. It is not pushed onto the stack.
        if (undoStack.isEmpty()) {
            return newTempPath()
        }
        return undoStack.peek().path
    }

    /**
     * Returns the latest entry's temp file if it exists, else the entry's path,
     * or a fresh temp path if the undo stack is empty.
     */
    fun getCurrentTempPath(): String {
        if (undoStack.isEmpty()) {
            return newTempPath()
        }
        // Returns the entry's ".temp" JPEG if it existed on first access, otherwise the snapshot
        // path.
        return undoStack.peek().resolvedPath
    }

    /** PNG when WatermarkState is enabled or the media has a watermark, JPG otherwise. */
    fun chooseFileType(): ImageFileType {
        // For example, a disabled WatermarkState with hasMediaWatermark true still gives PNG. JPG
        // needs both to be false.
        if (!WatermarkState.isEnabled() && !hasMediaWatermark) {
            return ImageFileType.JPG
        }
        return ImageFileType.PNG
    }

    /**
     * Checks [mediaPath] for a watermark; if it has none, follows the editor's
     * changes to keep WatermarkState in sync.
     */
    fun checkMediaWatermark(mediaPath: String, imageEditor: ImageEditor) {
        // Once a watermark has been found, later calls return at once. hasMediaWatermark never
        // goes back to false.
        if (hasMediaWatermark) return
        hasMediaWatermark = BitmapSaver2.hasWatermark(mediaPath)
        if (hasMediaWatermark) return

        // Every text editor change recomputes the flag from hasFrameEdit and pushes it into
        // WatermarkState on the scheduler that applyObservableSchedulers sets. The empty error
        // handler drops errors silently.
        val watermarkFlag = imageEditor.textEditor.observeChanges()
            .map { event -> tryWatermark(imageEditor, event) }
            .applyObservableSchedulers()
            .subscribe({ enabled ->
                syncAiFlag(enabled)
            }, { })
        // Disposed together with the other subscriptions in release.
        watermarkFlag.addTo(mCompositeDisposable)
    }

    /** Returns true while a save operation is in progress. */
    fun isSaving(): Boolean = saving

    /**
     * Only the in-memory cache is checked; files on disk are not.
     */
    fun isCached(path: String): Boolean = cache.get(path) != null

    // -- Rx lifecycle ---------------------------------------------------------
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Set only by checkMediaWatermark and read by chooseFileType.
     */
    private var hasMediaWatermark = false

    companion object {
        /** Retries after one second on memory or I/O errors and passes other errors on. */
        @JvmStatic
        fun retryDelay(e: Throwable): ObservableSource<Long> {
            // After an OutOfMemoryError, a garbage collection is requested before waiting one
            // second. An IOException gets the same one-second wait. Any other error is passed on
            // and terminates the init pipeline.
            if (e is OutOfMemoryError) {
                System.gc()
                return Observable.timer(1L, TimeUnit.SECONDS)
            }
            if (e is IOException) {
                return Observable.timer(1L, TimeUnit.SECONDS)
            }
            return Observable.error(e)
        }
    }
}
