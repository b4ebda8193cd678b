/*
 * Removes downloaded styles and sticker assets that have gone unused for more than 14 days.
 * deleteUnusedContent takes one timestamp and starts two independent background pipelines. In the
 * first, default-category styles are deleted from disk, reset to not downloaded and saved, and
 * then the view model refreshes. In the second, ready sticker assets that the selected style does
 * not use are removed from the asset status table and their directories deleted. Each pipeline's
 * subscription is kept in its own SerialDisposable, and cancelPendingDeletion targets both.
 */
package unnamed

import android.util.Log
import com.linecorp.sodacam.android.kuru.style.StickerItemHelper
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.utils.PlatformUtils
import io.reactivex.CompletableObserver
import io.reactivex.CompletableSource
import io.reactivex.Single
import io.reactivex.disposables.Disposables
import io.reactivex.disposables.SerialDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit

object StyleDeletionManager {
    /**
     * Fourteen days is 1,209,600,000 ms. An item last used exactly that long ago is kept, because
     * both checks use a strict greater-than.
     */
    private val MAX_UNUSED_AGE_MILLIS = TimeUnit.DAYS.toMillis(14)

    private val pendingStyleDisposable = SerialDisposable()
    private val pendingStickerDisposable = SerialDisposable()
    private val styleRepository = AppServices.getDataSource()

    fun cancelPendingDeletion() {
        pendingStyleDisposable.a(null)
        pendingStickerDisposable.a(null)
    }

    fun deleteUnusedContent(styleViewModel: StyleViewModel) {
        val now = System.currentTimeMillis()

        // Only exceptions thrown while building and subscribing the pipelines land here. Failures
        // later in the style pipeline go to logDeleteError instead.
        try {
            deleteUnusedStyles(styleViewModel, now)
            deleteUnusedStickers(styleViewModel, now)
        } catch (e: Exception) {
            Logger4.logException(e, "ContentDeletion", "deleteUnused")
        }
    }

    private fun deleteUnusedStickers(styleViewModel: StyleViewModel, now: Long) {
        // When the selected style has no sticker JSON, this list is empty and no asset is
        // protected from deletion.
        val activeAssets = StickerItemHelper.getJsonFile(styleViewModel.selectedStyle().sticker())
            ?.let(StickerItemHelper::extractAssetIds)
            .orEmpty()

        pendingStickerDisposable.a(
            styleRepository.assetStatusDao()
                .loadAll()
                .u { statuses ->
                    collectExpiredStickers(now, activeAssets, statuses)
                }
                .u(Schedulers.io())
                .subscribe()
        )
    }

    // Removes ready, expired sticker assets that the current style does not reference
    private fun collectExpiredStickers(
        now: Long,
        activeAssets: List<StickerAssetRef>,
        statuses: List<AssetStatus>
    ): CompletableSource {
        // An asset is kept only if the active style uses the same id and the same version. An
        // expired copy with the same id but another version is still removed. Database rows are
        // deleted before the directories.
        return statuses.asSequence()
            .filter { status ->
                status.status().ready() &&
                    isStickerExpired(now, status) &&
                    activeAssets.none { asset -> asset.assetId() == status.assetId() && asset.assetVersion() == status.assetVersion() }
            }
            .toList()
            .let { expired ->
                styleRepository.assetStatusDao()
                    .deleteAll(expired.map(AssetStatus::assetId))
                    .b { observer -> deleteStickerFiles(expired, observer) }
            }
    }

    private fun deleteStickerFiles(statuses: List<AssetStatus>, observer: CompletableObserver) {
        // Each directory path is built from the asset id and its version converted to Int.
        observer.onSubscribe(Disposables.empty())
        statuses.forEach { s ->
            FileDeleter.deleteDir(File(StickerItemHelper.getLensAssetDirPath(s.assetId(), s.assetVersion().toInt())))
        }
        observer.onComplete()
    }

    private fun deleteUnusedStyles(styleViewModel: StyleViewModel, now: Long) {
        // Copies the view model's map into a new HashMap, so the filter iterates a snapshot rather
        // than the live map.
        val styles = HashMap<String, StyleItem2>()
        styles.putAll(styleViewModel.styleItemMap())

        // Each expired style becomes its own Single, and zip runs them all while ignoring their
        // results. If nothing has expired, zip gets no sources and signals NoSuchElementException,
        // so logDeleteError runs and refreshStyles is skipped.
        styles.values.filter { item ->
            item.categoryCode() == StyleCategory.DEFAULT.code() && isStyleExpired(now, item)
        }.map { item ->
            Single.fromCallable { deleteStyleFiles(item) }
        }.let { singles ->
            Single.zip(singles, ::ignoreDeleteResult).subscribeOn(Schedulers.io())
        }.let { deleteResult ->
            RxUtils.scheduleSingle(deleteResult).subscribe(
                { clearStyleCache(styleViewModel, it) },
                { logDeleteError(it) }
            )
        }.also {
            pendingStyleDisposable.a(it)
        }
    }

    private fun deleteStyleFiles(item: StyleItem2) {
        DirectoryUtils.deleteDirectory(
            "${PlatformUtils.getStorageRootPath()}/style/" + "/" + item.directoryName()
        )

        // Once the files are gone, the item is reset to INITIAL, marked not downloaded and written
        // back through the style DAO.
        item.updateState(StyleCategory.State.INITIAL)
        item.updateDownloaded(false)
        AppGraph.getInstance().styleDao().update(item)
    }

    /**
     * Zipper that discards the per-style results, so the zipped value is Unit.
     */
    private fun ignoreDeleteResult(results: Array<*>) {
    }

    /**
     * Runs only after every style deletion has succeeded.
     */
    private fun clearStyleCache(styleViewModel: StyleViewModel, unit: Unit) {
        styleViewModel.refreshStyles()
    }

    private fun logDeleteError(throwable: Throwable) {
        Log.w("StyleDeletionManager", throwable)
    }

    private fun isStickerExpired(now: Long, status: AssetStatus): Boolean {
        return now - status.lastUsedTime() > MAX_UNUSED_AGE_MILLIS
    }

    private fun isStyleExpired(now: Long, item: StyleItem2): Boolean {
        return now - item.lastUsedTime() > MAX_UNUSED_AGE_MILLIS
    }
}
