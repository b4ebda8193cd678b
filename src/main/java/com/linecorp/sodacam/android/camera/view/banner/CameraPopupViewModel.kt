/*
 * Holds the state of a camera popup banner for its view. The state is the latest non-NULL banner
 * from BannerManager's shutter stream, the popup JSON, visibility, and several events. Setting the
 * JSON makes popupItems rebuild a list of BannerItemModel. Each item is placed with
 * ConstraintLayout params and given a still bitmap, a frame animation or a background colour.
 * Items read banner.value while they are built, so the banner must already be set for images and
 * tags to attach. Show/hide, animating and close requests travel through Rx subjects, and
 * scheduleAutoDismiss posts a delayed dismiss event.
 */
package com.linecorp.sodacam.android.camera.view.banner

import android.graphics.BitmapFactory
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.linecorp.kuru.VoidType
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.camera.model.PopupBannerJson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.util.Arrays
import java.util.Locale
import java.util.Objects
import java.util.concurrent.TimeUnit
import unnamed.BannerItemModel
import unnamed.BannerManager
import unnamed.StickerItem2
import androidx.lifecycle.map

class CameraPopupViewModel : ViewModel(), LifecycleObserver {
    /**
     * Owns the shutter-banner subscription and every auto-dismiss timer, and is disposed only in
     * onCleared.
     */
    private val disposables = CompositeDisposable()

    private val visibility = MutableLiveData<Boolean>()

    private val banner = MutableLiveData<Banner>()
    private val bannerJson = MutableLiveData<PopupBannerJson>()
    private val dismissEvent = MutableLiveData<VoidType>()

    /**
     * BehaviorSubjects replay their latest value, so a late subscriber to getPopupShown or
     * getAnimating gets the current state at once, starting from false.
     */
    private val popupShown = BehaviorSubject.createDefault(false)
    private val animating = BehaviorSubject.createDefault(false)
    /**
     * A PublishSubject keeps nothing, so a close request emitted before anyone subscribes is lost.
     */
    private val closeSubject = PublishSubject.create<Unit>()
    private val popupItems = MediatorLiveData<List<BannerItemModel>>().apply {
        addSource(bannerJson) { json ->
            buildPopupItems(this, this@CameraPopupViewModel, json)
        }
    }

    var elapsedTime = 0L

    init {
        visibility.value = false
        // NULL banners are filtered out, so the last real banner stays in place; observeOn moves
        // delivery to the main thread, where LiveData.value may be assigned.
        disposables.add(BannerManager.getShutterBannerSubject()
            .filter { it != Banner.NULL }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { banner ->
                this@CameraPopupViewModel.banner.value = banner
            }))
    }

    /**
     * Builds one model per JSON entry, and only for entries with exactly two size and two location
     * values; other entries are dropped. For example, size ["300","200"] and location ["10","40"]
     * give 300x200 params with start margin 10 and top margin 40.
     */
    private fun buildPopupItems(
        liveData: MediatorLiveData<List<BannerItemModel>>,
        model: CameraPopupViewModel,
        json: PopupBannerJson
    ) {
        val items = mutableListOf<BannerItemModel>()

        json.bannerItems.forEach { item ->
            BannerItemModel().apply {
                scheme = item.scheme
                action = item.action
                // Locale.US keeps lowercasing the same on every device locale.
                actionType = item.actionType.lowercase(Locale.US)
                type = item.type
                maxHeightRatio = json.basicInfo.maxHeightRatio
                adView = item.adView

                if (item.location.isNotEmpty() && item.location.size == 2 &&
                    item.size.isNotEmpty() && item.size.size == 2) {
                    val w = item.size[0].toInt()
                    val h = item.size[1].toInt()
                    val offsetX = item.location[0].toInt()
                    val offsetY = item.location[1].toInt()

                    val layoutParams = ConstraintLayout.LayoutParams(w, h).apply {
                        marginStart = offsetX
                        topMargin = offsetY
                    }
                    setLayoutParams(layoutParams)

                    // With no current banner the item is still added, but it has no image and no
                    // tag.
                    model.banner.value?.let { currentBanner ->
                        try {
                            // ADSDK items treat imageName as a full file path; other types resolve
                            // imageName inside the current banner's image directory.
                            if ("ADSDK" == item.type) {
                                bitmap = BitmapFactory.decodeFile(item.imageName)
                            } else {
                                BannerManager.getBannerImagePath(currentBanner).let { filePath ->
                                    val file = File(filePath)
                                    if (file.exists()) {
                                        // The name picks the content: ".png" or ".jpg" is one
                                        // still bitmap, any other non-blank name is a folder of
                                        // frames, and a blank name falls back to bgColor.
                                        if (item.imageName.endsWith(".png") || item.imageName.endsWith(".jpg")) {
                                            try {
                                                val decodedBitmap = BitmapFactory.decodeFile(File(file.absolutePath, item.imageName).absolutePath)
                                                // decodeFile can return null, and then bitmap stays
                                                // unset.
                                                decodedBitmap?.run {
                                                    bitmap = this
                                                }
                                            } catch (e: Exception) {
                                            }

                                        } else if (item.imageName.isNotBlank()) {
                                            // A folder of PNG frames played as an animation
                                            val drawable = AnimationDrawable()
                                            val files = File(file.absolutePath, item.imageName).listFiles()
                                            if (files?.isNotEmpty() == true) {
                                                // Sorting by file name fixes the frame order, so
                                                // 01.png plays before 02.png.
                                                Arrays.sort(files)
                                            }
                                            try {
                                                files?.forEach { file ->
                                                    if (file.name.endsWith(".png")) {
                                                        Drawable.createFromPath(file.absolutePath)?.apply {
                                                            // Each PNG frame shows for 100 ms; files that are
                                                            // not PNGs are skipped.
                                                            drawable.addFrame(this, 100)
                                                        }
                                                    }

                                                }
                                                animationDrawable = drawable
                                            } catch (e: Exception) {
                                            }
                                        } else {
                                            if (item.bgColor != "")
                                                bgColor = item.bgColor
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // A failed image load leaves the item without an image
                        }

                        // For banner id 7 and nclick "a1" the tag becomes "BN:7,PBTN:a1"; an empty
                        // nclick leaves just "BN:7".
                        val sb = StringBuilder("BN:" + currentBanner.id)
                        if (item.nclick != "") {
                            sb.append(",PBTN:${item.nclick}")
                        }
                        tag = sb.toString()
                    }

                    items.add(this)
                }
            }
        }

        // The whole list is replaced in one assignment, so observers never see a partly built
        // list.
        liveData.value = items
    }

    fun show() = popupShown.onNext(true)
    fun hide() = popupShown.onNext(false)

    fun requestClose() = closeSubject.onNext(Unit)

    fun getVisibility(): LiveData<Boolean> = visibility

    fun getBanner(): LiveData<Banner> = banner

    fun getBannerJson(): LiveData<PopupBannerJson> =  bannerJson

    /**
     * Assigning bannerJson is what drives the popupItems rebuild through the mediator source.
     */
    fun setBannerJson(bannerJson: PopupBannerJson) {
        if (bannerJson.basicInfo.size.isEmpty()) {
            // The error is only created, not thrown
            Objects.toString(bannerJson.type)
            Objects.toString(bannerJson.basicInfo.size)
            Throwable("WHITE-6224")
        }
        this.bannerJson.value = bannerJson
    }

    fun getPopupShown(): Observable<Boolean> = popupShown
    fun getPopupShownSubject(): BehaviorSubject<Boolean> = popupShown

    fun getAnimating(): BehaviorSubject<Boolean> = animating
    fun setAnimating(value: Boolean) = animating.onNext(value)

    fun getPopupItems(): MediatorLiveData<List<BannerItemModel>> = popupItems

    fun getCloseSubject(): Observable<Unit> = closeSubject

    /**
     * displayDuration is a string of seconds, and an empty value or 0 means no timer; "5" posts
     * dismissEvent five seconds later on the main thread. Each call starts its own timer, and
     * timers stop only when the view model is cleared.
     */
    fun scheduleAutoDismiss() {
        // Without a banner there is no duration, so nothing is scheduled.
        banner.value?.run {
            try {
                if (displayDuration.isNotEmpty() && displayDuration.toLong() != 0L) {
                    disposables.add(
                        Observable.just(VoidType.I)
                            .delay(displayDuration.toLong(), TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { _ ->
                                dismissEvent.value = VoidType.I
                            }
                    )
                }
            } catch (e: NumberFormatException) {
                // An unparsable duration disables auto-dismiss
            }
        }
    }

    fun getDismissEvent(): LiveData<VoidType> = dismissEvent

    fun setVisibility(visible: Boolean) {
        visibility.value = visible
    }

    override fun onCleared() {
        super.onCleared()
        // Resets the JSON to NULL so observers of getBannerJson see the popup content cleared
        // before the subscriptions are disposed.
        bannerJson.value = PopupBannerJson.NULL
        disposables.dispose()
    }

    /**
     * True while the popup waits, for example for a layout picture to finish; the popup
     * coordinator holds the popup back while this is true.
     */
    private val popupDeferred = BehaviorSubject.createDefault(false)

    fun setPopupDeferred(deferred: Boolean) = popupDeferred.onNext(deferred)

    fun popupReadyStates(): Observable<Boolean> = popupDeferred

    fun onPopupDismissed() = setVisibility(false)

    /**
     * Clears the popup content and its visibility, as onCleared does for the content.
     */
    fun reset() {
        bannerJson.value = PopupBannerJson.NULL
        visibility.value = false
    }

    fun isPopupDeferred(): Boolean = popupDeferred.value == true

    /** The id of the banner the popup shows (set as it is shown); the popup's analytics events carry it. */
    var bannerId = 0L
        private set

    fun updateBannerId(id: Long) {
        bannerId = id
    }

    /**
     * The popup's items in the form the popup fragment draws: the ad view, layout, still or
     * animated image or background colour, the item type as tag, its analytics label as subtitle,
     * and its action (url, internal or external).
     */
    val bannerItems: LiveData<List<StickerItem2>> = popupItems.map { items -> items.map(::toPopupItem) }

    private fun toPopupItem(model: BannerItemModel): StickerItem2 = StickerItem2().apply {
        view = model.adView
        (model.layoutParams as? ConstraintLayout.LayoutParams)?.let { layoutParam = it }
        text = model.bgColor ?: ""
        bitmap = model.bitmap
        model.animationDrawable?.let { animation = it }
        tag = model.type ?: ""
        subtitle = model.tag ?: ""
        imageUrl = model.scheme?.takeIf { it.isNotEmpty() } ?: model.action ?: ""
        caption = model.actionType ?: ""
    }
}
