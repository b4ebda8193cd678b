/*
 * Builds the editor's AI hair category list from the sticker asset container. Both loaders share
 * one conversion that pairs each category model with its looked-up assets and wraps every asset in
 * an item carrying the category id and the container's CDN prefix; they differ only in the
 * category source and asset lookup they pass in.
 */
package com.linecorp.sodacam.android.scp.loader

import com.fendezo.common.scp.ScpMenuType
import com.fendezo.common.scp.model.ScpAssetCategoryModel
import com.fendezo.common.scp.model.ScpAssetModel
import io.reactivex.Observable
import io.reactivex.Single
import unnamed.AiHairCategory
import unnamed.AiHairItem
import unnamed.AppContainer
import unnamed.CategoryItem

/**
 * The editor's AI hair categories from the app's SCP sticker asset container: fetched anew from
 * the server, or the stored ones. Categories without assets are left out.
 */
class AiHairScpAssetManager {

    /**
     * Deferred, so the container is looked up at each subscription rather than when this method is
     * called.
     */
    fun loadCategoriesByRemote(): Single<List<AiHairCategory>> = Single.defer {
        val container = AppContainer.getInstance().stickerAssetContainer()
        toCategories(container.loadCategories(ScpMenuType.AI_HAIR, true, "EDIT"), container::fetchAssets)
    }

    fun loadCategoriesByLocal(): Single<List<AiHairCategory>> = Single.defer {
        val container = AppContainer.getInstance().stickerAssetContainer()
        toCategories(container.loadCachedCategories(ScpMenuType.AI_HAIR), container::getLocalAssets)
    }

    private fun toCategories(
        categories: Single<List<ScpAssetCategoryModel>>,
        assets: (List<Long>) -> Single<List<ScpAssetModel>>
    ): Single<List<AiHairCategory>> {
        val host = AppContainer.getInstance().stickerAssetContainer().cdnPrefix()
        // concatMapSingle looks up one category's assets at a time and keeps the models' order; a
        // category whose lookup returns no assets is dropped afterwards, and any failed lookup
        // fails the whole list.
        return categories.flatMap { models ->
            Observable.fromIterable(models.filter { it.assetIds.isNotEmpty() })
                .concatMapSingle { model ->
                    assets(model.assetIds).map { list ->
                        AiHairCategory(CategoryItem(model), list.map { AiHairItem(model.id, it, host) })
                    }
                }
                .filter { it.items.isNotEmpty() }
                .toList()
        }
    }
}
