/*
 * Keeps an undo/redo history of photo-edit snapshots and saves edit results. cacheBitmap pushes a
 * snapshot entry, writes a JPEG preview and feeds the bitmap to saveSubject. The one subscription
 * built in init caches the bitmap in memory, writes it as PNG on a single thread, updates the
 * matching entry's size and publishes the path on the main thread. The save methods either render
 * a scaled image from the renderer and hand it to EditImageHelper, or reuse the latest snapshot
 * file. The output type is PNG when a marker file, kept in step with the editor's frame edit by
 * observeEditor, exists or the source is PNG.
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
import com.linecorp.sodacam.android.infra.preference.SettingPreference
import com.linecorp.sodacam.android.utils.ImageFileType
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem
import com.fendezo.baobab.editor.image.ImageEditor
import com.fendezo.baobab.util.EditTempFileHelper
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.io.IOException
import java.util.Stack
import java.util.concurrent.TimeUnit
import io.reactivex.disposables.CompositeDisposable as c82
import io.reactivex.disposables.Disposable as ix2
import io.reactivex.Observable as l08
import io.reactivex.Single as m8a
import io.reactivex.android.schedulers.AndroidSchedulers as oe
import io.reactivex.schedulers.Schedulers as wf9
import io.reactivex.Observable as y18

class PhotoSaveController (private val requestManager: RequestManager, private val captureRender: RendererImageSource
) {

    /**
     * Set by observeEditor when the source file is PNG; once true, getImageFileType always gives
     * PNG and observeEditor returns at once.
     */
    private var forcePng = false
    /**
     * Set true when save or saveToGallery is called and cleared in doFinally when the returned
     * Single ends or is disposed; saveBitmap alone never changes it.
     */
    var isSaving = false
        private set

    private val disposables = c82()
    /**
     * Holds each bitmap by path until its PNG write finishes; its size decides whether
     * compressAndCache queues a save at once or waits.
     */
    private val bitmapCache = BitmapCache()
    /**
     * Serialized because compressAndCache calls onNext both directly and from changeSubject
     * emissions, which may arrive on other threads.
     */
    private val saveSubject = PublishSubject.create<Pair<String, Bitmap>>().toSerialized()
    /**
     * Receives the JPEG preview path first and, once the PNG is written, the final path.
     */
    private val snapshotSubject = PublishSubject.create<String>()

    private var subscription: ix2? = null

    init {
        val bitmapSubject = saveSubject.composeObservableSubscribeOnIo()
        // On OutOfMemoryError or IOException, retryWhen resubscribes to saveSubject after a
        // second; a PublishSubject does not replay, so the item that failed is not written again.
        // Any other error reaches the error handler and ends the subscription, after which queued
        // saves are no longer written.
        subscription = bitmapSubject
                .doOnNext {
                    // Caching before the write lets loadBitmap and hasCachedBitmap serve the
                    // bitmap while its file is still being written.
                    bitmapCache.putBitmap(it.first, it.second)
                }
                .observeOn(wf9.single())
                .doOnNext { (path, bitmap) ->
                    bitmapCache.addPending(path)
                    // Runs on Schedulers.single(), so PNG writes happen one at a time in the order
                    // they were queued.
                    BitmapUtils2.saveAsPng(bitmap, File(path), 100)
                    bitmapCache.removePending(path)
                    // Evicting after the write is what lowers the cache size that compressAndCache
                    // and hasSpace check.
                    bitmapCache.evictBitmap(path)
                }
                .map { it.first }
                .doOnNext { path ->
                    updateEntrySize(path)
                }
                .retryWhen { flow ->
                    flow.flatMap { error -> delayRetry(error) }
                }
                .observeOn(oe.mainThread())
                .subscribe(
                        {
                            snapshotSubject.onNext(it)
                            handleCacheResult(it)
                        },
                        { error -> Log.w("EditPhoto", error) }
                )
    }

    /**
     * The top entry is the current edit state; redoStack holds undone entries and is cleared by
     * every cacheBitmap.
     */
    private val undoStack = Stack<SnapshotEntry>()

    private val redoStack = Stack<SnapshotEntry>()

    fun dispose() {
        // After this, onNext on saveSubject has no subscriber, so later snapshots are not written
        // to disk.
        subscription?.dispose()
        disposables.clear()
    }

    fun createSnapshot(enableWatermark: Boolean = true) = captureRender.createSnapshot(enableWatermark)

    /** The editor and source photo the photo editor screen set this controller up with. */
    private var editor: ImageEditor? = null
    /**
     * Empty until setUp is called.
     */
    private var sourcePath: String = ""

    /**
     * Prepares the controller for the photo at mediaPath edited in imageEditor: the file type of
     * later saves follows the editor's cutout state.
     */
    fun setUp(mediaPath: String, imageEditor: ImageEditor) {
        sourcePath = mediaPath
        editor = imageEditor
        // May set forcePng, which fixes the file type to PNG for every later save.
        observeEditor(mediaPath, imageEditor)
    }

    /** The path of the photo being edited (what setUp was given); AI features upload it. */
    val imagePath: String get() = sourcePath

    fun isProcessing(): Boolean = isSaving

    fun getSaveFileType(): ImageFileType = getImageFileType()

    /** Renders the current edit result (without watermark) at save size. */
    fun renderBitmap(): m8a<Bitmap> = requestSaveBitmap(false)

    /**
     * Saves the current edit result to the gallery (with the watermark when the setting asks for
     * it) and gives the saved gallery item.
     */
    fun saveToGallery(): m8a<GalleryItem> {
        isSaving = true
        // The watermark setting is read once, when the save starts.
        val enableWatermark = SettingPreference.getInstance().isWaterMark
        return createScaledImage(enableWatermark).composeSingleSubscribeOnIo()
            .flatMap { image ->
                EditImageHelper.saveEditedBitmap(SodaApplication.getContext(), image, null, getImageFileType()).toSingle()
            }
            .doFinally { isSaving = false }
    }

    fun release() = dispose()

    fun save(
        activity: Activity,
        imageEditor: ImageEditor,
        filterViewModel: EPFilterViewModel,
        imageUri: Uri?
    ): m8a<*> {
        isSaving = true
        // The recent snapshot file is reused only when the watermark setting is off and there is
        // no frame edit; otherwise the image is rendered again.
        val single = if (canSaveRecentSnapshot(imageEditor, filterViewModel)) {
            saveRecentSnapshot(activity, getCurrentTempPath(), imageUri)
        } else {
            // Reached when the watermark setting is on or a frame edit exists; the render itself
            // is asked for no watermark.
            saveBitmap(activity, imageEditor, false, imageUri, getImageFileType())
        }
        return single.doFinally { isSaving = false }
    }

    private fun canSaveRecentSnapshot(imageEditor: ImageEditor, epFilterViewModel: EPFilterViewModel): Boolean {
        val hasWatermark = SettingPreference.getInstance().isWaterMark
        val hasCutout = imageEditor.hasFrameEdit()
        // The filter view model plays no part in the decision.
        return !(hasWatermark || hasCutout)
    }

    fun saveBitmap(
        activity: Activity,
        imageEditor: ImageEditor,
        enableWatermark: Boolean,
        imageUri: Uri?,
        imageFileType: ImageFileType?
    ): m8a<*> {
        // Nothing renders until the returned Single is subscribed.
        val scaledImage = createScaledImage(enableWatermark)
        return scaledImage.composeSingleSubscribeOnIo()
                .flatMap { image ->
                    val watermarkFlag = SettingPreference.getInstance().isWaterMark
                    // With the watermark setting on, the image goes through BitmapRotator.rotate
                    // with 0 degrees; otherwise it is saved as rendered.
                    val result = if (watermarkFlag) {
                        BitmapRotator.rotate(image, 0)
                    } else image

                    // A null imageFileType falls back to the current PNG/JPG choice.
                    EditImageHelper.saveEditedBitmap(activity, result, imageUri, imageFileType ?: getImageFileType()).toSingle()
                }
    }

    private fun createScaledImage(enableWatermark: Boolean): m8a<Bitmap> {
        // The cap is the smaller of the GPU's max texture size and the memory tier's save length,
        // e.g. 4096 and 3000 give 3000; computeSaveSize then derives the output size from the
        // renderer's resolution and that cap.
        val scaledImage = captureRender.createResolution().map { it as Size }
                .flatMap { resolution: Size ->
                    val maxResolution = Math.min(
                            DeviceInfoStore.getInstance().maxTextureSize,
                            DeviceTier.getDeviceMemoryLevel().maxPhotoEditSaveLength
                    )
                    val saveSize = EditImageHelper.computeSaveSize(resolution, maxResolution, true, enableWatermark)
                    captureRender.createScaledImage(saveSize.width, saveSize.height).map { it as Bitmap }
                }
        return scaledImage.composeSingleSubscribeOnIo()
    }

    /**
     * The entry is pushed only when the Single is subscribed; pushing a new state after an undo
     * discards every redo entry.
     */
    fun cacheBitmap(key: String, bitmap: Bitmap, path: String): m8a<VoidType> {
        return m8a.just(Pair(path, bitmap))
                .doOnSuccess { (tempPath) ->
                    val tempFile = File(tempPath)
                    // Measured before the PNG is written, so a missing file counts as 0 MB until
                    // updateEntrySize corrects it; 2,097,152 bytes gives 2.0.
                    val tempSizeInMb = tempFile.length().toFloat() / (1024 * 1024)
                    redoStack.clear()
                    undoStack.push(SnapshotEntry(key, tempPath, tempSizeInMb))
                }
                .flatMap { (temp, bm) ->
                    compressAndCache(path, bitmap, Pair(temp, bm))
                }
    }

    // Writes a JPEG preview next to the file, then queues the full save once the cache has room.
    private fun compressAndCache(tempPath: String, bitmap: Bitmap, pair: Pair<String, Bitmap>): m8a<VoidType> {
        // The preview lands at path + ".temp", which SnapshotEntry.tempPath later prefers.
        val temp = File("$tempPath.temp")
        JpegTurbo.compressSafely(bitmap, ImageFileType.JPG.defaultQuality, temp.absolutePath)
        snapshotSubject.onNext(temp.absolutePath)
        // With the cache at or below the tier's cacheSize, the save is queued now. Otherwise the
        // Single waits for the first changeSubject emission that finds room; if changeSubject
        // completes first, first(pair) still emits the pair, so the save is queued either way.
        val bm = if (bitmapCache.size() <= DeviceTier.getDeviceMemoryLevel().cacheSize) {
            saveSubject.onNext(pair)
            return m8a.just(VoidType.I)
        } else {
            val onSubject = bitmapCache.changeSubject.filter { hasSpace(it) }
            onSubject.map { pair }
                    .first(pair)
        }
        return bm.doOnSuccess { saveSubject.onNext(it) }
                .map { VoidType.I }
    }

    /**
     * Gives the same room check as compressAndCache; the emitted path does not affect the result.
     */
    private fun hasSpace(path: String): Boolean {
        return bitmapCache.size() <= DeviceTier.getDeviceMemoryLevel().cacheSize
    }

    fun saveRecentSnapshot(activity: Activity, recentSnapshotPath: String, imageUri: Uri?): m8a<*> {
        // fromCallable defers until subscription, so the file is read on the thread chosen by
        // composeSingleSubscribeOnIo.
        val singleTemp = m8a.fromCallable { recentSnapshotPath }
        return singleTemp.composeSingleSubscribeOnIo()
                .flatMap { path ->
                    EditImageHelper.saveImageForGallery(activity, path, imageUri, getImageFileType()).toSingle()
                }
                .doFinally {
                    // Clearing here as well as in save means the flag ends when this Single
                    // finishes.
                    isSaving = false
                }
    }

    fun loadBitmap(path: String, maxSize: Int, keepRatio: Boolean): Bitmap? {
        val bitmap = bitmapCache.getBitmap(path)
        // A cached bitmap is returned as is, whatever maxSize asks for.
        if (bitmap != null) {
            return bitmap
        }
        val maxTextureSize = DeviceInfoStore.getInstance().maxTextureSize
        // Loads at the smallest of texture size, tier limit and maxSize, e.g. 4096, 3000 and 1080
        // give 1080.
        return EditImageHelper.loadBitmap(
                requestManager,
                path,
                Math.min(Math.min(maxTextureSize, DeviceTier.getDeviceMemoryLevel().maxPhotoEditSaveLength), maxSize),
                0
        )
    }

    /**
     * Runs after each PNG write. Both stacks are searched because undo or redo may have moved the
     * entry while it was written.
     */
    private fun updateEntrySize(path: String) {
        val sizeInMb = File(path).length() / (1024f * 1024f)
        // Paths are compared by canonical form, so different spellings of one file still match.
        val redoEntry = synchronized(redoStack) { redoStack.firstOrNull { path.isSameFile(it.path) } }
        redoEntry?.sizeMb = sizeInMb
        val entry = synchronized(undoStack) { undoStack.firstOrNull { path.isSameFile(it.path) } }
        entry?.sizeMb = sizeInMb
    }

    private fun handleCacheResult(path: String) {
    }

    fun getImageFileType(): ImageFileType {
        // Either a marker file left by observeEditor or a PNG source picks PNG; otherwise JPG.
        val isPng = RestoreFiles.hasPngMark() || forcePng
        return if (isPng) ImageFileType.PNG else ImageFileType.JPG
    }

    fun getCurrentPath(): String {
        // With no snapshots this is the editor's input path.
        return if (undoStack.isEmpty()) defaultTempPath() else undoStack.peek().path
    }

    fun getCurrentTempPath(): String {
        // Prefers the ".temp" JPEG preview when it existed at first access.
        return if (undoStack.isEmpty()) defaultTempPath() else undoStack.peek().tempPath
    }

    private fun defaultTempPath() = EditTempFileHelper.inputPath

    fun undo() {
        // Does nothing when there is nothing to undo; redo behaves the same when its stack is
        // empty.
        if (undoStack.isEmpty()) return
        redoStack.push(undoStack.pop())
    }

    fun redo() {
        if (redoStack.isEmpty()) return
        undoStack.push(redoStack.pop())
    }

    fun hasCachedBitmap(path: String): Boolean {
        return bitmapCache.getBitmap(path) != null
    }

    fun observeEditor(mediaPath: String, imageEditor: ImageEditor) {
        if (forcePng) return

        forcePng = BitmapUtils2.isPngFile(mediaPath)
        // A PNG source fixes the type, so the editor's frame edits need not be watched.
        if (forcePng) return

        val singleObservable = imageEditor.renderObservable
                .map {
                    // An error from hasFrameEdit counts as no frame edit, so one failure does not
                    // end the stream.
                    try {
                        imageEditor.hasFrameEdit()
                    } catch (e: Throwable) {
                        false
                    }
                }

        val composed = singleObservable.composeObservableObserveOnIo()

        val disposable = composed.subscribe(
                {
                    // The marker file keeps the PNG choice that getImageFileType reads.
                    if (it) {
                        RestoreFiles.ensurePngMarkFile()
                    } else {
                        RestoreFiles.deletePngMark()
                    }
                },
                { }
        )
        // Cleared by dispose.
        disposable.addToDisposables(disposables)
    }

    inner class SnapshotEntry(private val key: String, val path: String, var sizeMb: Float) {
        /**
         * Checked once, at first access; if the preview did not exist then, path is used from then
         * on.
         */
        val tempPath: String by lazy {
            val tmpPath = "$path.temp"
            if (File(tmpPath).exists()) tmpPath
            else path
        }
    }

    /**
     * A null receiver never matches.
     */
    private fun String?.isSameFile(path: String): Boolean = this != null && File(this).canonicalPath == File(path).canonicalPath

    companion object {
        // Retries after one second on out-of-memory or I/O errors; any other error ends the stream.
        private fun delayRetry(error: Throwable): y18<*> {
            if (error is OutOfMemoryError) {
                // Asks the VM to collect garbage before the one-second retry.
                System.gc()
                return l08.timer(1, TimeUnit.SECONDS)
            }
            return when (error) {
                is IOException -> {
                    l08.timer(1, TimeUnit.SECONDS)
                }

                else -> l08.error<Any>(error)
            }
        }
    }

    /**
     * The bitmap at save size, as saveBitmap renders it before writing.
     */
    fun requestSaveBitmap(enableWatermark: Boolean): m8a<Bitmap> = createScaledImage(enableWatermark)
}
