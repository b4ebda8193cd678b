/*
 * Turns a store item into the ordered list of end-page rows, and loads the store model that the
 * page reads. buildEndItems first adds a header row for filters or effects, then walks the item's
 * custom contents in order, mapping each one to a title, description, margin, image, video or
 * before/after row, and ends with an SNS row when one is set. Media addresses come from
 * StoreEndItem.buildImageUrl, and before/after bitmaps are fetched through Glide synchronously, so
 * that method blocks while they load. loadStoreModel fetches the store on an IO thread, drops VIP
 * groups according to subscription state, and keeps the first result in storeLiveData.
 */
package com.linecorp.sodacam.android.home.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.home.model.MainGroupType
import com.linecorp.sodacam.android.home.model.StoreItem
import com.linecorp.sodacam.android.home.model.StoreItemEndCustom
import com.linecorp.sodacam.android.home.model.StoreMainModel
import com.linecorp.sodacam.android.home.ui.end.StoreEndItem
import com.linecorp.sodacam.android.purchase.SubscriptionManager
import com.fendezo.soda.android.R
import unnamed.ResourceUtils
import unnamed.StoreMainRepository
import unnamed.filterVipGroups
import io.reactivex.disposables.CompositeDisposable as c82
import com.linecorp.sodacam.android.utils.observeOnMainThread
import io.reactivex.Single as m8a
import com.linecorp.sodacam.android.utils.subscribeOnIoThread

class StoreContentEndViewModel : ViewModel() {

    /**
     * Written only by the first successful loadStoreModel, and later loads leave it as it is.
     */
    val storeLiveData = MutableLiveData<StoreMainModel>()
    private val disposables = c82()

    /**
     * Disposes whatever has been added to disposables when the ViewModel is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    /**
     * Returns rows in display order. Rows that can't be built, such as missing media, a failed
     * bitmap load or an unhandled content type, are left out, so there are no gaps.
     */
    fun buildEndItems(id: Int, storeItem: StoreItem, requestManager: RequestManager) : List<StoreEndItem> {
        // Only filter pages lay their content rows out at full width.
        val fullWidth = when(storeItem.type) {
            MainGroupType.FILTER -> true
            else -> false
        }
        // Starts at 1 because the header rows sit at index 0. A content row advances it only when
        // it is actually built: TITLE, a MEDIA that fails, then MARGIN get 1 and 2.
        var index = 1
        val itemList = arrayListOf<StoreEndItem>()

        val title = storeItem.title ?: ""
        val type = storeItem.type
        // Non-empty category text wins. Otherwise a per-type string is used, and any type other
        // than FILTER falls back to the effect string.
        val subTitle = when(type) {
            MainGroupType.FILTER -> {
                if (!storeItem.itemEnd?.categoryText.isNullOrEmpty()) {
                    storeItem.itemEnd?.categoryText!!
                } else {
                    ResourceUtils.getString(R.string.store_topchart_filter)
                }
            }
            MainGroupType.EFFECT -> {
                if (!storeItem.itemEnd?.categoryText.isNullOrEmpty()) {
                    storeItem.itemEnd?.categoryText!!
                } else {
                    ResourceUtils.getString(R.string.store_topchart_effect)
                }
            }
            else -> ResourceUtils.getString(R.string.store_topchart_effect)
        }

        when(type) {
            MainGroupType.FILTER -> {
                val desc = storeItem.itemEnd?.desc ?: ""
                val thumb = storeItem.endUrl
                // The filter header's timestamp is taken from totalSize.
                val startTimestamp = storeItem.totalSize

                itemList.add(
                    StoreEndItem.FilterTop(
                        title = title,
                        subTitle = subTitle!! ,
                        desc = desc,
                        thumbnail = thumb,
                        timestamp = startTimestamp
                    )
                )
            }
            MainGroupType.EFFECT -> {
                // Uses the first bridge's shutterCount, and falls back to totalSize when there are
                // no bridges or that count is null.
                val startTimestamp = storeItem.itemBridges?.firstOrNull()?.shutterCount ?:storeItem.totalSize

                itemList.add(
                    StoreEndItem.EffectTop(
                        title = title,
                        subTitle = subTitle!!,
                        timestamp = startTimestamp
                    )
                )
            }
            else -> {}
        }

        // Without custom contents, the list holds only the header and, if set, the SNS row.
        storeItem.itemEnd?.customContents?.let { customContents ->
            customContents.forEach { customItem ->
                val item : StoreEndItem? = when(customItem.type) {
                    StoreItemEndCustom.CustomType.TITLE -> {
                        StoreEndItem.Title(
                            index = index++,
                            text = customItem.text,
                            fullWidth = fullWidth,
                            parentType = type
                        )
                    }
                    StoreItemEndCustom.CustomType.DESC -> {
                        StoreEndItem.Description(
                            index = index++,
                            text = customItem.text,
                            fullWidth = fullWidth,
                            parentType = type
                        )
                    }
                    StoreItemEndCustom.CustomType.MARGIN -> {
                        when(customItem.marginType) {
                            // The default margin carries no size, so the row uses its default
                            // spacing.
                            StoreItemEndCustom.CustomMarginType.DEFAULT -> {
                                StoreEndItem.Margin(index++)
                            }
                            StoreItemEndCustom.CustomMarginType.CUSTOM -> {
                                // Uses the item's marginSize as the explicit spacing.
                                StoreEndItem.Margin(index++, customMargin = customItem.marginSize)
                            }
                        }
                    }
                    StoreItemEndCustom.CustomType.MEDIA -> {
                        when(customItem.imageType) {
                            StoreItemEndCustom.CustomImageType.BEFORE_AFTER -> {
                                // Before is the first media and after is the last. A single media
                                // shows the same image on both sides, and an empty list skips the
                                // row.
                                val beforeImage = customItem.medias.firstOrNull()
                                val afterImage = customItem.medias.lastOrNull()
                                if (beforeImage != null && afterImage != null) {

                                    // Both addresses share the item's CDN prefix and id, and an
                                    // absent prefix becomes empty, leaving the path relative.
                                    val urlBefore = StoreEndItem.buildImageUrl(
                                        cdnPrefix = storeItem.cdnPrefix ?: "",
                                        id = id,
                                        path = beforeImage.fileName
                                    )
                                    val urlAfter = StoreEndItem.buildImageUrl(
                                        cdnPrefix = storeItem.cdnPrefix ?: "",
                                        id = id,
                                        path = afterImage.fileName
                                    )

                                    // Waits on the calling thread until Glide delivers the bitmap.
                                    // Any exception becomes null, so the row is dropped instead of
                                    // the whole build failing.
                                    val bitmapBefore = try {
                                        requestManager.asBitmap().load(urlBefore).submit().get()
                                    } catch (e: Exception) {
                                        null
                                    }
                                    val bitmapAfter = try {
                                        requestManager.asBitmap().load(urlAfter).submit().get()
                                    } catch (e: Exception) {
                                        null
                                    }

                                    // The row is made only when both bitmaps loaded and neither
                                    // has been recycled.
                                    if (bitmapBefore != null && !bitmapBefore.isRecycled && bitmapAfter != null && !bitmapAfter.isRecycled) {
                                        // Size, label text and label color come from the before
                                        // image only.
                                        StoreEndItem.BeforeAfterImage(
                                            index = index++,
                                            beforeBitmap = bitmapBefore,
                                            afterBitmap = bitmapAfter,
                                            width = beforeImage.width,
                                            height = beforeImage.height,
                                            contentName = beforeImage.labelText,
                                            labelColor = beforeImage.getNormalizedLabelColor(),
                                            fullWidth = fullWidth,
                                            parentType = type
                                        )
                                    } else {
                                        null
                                    }
                                } else {
                                    null
                                }
                            }
                            StoreItemEndCustom.CustomImageType.NONE -> {

                                // Only the first media is used, and any others are ignored.
                                val mediaItem = customItem.medias.firstOrNull()
                                if (mediaItem != null) {

                                    // Any file name containing "mp4" becomes a video row, such as
                                    // "intro.mp4". Everything else, including GIFs, becomes an
                                    // image row.
                                    when(val mediaType = mediaItem.fileName.contains("mp4")) {
                                        true -> {
                                            val videoUrl = StoreEndItem.buildImageUrl(
                                                cdnPrefix = storeItem.cdnPrefix ?: "",
                                                id = id,
                                                path = mediaItem.fileName
                                            )
                                            // Video rows carry no parentType, unlike image rows.
                                            StoreEndItem.Video(
                                                index = index++,
                                                videoPath = videoUrl,
                                                width = mediaItem.width,
                                                height = mediaItem.height,
                                                labelColor = mediaItem.getNormalizedLabelColor(),
                                                labelText = mediaItem.labelText,
                                                fullWidth = fullWidth
                                            )
                                        }
                                        false -> {
                                            val thumbUrl = StoreEndItem.buildImageUrl(
                                                cdnPrefix = storeItem.cdnPrefix ?: "",
                                                id = id,
                                                path = mediaItem.fileName
                                            )

                                            StoreEndItem.Image2(
                                                index = index++,
                                                thumbnailPath = thumbUrl,
                                                width = mediaItem.width,
                                                height = mediaItem.height,
                                                contentName = mediaItem.labelText,
                                                labelColor = mediaItem.getNormalizedLabelColor(),
                                                fullWidth = fullWidth,
                                                parentType = type
                                            )
                                        }
                                    }
                                } else {
                                    null
                                }
                            }
                        }
                    }
                    else -> { null }
                }

                // Null results from unbuildable contents are skipped here.
                item?.let(itemList::add)
            }
        }

        // The SNS row is added only when snsType is set. It takes the current index without
        // advancing it, and its profile image goes through the same CDN path as media.
        storeItem.itemEnd?.let { end ->
            val snsType = end.snsType
            if (snsType != null) {
                val thumbnail = StoreEndItem.buildImageUrl(
                    cdnPrefix = storeItem.cdnPrefix ?: "",
                    id = id,
                    path = end.snsProfileImage
                )
                itemList.add(
                    StoreEndItem.Sns(
                        index = index,
                        snsId = end.snsId,
                        snsDesc = end.snsDesc,
                        snsProfileThumbnail = thumbnail,
                        snsType = snsType,
                        fullWidth = fullWidth
                    )
                )
            }
        }

        return itemList
    }

    /** The store model once loaded (storeLiveData). */
    val storeMainModel: androidx.lifecycle.LiveData<StoreMainModel>
        get() = storeLiveData

    /**
     * Same Single as loadStoreModel.
     */
    fun loadStoreMainModel(): m8a<StoreMainModel> = loadStoreModel()

    /** The end page's rows for the item (buildEndItems). */
    fun getContentItems(id: Int, storeItem: StoreItem, requestManager: RequestManager): List<StoreEndItem> =
        buildEndItems(id, storeItem, requestManager)

    /**
     * The VIP filter runs with the fetch on the IO thread. doOnSuccess comes after
     * observeOnMainThread, so the LiveData value is assigned on the main thread, where setValue
     * must be called.
     */
    fun loadStoreModel() : m8a<StoreMainModel> {
        return StoreMainRepository.getStore()
            .map { it.filterVipGroups(SubscriptionManager.isSubscribed()) }
            .subscribeOnIoThread()
            .observeOnMainThread()
            .doOnSuccess { storeData ->
                if (storeLiveData.value == null) {
                    // Only the first result is kept, so a later reload with a changed subscription
                    // state doesn't replace the model observers already hold.
                    storeLiveData.value = storeData
                }
            }
    }
}
