/*
 * Fetches the banner list from the server, keeps the banners that suit this device, date,
 * subscription state, user type and display history, and spreads them over slots: camera banner,
 * shutter popup, style and beauty menus, gallery, camera tooltip, studio tags, badges and
 * navigation tooltip. requestOverview enqueues the request, and its callback runs
 * onBannerListReceived, which refills the shared in-memory list, restores display state from
 * BannerStore and schedules each slot on the io executor. Downloads run on the download executor.
 * Results go to BehaviorSubjects, to BannerStore, or to the listener through main-looper Handler
 * posts. Banners that were stored before but are missing from the new list lose their database
 * rows and image files.
 */
package unnamed

import com.linecorp.sodacam.android.database.DatabaseHolder
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.webkit.URLUtil
import androidx.annotation.CheckResult
import androidx.annotation.WorkerThread
import com.naver.gfpsdk.internal.util.CollectionUtils
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.infra.serverapi.json.JsonBannerList
import com.linecorp.sodacam.android.infra.serverapi.json.JsonBannerList as CMBannerResult
import com.linecorp.sodacam.android.infra.serverapi.json.JsonBannerResult
import com.linecorp.sodacam.android.purchase.SubscriptionManager
import com.linecorp.sodacam.android.utils.PlatformUtils
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import java.util.Date
import java.util.HashSet
import java.util.Random
import kotlin.math.abs
import com.linecorp.sodacam.android.utils.StringUtils2
import unnamed.ExecutorHub as ThreadPools2
import com.linecorp.apiSycn.BannerSynchronize.BadgeBannerTieComparator as BadgeComparator
import com.linecorp.apiSycn.BannerSynchronize.BadgeBannerPriorityComparator as BadgeSortState
import com.linecorp.apiSycn.BannerSynchronize.CameraBannerTieComparator as TooltipComparator
import com.linecorp.apiSycn.BannerSynchronize.CameraBannerPriorityComparator as TooltipSortState
import com.linecorp.apiSycn.BannerSynchronize.CameraBannerTieComparator as GnbComparator
import com.linecorp.apiSycn.BannerSynchronize.CameraBannerPriorityComparator as GnbSortState

object BannerRepository {
    /**
     * Computed once, on first use. The path ends with "/", so file names are appended directly
     * everywhere in this object.
     */
    private val imageDirLazy by lazy { buildImageDir() }
    /**
     * Starts with a single Banner.NULL entry, so getCurrentBanners never returns an empty list
     * before the first studio tag result. Later it holds the studio tag list with each banner
     * repeated by priority.
     */
    private val bannerSubject = BehaviorSubject.createDefault<List<Banner>>(listOf(Banner.NULL))
    /**
     * Holds the gallery banners already repeated by priority. refreshGallery picks again from this
     * value.
     */
    private val galleryBannerSubject = BehaviorSubject.createDefault<List<Banner>>(emptyList())
    private val cameraTooltipSubject = BehaviorSubject.createDefault(Banner.NULL)
    /**
     * Maps a banner position to the banner shown there. putBannerWithImage fills at most one
     * banner per position.
     */
    private val badgeSubject = BehaviorSubject.createDefault<HashMap<String, Banner?>>(hashMapOf())
    private val gnbTooltipSubject = BehaviorSubject.createDefault(Banner.NULL)
    /**
     * The same ArrayList instance is handed to every scheduled slot task and read by
     * pickShutterBanner. Each response clears and refills it in place.
     */
    private val bannerList = ArrayList<Banner>()
    /**
     * Ids already sent to analytics, so logBannerView logs each id at most once while this object
     * lives.
     */
    private val viewedBannerIds = HashSet<Long>()
    private val shutterBannerSubject = BehaviorSubject.createDefault(Banner.NULL)
    private var listener: BannerListener? = null
    /**
     * Set before the request is enqueued and not cleared by the empty onFail. After the first
     * attempt, requestOverview(true) returns at once.
     */
    private var overviewRequested = false
    private fun buildImageDir(): String = PlatformUtils.getFilesDirectoryOrInternal().path + "/image_banner/"

    private fun getImageDir(): String = imageDirLazy

    fun setListener(listener: BannerListener?) {
        this.listener = listener
    }

    /**
     * With no listener set, nothing is requested and the flag stays false, so a later call can
     * still fetch.
     */
    fun requestOverview(skipIfRequested: Boolean = false) {
        if (skipIfRequested && overviewRequested) {
            return
        }
        if (listener == null) {
            return
        }
        overviewRequested = true
        // The response reaches onBannerListReceived through BannerOverviewCallback. Failures are
        // ignored.
        ApiHolder.getApiService().getBannerOverview().enqueue(BannerOverviewCallback())
    }

    private fun onBannerListReceived(bannerList: JsonBannerList) {
        // Subscribed users keep VIP and all-VIP types, others keep non-VIP and all-VIP types.
        // Device and date checks, and sorting, have already run in parseValidBanners.
        val filtered = parseValidBanners(bannerList).filter { banner ->
            val isAdVersion = SubscriptionManager.isSubscribed()
            (isAdVersion && (banner.isVipType() || banner.isAllVipType())) ||
                (!isAdVersion && (banner.isNonVipType() || banner.isAllVipType()))
        }
        val list = ArrayList(filtered)
        val bannerListInMemory = getBannerList()
        // Cleared and refilled rather than reassigned, so holders of getBannerList keep a live
        // view. restoreAllState reads BannerStore, not this list, so clearing first loses no
        // display state.
        bannerListInMemory.clear()
        bannerListInMemory.addAll(restoreAllState(list))

        // Each schedule call posts to the io executor and returns at once, so the slots resolve
        // concurrently and finish in no fixed order. prepareShutterBanner is the exception: it
        // subscribes to getShutterBanner.
        scheduleCameraBanners(bannerListInMemory)

        prepareShutterBanner(bannerListInMemory)

        scheduleStyleMenu(bannerListInMemory)

        scheduleBeautyMenu(bannerListInMemory)

        scheduleGalleryBanners(bannerListInMemory)

        scheduleCameraTooltip(bannerListInMemory)

        scheduleStudioTag(bannerListInMemory)

        scheduleBadge(bannerListInMemory)

        scheduleGnbTooltip(bannerListInMemory)

        (BannerStore.getInstance().getAllBanners() as List<Banner>?)?.let { banners ->
            val deletableBanners = excludeBanners(banners, bannerListInMemory)
            // Runs before saveAllBanners below, while getAllBanners still returns the previous
            // list. Database rows go in one transaction, and files are deleted later on the io
            // executor.
            DatabaseHolder.INSTANCE.database.runInTransaction { deleteBannerIds(deletableBanners) }
        }

        // The saved list is what restoreDisplayState reads on the next response.
        BannerStore.getInstance().saveAllBanners(bannerListInMemory)
    }

    /**
     * A missing result or banners array yields an empty list. The sort uses Banner's own ordering,
     * so later slot picks see banners in that order.
     */
    private fun parseValidBanners(jsonBannerList: JsonBannerList): ArrayList<Banner> {
        val result = ArrayList<Banner>()
        val bannerResult: JsonBannerResult? = jsonBannerList.result
        if (bannerResult != null) {
            val banners = bannerResult.banners
            if (banners != null) {
                for (banner in banners) {
                    if (!isAvailableForDevice(banner)) {
                        continue
                    }
                    result.add(banner)
                }
                result.sort()
            }
        }
        return result
    }

    private fun restoreAllState(banners: ArrayList<Banner>): ArrayList<Banner> {
        for (banner in banners) {
            restoreDisplayState(banner)
        }
        return banners
    }

    /**
     * Copies last display time, displayed count and tapped flag from the first stored banner with
     * the same id. Other fields come from the server copy.
     */
    private fun restoreDisplayState(banner: Banner) {
        (BannerStore.getInstance().getAllBanners() as List<Banner>?)?.let { allBanners ->
            for (anotherBanner in allBanners) {
                if (banner.id == anotherBanner.id) {
                    banner.lastDisplayTime = anotherBanner.lastDisplayTime
                    banner.displayedCount = anotherBanner.displayedCount
                    banner.isTabed = anotherBanner.isTabed
                    break
                }
            }
        }
    }

    /**
     * Deletes history rows by id on the calling thread, inside the caller's transaction. Image
     * files are removed asynchronously afterwards.
     */
    private fun deleteBannerIds(deletableBanners: List<Banner>) {
        DatabaseHolder.INSTANCE.database.cameraBannerDao.deleteByIds(deletableBanners.map { it.id })
        ThreadPools2.ioExecutor.execute { deleteBannerFiles(deletableBanners) }
    }

    private fun deleteBannerFiles(deletableBanners: List<Banner>) {
        for (deletableBanner in deletableBanners) {
            deleteBannerImages(deletableBanner)
        }
    }

    /**
     * Keeps the banners whose id is absent from the exclude list. For example, stored ids [1, 2,
     * 3] against new ids [2] give [1, 3], which are then deleted.
     */
    private fun excludeBanners(banners: List<Banner>, bannersToExclude: List<Banner>): List<Banner> {
        return banners.filter { lhs -> bannersToExclude.none { it.id == lhs.id } }
    }

    private fun scheduleBeautyMenu(beautyMenuBanner: ArrayList<Banner>) {
        // Two stages: the pick runs on the io executor, and the file work runs on the download
        // executor.
        ThreadPools2.ioExecutor.execute { resolveBeautyMenu(beautyMenuBanner) }
    }

    @WorkerThread
    private fun resolveBeautyMenu(beautyMenuBanner: ArrayList<Banner>) {
        val beautyMenu = pickRandomBanner(beautyMenuBanner,
            "BEAUTY_MENU"
        )
        // A null pick is still posted, so processBeautyMenu can remove the previous beauty banner
        // and its files.
        ThreadPools2.downloadExecutor.execute { processBeautyMenu(beautyMenu) }
    }

    @JvmStatic
    @CheckResult
    fun getBannerList(): ArrayList<Banner> = bannerList

    @WorkerThread
    private fun processBeautyMenu(beautyMenu: Banner?) {
        if (beautyMenu != null) {
            prepareFullImage(beautyMenu)
            // The beauty banner stored before this save is passed as the previous one. After a
            // fresh download, updateBannerStorage deletes that banner's files if its image
            // changed.
            processZipFile(beautyMenu, BannerStore.getInstance().beautyMenuBanner)
            storeBannerAndNotify(beautyMenu)
            return
        }

        // No banner qualified, so the stored banner's image and full image are deleted and it is
        // cleared. The listener still gets onCameraRefresh.
        val prevBanner = BannerStore.getInstance().beautyMenuBanner
        if (prevBanner != null) {
            CacheReleaser.deleteFile(getImageDir() + prevBanner.imageFileName)
            if (StringUtils2.isNotEmpty(prevBanner.imageFull)) {
                CacheReleaser.deleteFile(getImageDir() + prevBanner.fullImageFileName)
            }
        }
        BannerStore.getInstance().clearBeautyMenuBanner()
        postCameraRefresh()
    }

    private fun prepareShutterBanner(banners: ArrayList<Banner>) {
        // Asks for a shutter banner with isActionEnabled true and ignores the Single's result.
        // doOnSuccess in getShutterBanner publishes it to shutterBannerSubject.
        getShutterBanner(true).subscribe()
    }

    fun getShutterSubject(): BehaviorSubject<Banner> = shutterBannerSubject

    @CheckResult
    fun getShutterBannerOrNull(): Banner = shutterBannerSubject.value ?: Banner.NULL

    fun clearShutterBanner() {
        // Publishes Banner.NULL, so the next getShutterBanner call skips the cache and picks
        // again.
        shutterBannerSubject.onNext(Banner.NULL)
    }

    private fun scheduleStyleMenu(banners: ArrayList<Banner>) {
        ThreadPools2.ioExecutor.execute { resolveStyleMenu(banners) }
    }

    @WorkerThread
    private fun resolveStyleMenu(styleMenuBanners: ArrayList<Banner>) {
        val styleMenu =
            pickRandomBanner(styleMenuBanners, "STYLE_MENU")
        // Like the beauty menu, a null pick is posted so processStyleMenu can clear the stored
        // style banner.
        ThreadPools2.downloadExecutor.execute { processStyleMenu(styleMenu) }
    }

    @WorkerThread
    private fun processStyleMenu(styleMenu: Banner?) {
        if (styleMenu != null) {
            prepareFullImage(styleMenu)
            processZipFile(styleMenu, BannerStore.getInstance().styleMenuBanner)
            storeStyleBanner(styleMenu)
            return
        }

        val prevBanner = BannerStore.getInstance().styleMenuBanner
        if (prevBanner != null) {
            CacheReleaser.deleteFile(getImageDir() + prevBanner.imageFileName)
            if (StringUtils2.isNotEmpty(prevBanner.imageFull)) {
                CacheReleaser.deleteFile(getImageDir() + prevBanner.fullImageFileName)
            }
        }
        BannerStore.getInstance().clearStyleMenuBanner()
        postStyleRefresh()
    }

    private fun postCameraRefresh() {
        // Posts to the main looper, so onCameraRefresh always runs on the main thread.
        Handler(Looper.getMainLooper()).post {
            notifyListenerRefresh()
        }
    }

    /**
     * True only for a real shutter banner whose display-timing flag is false. When maskId is
     * given, its id must also equal maskId.
     */
    fun isShutterBannerFor(maskId: Long?): Boolean {
        val banner = shutterBannerSubject.value ?: return false
        return if (maskId != null) {
            (banner != Banner.NULL) && banner.id == maskId && !banner.isShutterDisplayTiming()
        } else {
            (banner != Banner.NULL) && !banner.isShutterDisplayTiming()
        }
    }

    private fun storeBannerAndNotify(banner: Banner?) {
        BannerStore.getInstance().saveBeautyMenuBanner(banner)
        // Saving may replace the previous beauty banner, whose stale files processZipFile has
        // already handled.
        postCameraRefresh()
    }

    private fun postStyleRefresh() {
        Handler(Looper.getMainLooper()).post {
            // Calls onStyleMenuRefresh on the main thread.
            notifyListenerTooltip()
        }
    }

    private fun scheduleCameraBanners(cameraBanners: ArrayList<Banner>) {
        ThreadPools2.ioExecutor.execute { resolveCameraBanner(cameraBanners) }
    }

    @WorkerThread
    private fun resolveCameraBanner(cameraBanners: ArrayList<Banner>) {
        val cameraBanner =
            pickRandomBanner(cameraBanners, "CAMERA")
        if (cameraBanner != null) {
            val cameraBannerPath = getBannerImagePath(cameraBanner)
            if (isDownloadNeeded(cameraBannerPath)) {
                ThreadPools2.downloadExecutor.execute {
                    if (StringUtils2.isNotEmpty(cameraBanner.imageUrl)) {
                        if (StringUtils2.isNotEmpty(cameraBannerPath)) {
                            // Whatever sits at the path is deleted first, because isDownloadNeeded
                            // also returns true when the path exists as the wrong kind of entry,
                            // such as a directory.
                            CacheReleaser.deleteFile(cameraBannerPath)
                            ZipDownloader2.downloadFile(
                                cameraBanner.imageUrl!!,
                                cameraBannerPath
                            )
                        }
                    }
                    // Read before storeCameraBanner overwrites the stored camera banner, so
                    // updateBannerStorage compares against the old one.
                    val prevCameraBanner = BannerStore.getInstance().cameraBanner

                    updateBannerStorage(cameraBanner, prevCameraBanner)
                    storeCameraBanner(cameraBannerPath, cameraBanner)
                }
            } else {
                storeCameraBanner(cameraBannerPath, cameraBanner)
            }
        }
    }

    private fun postCameraBanner(cameraBanner: Banner?) {
        Handler(Looper.getMainLooper()).post { notifyCameraBanner(cameraBanner) }
    }

    private fun scheduleGalleryBanners(galleryBannersList: ArrayList<Banner>) {
        ThreadPools2.ioExecutor.execute { resolveGalleryBanners(galleryBannersList) }
    }

    @WorkerThread
    private fun resolveGalleryBanners(galleryBannersList: ArrayList<Banner>) {
        // Publishes the priority-repeated list and hands the same list to scheduleGallery, which
        // picks one banner from it to download.
        val expanded = expandByPriority(galleryBannersList, "GALLERY")
        scheduleGallery(expanded)
        galleryBannerSubject.onNext(expanded)
    }

    private fun scheduleCameraTooltip(cameraTooltips: ArrayList<Banner>) {
        ThreadPools2.ioExecutor.execute { resolveCameraTooltip(cameraTooltips) }
    }

    @WorkerThread
    private fun resolveCameraTooltip(cameraTooltips: ArrayList<Banner>) {
        // Takes the first banner after filterBanners and the tooltip comparator, not a random one.
        val cameraTooltip = pickCameraTooltip(cameraTooltips)
        if (cameraTooltip != null) {
            val tooltipBannerPath = getBannerImagePath(cameraTooltip)
            if (isDownloadNeeded(tooltipBannerPath)) {
                ThreadPools2.downloadExecutor.execute {
                    if (StringUtils2.isNotEmpty(cameraTooltip.imageUrl)) {
                        if (StringUtils2.isNotEmpty(tooltipBannerPath)) {
                            CacheReleaser.deleteFile(tooltipBannerPath)
                            ZipDownloader2.downloadFile(
                                cameraTooltip.imageUrl!!,
                                tooltipBannerPath
                            )
                        }
                    }
                    val prevCameraTooltip = BannerStore.getInstance().tooltipBanner

                    updateBannerStorage(cameraTooltip, prevCameraTooltip)
                    storeTooltipBanner(tooltipBannerPath, cameraTooltip)
                }
                // Returns so that only the download task stores the tooltip after the file
                // arrives.
                return
            }
            storeTooltipBanner(tooltipBannerPath, cameraTooltip)
        }
    }

    private fun scheduleStudioTag(studioTags: ArrayList<Banner>) {
        ThreadPools2.ioExecutor.execute {
            // filterByType checks type, user type and display gap only, not remaining displays.
            // When nothing matches, the task ends and bannerSubject keeps its previous value.
            val filtered = filterByType(studioTags,
                "STUDIO_TAG"
            ) ?: return@execute
            ThreadPools2.downloadExecutor.execute {
                // Tags are checked one after another. A banner repeated by priority is downloaded
                // at most once, because later repeats find its file in place.
                for (banner in filtered) {
                    val tagPath = getBannerImagePath(banner)

                    if (isDownloadNeeded(tagPath)) {
                        CacheReleaser.deleteFile(tagPath)
                        ZipDownloader2.downloadFile(banner.imageUrl!!, tagPath)
                    }
                    File(tagPath).exists()
                }
                // Emits the whole priority-repeated list, duplicates included, once every download
                // has been tried.
                bannerSubject.onNext(filtered)
            }
        }
    }

    /**
     * Exposed as Observable, so callers can subscribe but cannot push values.
     */
    fun getCameraTooltipSubject(): Observable<Banner> = cameraTooltipSubject
    fun getGnbTooltipSubject(): Observable<Banner> = gnbTooltipSubject
    fun getBadgeSubject(): Observable<HashMap<String, Banner?>> = badgeSubject

    private fun scheduleBadge(badgeBanners: ArrayList<Banner>) {
        ThreadPools2.ioExecutor.execute { resolveBadges(badgeBanners) }
    }

    @WorkerThread
    private fun resolveBadges(badgeBanners: ArrayList<Banner>) {
        val filtered = filterBanners(badgeBanners,
            "BADGE_BANNER"
        )
        // After sorting, the first banner for a position wins, because the map keeps the first one
        // stored.
        val sorted = filtered.sortedWith(BadgeComparator(BadgeSortState()))

        val badgeMap = hashMapOf<String, Banner?>()
        // An empty result returns without emitting, so badgeSubject keeps its previous map.
        if (sorted.isEmpty()) {
            return
        }
        // The inner fromCallable Singles run synchronously on the download scheduler thread that
        // emits each banner. Downloads therefore happen in sorted order, one at a time.
        Observable.fromIterable<Banner>(sorted)
            .subscribeOn(Schedulers.from(ThreadPools2.downloadExecutor))
            .flatMapSingle { banner -> Single.fromCallable { putBannerWithImage(badgeMap, banner) } }
            .onErrorResumeNext(Function<Throwable, ObservableSource<Unit>> {
                Observable.just(
                    Unit
                )
            })
            .toList()
            .subscribe({ emitBadgeMap(badgeMap, it) }) { emitBadgeMapOnError(badgeMap, it) }

    }

    private fun scheduleGnbTooltip(gnbTooltips: ArrayList<Banner>) {
        ThreadPools2.ioExecutor.execute { resolveGnbTooltip(gnbTooltips) }
    }

    @WorkerThread
    private fun resolveGnbTooltip(gnbTooltips: ArrayList<Banner>) {
        val filtered = filterBanners(gnbTooltips,
            "GNB_TOOLTIP"
        )
        // Only the first banner after sorting is published. An empty list leaves the previous
        // tooltip in place.
        val sorted = filtered.sortedWith(GnbComparator(GnbSortState()))

        if (sorted.isNotEmpty()) {
            gnbTooltipSubject.onNext(sorted[0])
        }
    }

    /**
     * The subject starts with a default value, so the fallback applies only if it has no value.
     */
    fun getCurrentBanners(): List<Banner> = bannerSubject.value ?: listOf(Banner.NULL)

    fun getBannerImagePath(banner: Banner): String {
        return getImageDir() + banner.imageFileName
    }

    /**
     * A zip banner counts as ready only when its path is an unzipped directory, and any other
     * banner only when it is a regular file. For example, "x.zip" as a directory gives false, and
     * "x.png" as a directory gives true.
     */
    private fun isDownloadNeeded(path: String): Boolean {
        val file = File(path)
        if (!file.exists()) {
            return true
        }
        val extension = getFileExtension(path)
        return if (extension == "zip") {
            !file.isDirectory
        } else {
            !file.isFile
        }
    }

    @CheckResult
    fun getShutterBanner(isActionEnabled: Boolean): Single<Banner> {
        // A cached banner is reused when its display-timing flag is the opposite of
        // isActionEnabled. For isActionEnabled true, that means a banner whose flag is false.
        if (shutterBannerSubject.value != Banner.NULL) {
            val banner = shutterBannerSubject.value
            if (banner != null && banner.isShutterDisplayTiming() == !isActionEnabled) {
                return Single.just(banner)
            }
        }

        // A fresh pick is made otherwise. Any error becomes Banner.NULL, and the result, even
        // NULL, replaces the cached shutter banner.
        return Single.fromCallable { pickShutterBanner(isActionEnabled) }
            .applySchedulers()
            .flatMap { banner -> loadBannerImage(banner) }
            .onErrorReturn { Banner.NULL }
            .doOnSuccess { banner -> shutterBannerSubject.onNext(banner) }
    }

    @WorkerThread
    private fun pickShutterBanner(isActionEnabled: Boolean): Banner {
        // The second and third string arguments are extra types that filterBanners also accepts,
        // so CAMERA_POPUP_ADSDK banners compete with CAMERA_POPUP ones. The predicate keeps the
        // same timing match as getShutterBanner.
        val banner =
            pickRandomBanner(
                getBannerList(),
                "CAMERA_POPUP",
                "CAMERA_POPUP_ADSDK", ""
            ) { shutterBanner -> if (isActionEnabled) !shutterBanner.isShutterDisplayTiming() else shutterBanner.isShutterDisplayTiming() }

        return banner ?: Banner.NULL
    }

    private fun loadBannerImage(it: Banner): Single<Banner> {
        // NULL and ad-SDK popups need no local image, so they are returned at once.
        if (it.isNull() || it.isSameType(
                "CAMERA_POPUP_ADSDK"
            )
        ) {
            return Single.just(it)
        }

        return Single.create { emitter -> downloadShutterImage(it, emitter) }
    }

    @CheckResult
    private fun pickCameraTooltip(cameraTooltipList: ArrayList<Banner>): Banner? {
        val filtered = filterBanners(cameraTooltipList,
            "CAMERA_TOOLTIP"
        )
        // Tooltip candidates go through the full filterBanners rules, then the tooltip comparator
        // picks the first.
        return filtered.sortedWith(TooltipComparator(TooltipSortState())).firstOrNull()
    }

    fun setBannerDismissed(banner: Banner) {
        // Records the current time in seconds, which isDisplayGapElapsed measures the gap from. An
        // existing entry keeps its shown flag, and a new entry starts as not shown.
        DatabaseHolder.INSTANCE.database.runInTransaction {
            val largeBannerHistoryDao = DatabaseHolder.INSTANCE.database.cameraBannerDao
            var more = largeBannerHistoryDao.findById(banner.id)
            if (more == null) {
                more = BannerHistoryEntry(banner.id, System.currentTimeMillis() / 1000L, false)
            } else {
                more.timestampSec = System.currentTimeMillis() / 1000L
            }
            largeBannerHistoryDao.upsert(more)
        }
    }

    fun setBannerShown(banner: Banner) {
        // Marks the entry shown. A new entry also gets the current time in seconds, but an
        // existing entry keeps its timestamp.
        DatabaseHolder.INSTANCE.database.runInTransaction {
            val largeBannerHistoryDao = DatabaseHolder.INSTANCE.database.cameraBannerDao
            var entry = largeBannerHistoryDao.findById(banner.id)
            if (entry == null) {
                entry = BannerHistoryEntry(banner.id, System.currentTimeMillis() / 1000L, true)
            } else {
                entry.isShown = true
            }
            largeBannerHistoryDao.upsert(entry)
        }
    }

    // displayGapSec 0 shows a banner once, 2 until it is marked shown, any other value is a gap in seconds
    private fun isDisplayGapElapsed(banner: Banner): Boolean {
        // A banner with no history entry is always displayable. For a gap of 3600, a timestamp of
        // 1000 blocks it until the current second passes 4600.
        val entry = DatabaseHolder.INSTANCE.database.cameraBannerDao.findById(banner.id)
        if (entry != null) {
            if (banner.displayGapSec == 0L) {
                return false
            } else if (banner.displayGapSec == 2L) {
                return !entry.isShown
            } else if (entry.timestampSec + banner.displayGapSec >= System.currentTimeMillis() / 1000L) {
                return false
            }
        }
        return true
    }

    @WorkerThread
    private fun processZipFile(banner: Banner, prevBanner: Banner?) {
        // A zip banner is unzipped into a directory at its image path, and its frame paths are
        // set. Any other banner is downloaded as a single file, and its file URI is set.
        val imagePath = getBannerImagePath(banner)
        val extension = getFileExtension(imagePath)
        if (extension == "zip") {
            if (isDownloadNeeded(imagePath)) {
                // downloadAndUnzip fetches and extracts. If extraction fails or yields no frames,
                // sequenceImagePathList keeps its earlier value.
                val list = unzipSequence(banner.imageUrl!!, imagePath)
                if (list != null && list.isNotEmpty()) {
                    banner.sequenceImagePathList = list
                }
                // Files of the previous banner are checked for staleness only after a fresh
                // download, not when the cache was already in place.
                updateBannerStorage(banner, prevBanner)
            } else {
                // The directory is already in place, so only its frames are listed.
                val list = listSequenceFrames(imagePath)
                if (list != null && list.isNotEmpty()) {
                    banner.sequenceImagePathList = list
                }
            }
        } else {
            if (isDownloadNeeded(imagePath)) {
                if (StringUtils2.isNotEmpty(banner.imageUrl) && StringUtils2.isNotEmpty(
                        imagePath
                    )
                ) {
                    CacheReleaser.deleteFile(imagePath)
                    ZipDownloader2.downloadFile(banner.imageUrl!!, imagePath)
                }

                updateBannerStorage(banner, prevBanner)
            }
            val file = File(imagePath)
            // The URI is set only when the file exists and is writable. Otherwise imageUriPath
            // keeps its prior value.
            if (file.exists() && file.canWrite()) {
                banner.imageUriPath = Uri.fromFile(file).toString()
            }
        }
    }

    @WorkerThread
    private fun processGalleryItem(banner: Banner, prevBanner: Banner?) {
        val imagePath = getBannerImagePath(banner)
        if (isDownloadNeeded(imagePath)) {
            if (StringUtils2.isNotEmpty(banner.imageUrl) && StringUtils2.isNotEmpty(
                    imagePath
                )
            ) {
                CacheReleaser.deleteFile(imagePath)
                ZipDownloader2.downloadFile(banner.imageUrl!!, imagePath)
            }

            // Here the banner passed as prevBanner is treated as new and compared with the stored
            // gallery banner, whose stale files are deleted.
            updateBannerStorage(prevBanner, BannerStore.getInstance().galleryBanner)
            storeBannerFile(imagePath, banner)
        } else {
            storeBannerFile(imagePath, banner)
        }
    }

    private fun emitBadgeMap(badgeMap: HashMap<String, Banner?>, banners: List<Unit>) {
        // The list of Units is ignored. Only the map filled by putBannerWithImage matters.
        badgeSubject.onNext(badgeMap)
    }

    private fun emitBadgeMapOnError(badgeMap: HashMap<String, Banner?>, it: Throwable?) {
        badgeSubject.onNext(badgeMap)
    }

    /**
     * Deletes the image and the full image file name, whether or not the banner has a full image.
     */
    fun deleteBannerImages(banner: Banner) {
        CacheReleaser.deleteFile(getImageDir() + banner.imageFileName)
        CacheReleaser.deleteFile(getImageDir() + banner.fullImageFileName)
    }

    @WorkerThread
    @CheckResult
    private fun pickRandomBanner(
        bannerList: List<Banner>?,
        type: String,
        checkImageUrl: String = "",
        subType: String = "",
        checkOther: (Banner) -> Boolean = { true }
    ): Banner? {
        // A null or empty list returns null without touching the database.
        if (CollectionUtils.isEmpty(bannerList)) {
            return null
        }
        val expanded = ArrayList<Banner>()
        for (banner in filterBanners(bannerList!!, type, checkImageUrl, subType, checkOther = checkOther)) {
            // Each banner is repeated priority times, so the pick is weighted. For example, A with
            // priority 3 and B with priority 1 give [A, A, A, B], and A wins three times in four.
            // A priority of zero or below adds nothing.
            repeat(banner.priority) { expanded.add(banner) }
        }
        if (expanded.isEmpty()) {
            return null
        }
        val section = expanded
        // A new Random is seeded from the current milliseconds on each call, and the index is the
        // absolute value modulo the list size.
        return section[abs(Random(System.currentTimeMillis()).nextInt()) % section.size]
    }

    private fun expandByPriority(
        bannerList: ArrayList<Banner>,
        type: String,
        checkImageUrl: String = "",
        subType: String = "",
        subType2: String = ""
    ): List<Banner> {
        if (CollectionUtils.isEmpty(bannerList)) {
            return emptyList()
        }
        // Same filter and priority repetition as pickRandomBanner, but it returns the whole
        // repeated list instead of one pick.
        return buildList {
            filterBanners(bannerList, type, checkImageUrl, subType, subType2)
                .forEach { banner ->
                    repeat(banner.priority) { add(banner) }
                }
        }
    }

    private fun filterBanners(
        bannerList: List<Banner>,
        bannerType: String,
        bannerType2: String = "",
        bannerType3: String = "",
        bannerType4: String = "",
        checkOther: (Banner) -> Boolean = { true }
    ): List<Banner> = bannerList.asSequence()
        .filter {
            it.isSameType(bannerType) || it.isSameType(bannerType2) || it.isSameType(bannerType3) ||
                it.isSameType(bannerType4)
        }
        .filter(::isDisplayable)
        .filter(::passesUserRule)
        .filter(::passesDisplayRule)
        .filter { checkOther(it) }
        .toList()

    @CheckResult
    private fun isDisplayable(it: Banner): Boolean = it.displayGapSec == 1L || isDisplayGapElapsed(it)

    @CheckResult
    private fun passesDisplayRule(banner: Banner) = hasRemainingDisplays(banner)

    @CheckResult
    private fun passesUserRule(banner: Banner) = matchesUserType(banner)

    fun recordDisplays(bannerList: List<Banner>) {
        // Stores lastDisplayTime in milliseconds and increments the count. setBannerDismissed also
        // stamps the history entry in seconds, which starts the display gap.
        bannerList.forEach { banner ->
            banner.lastDisplayTime = System.currentTimeMillis()
            banner.plusDisplayedCount()
            setBannerDismissed(banner)
        }
        // Persists the counts so that restoreDisplayState carries them into the next response.
        BannerStore.getInstance().updateBannerListStats(bannerList)
    }

    fun updateBanner(banner: Banner) {
        BannerStore.getInstance().updateBannerStats(banner)
    }

    @WorkerThread
    @CheckResult
    private fun unzipSequence(imageUrl: String, pathToUnzip: String) =
        if (ZipDownloader2.downloadAndUnzip(imageUrl, pathToUnzip, "", false)) {
            // Frames are listed only after a successful download and unzip. A failure returns
            // null, and callers then keep the old frame list.
            listSequenceFrames(pathToUnzip)
        } else {
            null
        }

    private fun listSequenceFrames(path: String) =
        File(path).let {
            if (it.exists() && it.isDirectory) {
                // Frames are sorted by plain string comparison of file names. For example,
                // "10.png" sorts before "2.png".
                it.listFiles()!!.sortedWith { o1, o2 -> o1.name.compareTo(o2.name) }.map { it.path }
            } else {
                null
            }
        }

    @WorkerThread
    private fun storeBannerFile(path: String, banner: Banner) {
        val file = File(path)
        // A missing or unwritable file clears the stored gallery banner instead of saving it.
        if (file.exists() && file.canWrite()) {
            banner.imageUriPath = Uri.fromFile(file).toString()
            BannerStore.getInstance().saveGalleryBanner(banner)
        } else {
            BannerStore.getInstance().clearGalleryBanner()
        }
    }

    @WorkerThread
    private fun storeCameraBanner(path: String, banner: Banner) {
        val file = File(path)
        // Only a usable file reaches the listener. Otherwise the stored camera banner is cleared
        // and no callback is made.
        if (file.exists() && file.canWrite()) {
            banner.imageUriPath = Uri.fromFile(file).toString()
            BannerStore.getInstance().saveCameraBanner(banner)
            postCameraBanner(banner)
        } else {
            BannerStore.getInstance().clearCameraBanner()
        }
    }

    @WorkerThread
    private fun storeTooltipBanner(path: String, banner: Banner) {
        val tooltipFile = File(path)
        // On success the tooltip is sent to the listener and published to cameraTooltipSubject but
        // not saved to BannerStore. On failure the stored tooltip is cleared.
        if (tooltipFile.exists() && tooltipFile.canWrite()) {
            banner.imageUriPath = Uri.fromFile(tooltipFile).toString()
            postTooltip(banner)
            cameraTooltipSubject.onNext(banner)
        } else {
            BannerStore.getInstance().clearTooltipBanner()
        }
    }

    @WorkerThread
    private fun storeStyleBanner(banner: Banner) {
        // Saved with whatever image and frame fields processZipFile and prepareFullImage managed
        // to set.
        BannerStore.getInstance().saveStyleMenuBanner(banner)
        postStyleRefresh()
    }

    private fun notifyCameraBanner(banner: Banner?) {
        if (listener != null) {
            // Called from a main-looper post. A null banner is passed through as it is.
            listener!!.onCameraBanner(banner)
        }
    }

    private fun updateBannerStorage(
        newBanner: Banner?,
        prevBanner: Banner?
    ) {
        // Only runs when both banners have an image. The previous image file is deleted when the
        // image values differ, and the previous full image file when it had one and the full image
        // differs.
        if (prevBanner?.image != null && newBanner?.image != null) {
            if (!StringUtils2.isEqual(
                    newBanner.image,
                    prevBanner.image
                )
            ) {
                CacheReleaser.deleteFile(getImageDir() + prevBanner.imageFileName)
            }
            if (StringUtils2.isNotEmpty(prevBanner.imageFull) && !StringUtils2.isEqual(
                    newBanner.imageFull,
                    prevBanner.imageFull
                )
            ) {
                CacheReleaser.deleteFile(getImageDir() + prevBanner.fullImageFileName)
            }
        }
    }

    @WorkerThread
    private fun prepareFullImage(banner: Banner) {
        // Handles the full image apart from the main image. It uses the same zip-or-file rules as
        // processZipFile but never deletes a previous banner's files.
        if (StringUtils2.isNotEmpty(banner.fullImageUrl)) {
            val p = getImageDir() + banner.fullImageFileName

            when (getFileExtension(p)) {
                "zip" -> {
                    if (isDownloadNeeded(p)) {
                        // Frames go to sequenceFullImagePathList. They are left unchanged when
                        // unzipping fails or yields nothing.
                        val list = unzipSequence(banner.fullImageUrl!!, p)
                        if (list != null && list.isNotEmpty()) {
                            banner.sequenceFullImagePathList = list
                        }
                    } else {
                        val list = listSequenceFrames(p)
                        if (list != null && list.isNotEmpty()) {
                            banner.sequenceFullImagePathList = list
                        }
                    }
                }
                else -> {
                    if (isDownloadNeeded(p)) {
                        if (StringUtils2.isNotEmpty(banner.fullImageUrl) && StringUtils2.isNotEmpty(
                                p
                            )
                        ) {
                            CacheReleaser.deleteFile(p)
                            ZipDownloader2.downloadFile(banner.fullImageUrl!!, p)
                        }
                    }

                    val file = File(p)
                    // The full-image URI is set only if the file exists and is writable after the
                    // download attempt.
                    if (file.exists() && file.canWrite()) {
                        banner.fullImageUriPath = Uri.fromFile(file).toString()
                    }
                }
            }
        }
    }

    private fun scheduleGallery(banners: List<Banner>) {
        // An empty list schedules nothing, so refreshGallery before any gallery result does
        // nothing.
        if (banners.isEmpty()) {
            return
        }
        ThreadPools2.ioExecutor.execute { resolveGalleryAndNotify(banners) }
    }

    fun refreshGallery() {
        // Picks again from the last published gallery list without fetching from the server.
        scheduleGallery(galleryBannerSubject.value ?: emptyList())
    }

    @WorkerThread
    private fun resolveGalleryAndNotify(banners: List<Banner>) {
        // The list is already repeated by priority, and pickRandomBanner repeats each entry again.
        // For example, priorities 2 and 1 give [A, A, B], and then A four times against B once.
        val beautyMenuBanner =
            pickRandomBanner(
                banners,
                "GALLERY"
            )
        if (beautyMenuBanner != null) {
            ThreadPools2.downloadExecutor.execute {
                // The pick is passed as both arguments, so the stored gallery banner is what
                // updateBannerStorage compares against.
                processGalleryItem(beautyMenuBanner, beautyMenuBanner)
            }
        }
    }

    /**
     * Keeps a shown banner's display state (last display time, count, tapped flag) among the saved
     * banners, so the next banner list restores it (restoreDisplayState).
     */
    fun recordBannerDismissed(banner: Banner) {
        val store = BannerStore.getInstance()
        // Any saved entry with the same id is replaced by this banner, appended at the end. A
        // store with no banners yields a list holding just this banner.
        val saved = (store.getAllBanners() ?: emptyList()).filter { it.id != banner.id }
        store.saveAllBanners(saved + banner)
    }

    fun logBannerView(id: Long) {
        // Logs the view event only for ids not seen before in this process.
        if (!viewedBannerIds.contains(id)) {
            AnalyticsLogger.logEvent("camera", "banner", "view", "BN:$id")
            viewedBannerIds.add(id)
        }
    }

    @CheckResult
    private fun getFileExtension(filePath: String): String {
        // Splits on dots and drops trailing empty pieces, so the last piece is returned. For
        // example, ".../abc.zip" gives "zip", and a path with no dot gives the whole path back,
        // which never equals "zip".
        val tokens: MutableList<String> = filePath.split("\\.".toRegex()).dropLastWhile(
            String::isEmpty
        ).toMutableList()
        for (i in tokens.indices.reversed()) {
            if (!tokens[i].isEmpty()) {
                // Drops anything after the last non-empty piece. dropLastWhile has already removed
                // trailing empties, so this leaves the list as it is.
                tokens.subList(i + 1, tokens.size).clear()
                break
            }
        }
        var extension = ""
        if (tokens.toList().toTypedArray().isNotEmpty()) {
            extension = tokens.toList().toTypedArray()[tokens.toList().toTypedArray().size - 1]
        }
        return extension
    }

    private fun notifyListenerRefresh() {
        if (listener != null) {
            listener!!.onCameraRefresh()
        }
    }

    private fun notifyListenerImage(banner: Banner?) {
        if (listener != null) {
            // A null banner returns before the callback, so onBannerDisplayed only ever gets a
            // non-null banner.
            listener!!.onBannerDisplayed(banner ?: return)
        }
    }

    private fun notifyListenerTooltip() {
        if (listener != null) {
            listener!!.onStyleMenuRefresh()
        }
    }

    private fun postTooltip(banner: Banner?) {
        // Sends the camera tooltip to onBannerDisplayed on the main thread.
        Handler(Looper.getMainLooper()).post {
            notifyListenerImage(banner)
        }
    }

    private fun putBannerWithImage(badgeMap: HashMap<String, Banner?>, banner: Banner) {
        // A position already filled is skipped, so earlier sorted banners win. A banner with a
        // null position is never added.
        if (badgeMap[banner.position] == null) {
            val imagePath = getBannerImagePath(banner)
            if (isDownloadNeeded(imagePath)) {
                if (!banner.imageUrl.isNullOrEmpty() && StringUtils2.isNotEmpty(
                        imagePath
                    )
                ) {
                    CacheReleaser.deleteFile(imagePath)
                    ZipDownloader2.downloadFile(banner.imageUrl!!, imagePath)
                }
                val file = File(imagePath)
                if (file.exists() && file.canWrite()) {
                    banner.imageUriPath = Uri.fromFile(file).toString()
                }
                // The banner goes into the map even when the file is still missing after the
                // download. In that case imageUriPath keeps its prior value.
                banner.position?.let { badgeMap[it] = banner }
            } else {
                val file = File(imagePath)
                if (file.exists() && file.canWrite()) {
                    banner.imageUriPath = Uri.fromFile(file).toString()
                }
                banner.position?.let { badgeMap[it] = banner }
            }
        }
    }

    // new users see new-user banners for seven days after install
    @CheckResult
    private fun matchesUserType(it: Banner) =
        it.isAllUserType() ||
            it.isNewUserType() &&
            AppPreferences.getInstance().appNewUser &&
            AppPreferences.getInstance().appInstallTime + 604800000L > System.currentTimeMillis() ||
            (it.isUpdateUserType() &&
            !AppPreferences.getInstance().appNewUser)

    @WorkerThread
    @CheckResult
    private fun hasRemainingDisplays(it: Banner): Boolean {
        // A displayTime of 0 means no count limit, except for tap-display banners, which show
        // until tapped. Otherwise, for example, a displayTime of 3 allows display while the
        // displayed count is 0, 1 or 2.
        return if (it.displayTime == 0) {
            if (it.isTapDisplayTime()) {
                !it.isTabed
            } else {
                true
            }
        } else {
            it.displayTime > it.displayedCount
        }
    }

    @CheckResult
    private fun isAvailableForDevice(banner: Banner): Boolean {
        // Rejects banners that need a newer SDK level than the device has.
        if (Build.VERSION.SDK_INT < banner.minAndroidOSVersion) {
            return false
        }
        val date = Date(System.currentTimeMillis())
        val startDate = Date(banner.startDate)
        val endDate = Date(banner.endDate)
        // Both ends of the start–end window are inclusive, since neither Date(startDate) after now
        // nor Date(endDate) before now is allowed.
        if (!startDate.after(date) && !endDate.before(date)) {
            // Navigation tooltips need no image. The three popup ad types pass without one, and
            // every other type needs an http or https image URL.
            val hasImage = if (banner.isGNBTooltip()) true else URLUtil.isNetworkUrl(banner.imageUrl)
            return banner.isSameType("CAMERA_POPUP_GFP") || banner.isSameType("CAMERA_POPUP_LFP") ||
                banner.isSameType("CAMERA_POPUP_ADSDK") || hasImage
        }
        return false
    }

    @WorkerThread
    @CheckResult
    private fun filterByType(
        list: ArrayList<Banner>,
        type: String
    ): List<Banner>? {
        // Returns null for an empty input or when nothing passes, so the caller can stop early.
        if (CollectionUtils.isEmpty(list)) {
            return null
        }

        val result = mutableListOf<Banner>()
        list.filter { it.isSameType(type) && matchesUserType(it) }
            .filter { it.displayGapSec == 1L || isDisplayGapElapsed(it) }
            .forEach { banner -> repeat(banner.priority) { result.add(banner) } }
        return if (result.isEmpty()) null else result
    }

    @WorkerThread
    private fun downloadShutterImage(banner: Banner, emitter: SingleEmitter<Banner>) {
        val imagePath = getBannerImagePath(banner)
        if (isDownloadNeeded(imagePath)) {
            // Whatever is at the path is deleted and downloadAndUnzip is called for every banner
            // that reaches here. Success is judged only by whether the path exists afterwards.
            CacheReleaser.deleteFile(imagePath)
            ZipDownloader2.downloadAndUnzip(banner.imageUrl!!, imagePath, "", false)
        }
        if (File(imagePath).exists()) {
            emitter.onSuccess(banner)
        } else {
            // The error becomes Banner.NULL through onErrorReturn in getShutterBanner.
            emitter.onError(Throwable("cannot find file"))
        }
    }

    /**
     * Every callback is invoked from a main-looper post. onCameraRefresh follows the beauty menu,
     * onBannerDisplayed the camera tooltip, onCameraBanner the camera banner, and
     * onStyleMenuRefresh the style menu.
     */
    interface BannerListener {
        fun onCameraRefresh()
        fun onBannerDisplayed(banner: Banner)
        fun onCameraBanner(cameraBanner: Banner?)
        fun onStyleMenuRefresh()
    }

    private class BannerOverviewCallback : BaseCallback<CMBannerResult>() {
        override fun onResponse(body: CMBannerResult?) {
            // A null body fails the type check, so nothing happens.
            if (body is JsonBannerList) {
                onBannerListReceived(body)
            }
        }

        override fun onFail(t: Throwable?, status: ErrorStatus?) {
        }
    }
}
