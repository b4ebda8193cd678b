/*
 * Keeps an undo/redo history of image edits. Each edit is stored as a JPEG temp file, and the
 * bitmap on screen is decoded from whichever entry is current. loadOriginalBitmap must finish
 * first: it sets the original bitmap, the current bitmap and the starting path that the other
 * methods fall back to. After that, addHistory pushes edits, and undo and redo move entries
 * between the two stacks and reload the preview. The subjects publish whether undo and redo are
 * possible after each change. The analytics methods read the undo stack in edit order to build
 * report strings.
 */
package com.linecorp.sodacam.android.edit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.edit.view.image.ImageEditRenderLayout
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.saver.SaveNClicksSender
import com.linecorp.sodacam.android.purchase.PurchaseManager
import unnamed.AnalyticsLogger as Analytics
import com.bumptech.glide.request.target.CustomTarget as CustomImageTarget
import com.bumptech.glide.load.engine.DiskCacheStrategy as DiskCachePolicy
import unnamed.DisplaySizeProvider
import unnamed.TempFiles as FileUtils
import com.bumptech.glide.request.RequestOptions as ImageRequestOptions
import com.bumptech.glide.request.transition.Transition as ImageTransition
import io.reactivex.Single as SingleTask
import unnamed.StateSubject
import unnamed.UriPathResolver
import java.io.File

class SnapshotHistory(ctx: Context, uri: Uri) {

    private val sourceUri: Uri = uri

    /**
     * Each entry pairs a temp JPEG file with its SnapshotInfo. The last entry of undoStack is the
     * edit now shown; an empty undoStack means the original is shown. The last entry of redoStack
     * is the next one to redo.
     */
    private val undoStack = ArrayList<Pair<File, SnapshotInfo>>()
    private val redoStack = ArrayList<Pair<File, SnapshotInfo>>()

    /**
     * Both start false and are re-emitted after every undo, redo, addHistory and clear, reading
     * the stack sizes at that moment.
     */
    val canUndoSubject = StateSubject.createDefault(false)
    val canRedoSubject = StateSubject.createDefault(false)

    /**
     * Set to true by addHistory and back to false only by clear; undoing every edit leaves it
     * true.
     */
    val editedSubject = StateSubject.createDefault(false)

    /**
     * Never recycled here. currentBitmap is compared to it by reference before any recycle,
     * because undo reuses it once undoStack empties.
     */
    var originalBitmap: Bitmap? = null

    /**
     * originalBitmap is still null at construction, so this stays null until the original load
     * succeeds.
     */
    private var currentBitmap: Bitmap? = originalBitmap

    /**
     * Path resolved from sourceUri, or "" when it can't be resolved. currentPath returns to it
     * when undo empties the stack.
     */
    var initialSnapshotTag: String = ""
    /**
     * File path matching currentBitmap; loadCurrentForSave decodes from it at save resolution.
     */
    var currentPath: String = ""
        private set

    private val sizeProvider = DisplaySizeProvider(ctx)

    // 已回收的位图不返回
    fun getUsableBitmap(): Bitmap? =
            if (currentBitmap?.isRecycled == true) null else currentBitmap

    fun loadCurrentForSave(): SingleTask<Bitmap> = loadSaveBitmap(currentPath)

    /**
     * The bound is worked out when the method is called, not on subscription. For example, a
     * 1080x2340 display gives 2340 × 1.5 = 3510, which maxPreviewSize may lower further. Both
     * caches are skipped, so every call decodes the file again.
     */
    private fun loadPreviewBitmap(source: String): SingleTask<Bitmap> {
        val maxSize = maxOf(sizeProvider.displayWidth, sizeProvider.displayHeight).toDouble()
        val max = minOf((maxSize * 1.5).toInt(), ImageEditRenderLayout.getMaxPreviewSizeByEnv())

        // The callable blocks on Glide's get(), which Glide refuses on the main thread, so the
        // task must be subscribed on a background thread.
        return SingleTask.fromCallable {
            Glide.with(SodaApplication.getContext())
                .asBitmap()
                .load(source)
                .apply(
                    ImageRequestOptions
                        .skipMemoryCacheOf(true)
                        .diskCacheStrategy(DiskCachePolicy.NONE)
                        .override(max)
                        .downsample(DownsampleStrategy.AT_MOST)
                )
                .submit()
                .get()
        }
    }

    private fun loadSaveBitmap(source: String): SingleTask<Bitmap> {
        val uri = Uri.fromFile(File(source))
        // Same uncached decode as the preview, but bounded by the save size for this file instead
        // of the display.
        val size = ImageEditRenderLayout.getSaveMaxSize(uri, false)

        return SingleTask.fromCallable {
            Glide.with(SodaApplication.getContext())
                    .asBitmap()
                    .load(source)
                    .apply(
                            ImageRequestOptions.skipMemoryCacheOf(true)
                                    .diskCacheStrategy(DiskCachePolicy.NONE)
                                    .override(size)
                                    .downsample(DownsampleStrategy.AT_MOST)
                    )
                    .submit()
                    .get()
        }
    }

    /**
     * Loads asynchronously into a target rather than blocking. It uses the same bound as
     * loadPreviewBitmap, and onFinished reports true on success and false if the load is cleared.
     */
    fun loadOriginalBitmap(
            context: Context,
            onFinished: (Boolean) -> Unit
    ) {
        val maxSize = maxOf(sizeProvider.displayWidth, sizeProvider.displayHeight).toDouble()
        val max = minOf((maxSize * 1.5).toInt(), ImageEditRenderLayout.getMaxPreviewSizeByEnv())

        Glide.with(SodaApplication.getContext())
                .asBitmap()
                .load(sourceUri)
                .apply(
                        ImageRequestOptions.skipMemoryCacheOf(true)
                                .diskCacheStrategy(DiskCachePolicy.NONE)
                                .override(max)
                                .downsample(DownsampleStrategy.AT_MOST)
                )
                .into(OriginalBitmapTarget(max, this, context, onFinished))
    }

    /**
     * As a nested class it writes SnapshotHistory's private fields directly.
     */
    private class OriginalBitmapTarget(
            private val maxSize: Int,
            private val history: SnapshotHistory,
            private val context: Context,
            private val onFinished: (Boolean) -> Unit,
    ) : CustomImageTarget<Bitmap>() {

        override fun onResourceReady(
                resource: Bitmap,
                transition: ImageTransition<in Bitmap>?,
        ) {
            history.originalBitmap = resource
            history.currentBitmap = resource
            // When the path can't be resolved, both the tag and currentPath become "".
            history.initialSnapshotTag = UriPathResolver.resolvePath(context, history.sourceUri) ?: ""
            history.currentPath = history.initialSnapshotTag

            onFinished(true)
        }

        /**
         * Resets every field the success path set, without recycling the dropped bitmap.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
            history.originalBitmap = null
            history.currentBitmap = null
            history.initialSnapshotTag = ""
            history.currentPath = ""
            onFinished(false)
        }
    }

    /**
     * The stacks move at call time, before subscription; the bitmap and path change only when the
     * task succeeds. The task returns the entry that was undone, or SnapshotInfo.empty() when
     * there is none. For example, undo [A,B] and redo [] become undo [A] and redo [B], A's file is
     * decoded, and both flags are true.
     */
    fun undo(): SingleTask<SnapshotInfo> {
        var t = SnapshotInfo.empty()

        return if (undoStack.size > 0) {
            val pair = undoStack.removeAt(undoStack.lastIndex)
            t = pair.second
            redoStack.add(pair)

            val next = when {
                undoStack.isNotEmpty() -> {
                    val nextPath = undoStack[undoStack.lastIndex].first.absolutePath
                    loadPreviewBitmap(nextPath).doOnSuccess { bmp ->
                        if (currentBitmap != originalBitmap) currentBitmap?.recycle()
                        currentBitmap = bmp
                        currentPath = nextPath
                    }.map { }
                }

                else -> {
                    // Nothing is left to decode, so the original is shown again and the task
                    // completes at once.
                    if (currentBitmap != originalBitmap) {
                        currentBitmap?.recycle()
                    }
                    currentBitmap = originalBitmap
                    currentPath = initialSnapshotTag

                    SingleTask.just(Unit)
                }
            }

            next
                .doOnSuccess {
                    canUndoSubject.onNext(undoStack.isNotEmpty())
                    canRedoSubject.onNext(redoStack.isNotEmpty())
                }
                .map { t }
        } else {
            // Nothing to undo: the current flags are still re-emitted, and the empty info is
            // returned.
            SingleTask.just(Unit)
                .doOnSuccess {
                    canUndoSubject.onNext(undoStack.isNotEmpty())
                    canRedoSubject.onNext(redoStack.isNotEmpty())
                }
                .map { t }
        }
    }

    /**
     * Keeps one value per mode type; later entries overwrite earlier ones through the HashMap. The
     * joined order follows HashMap iteration, not edit order.
     */
    fun buildNclickSummary(): String {
        val map = HashMap<EditModeType, String>()

        undoStack.forEach { pair ->
            val type = pair.second.editModeType
            if (type == EditModeType.RESHAPE) {
                // NFS_V 起的部分归 RESHAPE，其前的部分归 THREE_D_BEAUTY
                val idx = pair.second.nclickValue.indexOf("NFS_V")
                // For example, "ABC,NFS_V2" has idx 4, which stores "NFS_V2" under RESHAPE and
                // "ABC," under THREE_D_BEAUTY. A value without the marker leaves any earlier
                // RESHAPE value in place.
                if (idx >= 0) {
                    val nfs = pair.second.nclickValue.substring(idx)
                    val other = pair.second.nclickValue.substring(0, idx)
                    map[EditModeType.RESHAPE] = nfs
                    map[EditModeType.THREE_D_BEAUTY] = other
                } else {
                    map[EditModeType.THREE_D_BEAUTY] = pair.second.nclickValue
                }
            } else {
                map[type] = pair.second.nclickValue
            }
        }
        return map.values.joinToString(",")
    }

    /**
     * Runs only for VIP users. Feature names from every VIP entry are joined with "&" in
     * undo-stack order, and each optional field takes the first entry whose value is non-null.
     */
    fun reportVipFeatureUsage() {
        if (!PurchaseManager.isPremiumUser()) return

        // 拼接 vipf 列表
        val vipFeatures = undoStack
                .filter { it.second.isVipFeature }
                .mapNotNull { it.second.vipFeature?.featureName }

        val vipfJoined = vipFeatures.joinToString("&")

        // EHO 首个非空
        val ehoValue = undoStack
                .filter { it.second.isVipFeature && it.second.vipFeature?.eho != null }
                .firstOrNull()
                ?.second?.vipFeature?.eho

        // NBP 首个非空
        val nbpValue = undoStack
                .filter { it.second.isVipFeature && it.second.vipFeature?.nbp != null }
                .firstOrNull()
                ?.second?.vipFeature?.nbp

        // STCI 首个非空
        val stciValue = undoStack
                .filter { it.second.isVipFeature && it.second.vipFeature?.stci != null }
                .firstOrNull()
                ?.second?.vipFeature?.stci

        // STI 首个非空
        val stiValue = undoStack
                .filter { it.second.isVipFeature && it.second.vipFeature?.sti != null }
                .firstOrNull()
                ?.second?.vipFeature?.sti

        // BDP 首个非空
        val bdpValue = undoStack
                .filter { it.second.isVipFeature && it.second.vipFeature?.bdp != null }
                .firstOrNull()
                ?.second?.vipFeature?.bdp

        // 附加字段：取首个 STCI 非空的记录
        val bbnValue = undoStack
                .filter { it.second.isVipFeature && it.second.vipFeature?.stci != null }
                .firstOrNull()
                ?.second?.vipFeature?.extraParam

        // Without at least one feature name, nothing is sent.
        if (vipfJoined.isEmpty()) return

        // VIP is always "yes" here, because non-VIP users returned at the top. For example,
        // features A and B with EHO x give "VIPF:A&B,ACT:…,VIP:yes,EHO:x".
        var extra = "VIPF:${vipfJoined}" +
                ",ACT:${SaveNClicksSender.VipFeatureAction.EDIT_SAVE.value}" +
                ",VIP:${if (PurchaseManager.isPremiumUser()) "yes" else "no"}"

        // 拼接可选字段
        if (ehoValue != null) extra += ",EHO:${ehoValue}"
        if (nbpValue != null) extra += ",NBP:${nbpValue}"
        if (bdpValue != null) extra += ",BDP:${bdpValue}"
        // extraParam is appended after a comma with no key of its own.
        if (bbnValue != null) extra += ",".plus(bbnValue)

        // 添加 STCI 和 STI 数据
        if (stciValue != null && stciValue != 0) extra += ",STCI=${stciValue}"
        if (stiValue != null && stiValue != 0) extra += ",STI=${stiValue}"

        Analytics.sendNClick(
                "subscriber",
                "vipfeature",
                "use",
                extra
        )
    }

    /**
     * The popped entry moves onto undoStack at call time; its own file is then decoded and becomes
     * the current image.
     */
    fun redo(): SingleTask<SnapshotInfo> {
        var t = SnapshotInfo.empty()

        return if (redoStack.size > 0) {
            val pair = redoStack.removeAt(redoStack.lastIndex)
            t = pair.second
            undoStack.add(pair)

            val nextPath = pair.first.absolutePath
            loadPreviewBitmap(nextPath).doOnSuccess { bmp ->
                if (currentBitmap != originalBitmap) currentBitmap?.recycle()
                currentBitmap = bmp
                currentPath = nextPath
            }.map { }.doOnSuccess {
                canUndoSubject.onNext(undoStack.isNotEmpty())
                canRedoSubject.onNext(redoStack.isNotEmpty())
            }.map { t }
        } else {
            SingleTask.just(Unit)
                .doOnSuccess {
                    canUndoSubject.onNext(undoStack.isNotEmpty())
                    canRedoSubject.onNext(redoStack.isNotEmpty())
                }
                .map { t }
        }
    }

    /**
     * Compressing at quality 100 happens on the calling thread. The current bitmap is recycled
     * right away, so getUsableBitmap returns null until the decode succeeds and replaces it.
     */
    fun addHistory2(bitmap: Bitmap, snapshotInfo: SnapshotInfo): SingleTask<Unit> {
        val f = FileUtils.createTempFile(".jpeg")
        f.outputStream().use { os ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)
        }
        if (currentBitmap != originalBitmap) {
            currentBitmap?.recycle()
        }
        val nextPath = f.absolutePath
        return loadPreviewBitmap(nextPath).doOnSuccess { decoded ->
            currentBitmap = decoded
            currentPath = f.absolutePath
            // The entry is pushed only after the decode succeeds.
            undoStack.add(Pair(f, snapshotInfo))
            // A new edit drops the redo branch.
            redoStack.clear()
            canUndoSubject.onNext(true)
            canRedoSubject.onNext(false)
            editedSubject.onNext(true)
        }.map { }
    }

    /**
     * Resets only the stacks and flags; the bitmaps and currentPath are left unchanged.
     */
    fun clear() {
        undoStack.clear()
        redoStack.clear()
        canUndoSubject.onNext(false)
        canRedoSubject.onNext(false)
        editedSubject.onNext(false)
    }
}
