package com.linecorp.sodacam.android.edit.aiface

import com.fendezo.common.scp.ScpMenuType
import com.fendezo.common.scp.model.ScpAssetModel
import io.reactivex.Observable
import io.reactivex.Single
import unnamed.AiFaceCategory
import unnamed.AiFaceItem
import unnamed.AiStickerDownloader
import unnamed.AppContainer
import unnamed.MainScpManager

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

    /** The downloads of the effects' files, through the app's default SCP manager. */
    fun downloader(): AiStickerDownloader = AiStickerDownloader(MainScpManager)
}

/**
 * The asset's sample id: its version, so the sample images of a newer version are not served from
 * the image cache of an older one (guess).
 */
val ScpAssetModel.sample: Int get() = version
