/*
 * Loads the asset categories of one menu type from the local repository or from the remote source,
 * downloads single assets and starts auto-download checks. Each path goes through the one
 * assetStore taken from ScpManagerProvider under "common". Categories are read first, then each
 * category's assets by its id. Each category and its asset list are passed to the subclass's
 * buildCategory, so subclasses decide the final shape.
 */
package com.linecorp.sodacam.android.scp.loader

import android.util.Log
import com.fendezo.sticker.model.sticker.DownloadedSticker
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.scp.CommonScpAssetHelper
import com.linecorp.sodacam.android.utils.subscribeOnIoThread
import com.fendezo.common.scp.ScpMenuType
import com.fendezo.common.scp.model.ScpAssetCategoryModel
import com.fendezo.common.scp.model.ScpAssetModel
import unnamed.AppPreferences
import unnamed.AssetPopulater
import unnamed.ScpAssetRecord
import unnamed.ScpManagerProvider
import io.reactivex.Single as a15
import io.reactivex.Observable as bi3
import io.reactivex.disposables.Disposable as r41
import java.io.File

abstract class CommonScpAssetManager(
    private val scpMenuType: ScpMenuType,
    private val position: String,
) {
    /**
     * The local reads, remote fetches, downloads and status writes below all go through this
     * single store.
     */
    protected val assetStore = ScpManagerProvider.get("common")

    abstract class CategoryWithAssets(
        val categoryModel: ScpAssetCategoryModel,
        val assetList: List<ScpAssetModel>,
    )

    abstract class AssetWithStatus(
        val assetModel: ScpAssetModel,
        val status: ScpAssetRecord,
    )

    interface DownloadListener {
        fun onSuccess(asset: ScpAssetModel, downloadedSticker: DownloadedSticker?)
        fun onFail(asset: ScpAssetModel, error: Throwable)
    }

    protected abstract fun convertToCategoryModel(
        assetModel: ScpAssetModel,
        timestamp: Long? = null,
    ): AssetWithStatus

    protected abstract fun buildCategory(
        categoryModel: ScpAssetCategoryModel,
        assetList: List<ScpAssetModel>,
    ) : CategoryWithAssets

    /**
     * Calls prepare() on the repository before reading categories for scpMenuType, then reads the
     * assets of each category by its id. If reading one category's assets fails, the stack trace
     * is printed and the error is logged under "loadLocal()".
     */
    fun getCategoriesByLocal(): a15<List<CategoryWithAssets>> {
        return assetStore.repository().prepare().f(
            assetStore.repository().getCategories(scpMenuType)
        ).o { categories ->
            bi3.fromIterable(categories).U { category ->
                assetStore.repository().getAssets(category.id).K {
                    it.printStackTrace()
                    Log.e(TAG, "loadLocal() onError($it)")
                }.o0 {
                    buildCategory(category, it)
                }
            }.Z0()
        }.B(emptyList())
    }

    /**
     * Same shape as getCategoriesByLocal, but fetches from the remote source with true and
     * position. A failure to fetch the categories is printed and logged as "loadRemote()".
     */
    fun loadCategoriesByRemote(): a15<List<CategoryWithAssets>> {
        // A pending reset flag clears the shared store once before loading
        if (AppPreferences.getInstance().isScpResetRequired()) {
            // The reset runs at once when this method is called, before any fetch is built, and
            // through assetStore, the same store that is then read.
            assetStore.reset(SodaApplication.getContext())
            // The flag is cleared only after reset returns, so if reset throws, the flag stays set
            // and the next call resets again.
            AppPreferences.getInstance().setScpResetRequired(false)
        }
        return assetStore.repository().fetchCategories(scpMenuType, true, position).l { categories ->
            bi3.fromIterable(categories).t { category ->
                assetStore.repository().fetchAssets(category.id).K {
                    it.printStackTrace()
                    Log.e(TAG, "loadRemote() zip onError($it)")
                }.w0 { _: Throwable ->
                    // A failed category falls back to an empty asset list
                    bi3.just(emptyList())
                }.o0 {
                    buildCategory(category, it)
                }
            }.Z0()
        }.i {
            it.printStackTrace()
            Log.e(TAG, "loadRemote() onError($it)")
        }.B(emptyList())
    }

    fun queueDownload(asset: ScpAssetModel, downloadListener: DownloadListener) {
        // Shared by the populater and the success callback; onSuccess gets whatever populate
        // stored, or null if populate never ran before it.
        var downloadedSticker: DownloadedSticker? = null
        assetStore.downloader().download(
            asset,
            CommonScpAssetHelper.getPathResolver().resolve(asset),
            object : AssetPopulater {
                override fun populate(asset: ScpAssetModel, jsonFile: File) {
                    // Built from the asset and its directory as given by CommonScpAssetHelper.
                    downloadedSticker = CommonScpAssetHelper.toDownloadedSticker(
                        asset, CommonScpAssetHelper.getAssetDir(asset)
                    )
                }
            },
            {
                downloadListener.onSuccess(asset, downloadedSticker)
            },
            {
                downloadListener.onFail(asset, it)
            })
    }

    /**
     * onComplete may be null, and then the Long value passed back by the downloader is dropped.
     */
    fun checkAssetsAutoDownload(
        stickerIds: List<String>,
        onComplete: ((Long) -> Unit)?,
    ): r41 {
        return assetStore.downloader().checkAutoDownload(
            stickerIds,
            CommonScpAssetHelper.getPathResolver(),
            emptyList(),
            { onComplete?.invoke(it) },
        ).subscribeOnIoThread().subscribe({}, {})
    }

    fun updateStatus(
        status: ScpAssetRecord
    ) {
        // Passes the record straight to the repository of assetStore, with no checks here.
        assetStore.repository().updateStatus(status)
    }

    companion object {
        /**
         * Tag for the Log.e messages of both loaders.
         */
        private const val TAG = "ScpAssetManager"
    }
}
