package com.linecorp.sodacam.android.edit.aiface

import com.fendezo.common.scp.ScpMenuType
import io.reactivex.Observable
import io.reactivex.Single
import unnamed.AiFaceCategory
import unnamed.AiFaceItem
import unnamed.AppContainer

/**
 * The AI face contents of the editor, from the app's one SCP sticker asset container.
 */
object AiFaceRepository {

    /**
     * The face effect categories of the edit screen, each with its assets fetched. Categories
     * without assets are left out. A failure ends the Single with its error.
     */
    fun categories(): Single<AiFaceListUiStatus> = Single.defer {
        val container = AppContainer.getInstance().stickerAssetContainer()
        val host = container.cdnPrefix()
        container.loadCategories(ScpMenuType.FACE_EFFECT, true, "EDIT")
            .flatMap { models ->
                Observable.fromIterable(models.filter { it.assetIds.isNotEmpty() })
                    .concatMapSingle { model ->
                        container.fetchAssets(model.assetIds).map { assets ->
                            AiFaceCategory(model, assets.map { AiFaceItem(model.id, it, host) })
                        }
                    }
                    .toList()
            }
            .map<AiFaceListUiStatus> { list -> AiFaceListUiStatus.Success(list.filter { it.items.isNotEmpty() }) }
    }
}
