package unnamed

import com.linecorp.sodacam.android.kuru.sticker.DownloadedStickerModel
import com.fendezo.common.scp.model.ScpAssetModel
import io.reactivex.disposables.Disposable

/**
 * A paid sticker that is only previewed until the user buys: its model, its asset and the
 * preview's image load. clear() drops them and cancels the load.
 */
class PendingStickerStore {
    private var sticker: DownloadedStickerModel? = null
    private var asset: ScpAssetModel? = null
    private var disposable: Disposable? = null

    fun save(stickerModel: DownloadedStickerModel, assetModel: ScpAssetModel) {
        sticker = stickerModel
        asset = assetModel
    }

    fun pendingSticker(): DownloadedStickerModel? = sticker

    fun pendingAsset(): ScpAssetModel? = asset

    fun setDisposable(disposable: Disposable?) {
        this.disposable = disposable
    }

    fun clear() {
        disposable?.dispose()
        disposable = null
        sticker = null
        asset = null
    }
}
