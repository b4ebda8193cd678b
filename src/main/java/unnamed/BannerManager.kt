package unnamed

import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.webkit.URLUtil
import com.naver.gfpsdk.internal.util.CollectionUtils
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.infra.serverapi.json.JsonBannerList
import com.linecorp.sodacam.android.purchase.PriceFormatter
import com.linecorp.sodacam.android.utils.PlatformUtils
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Random
import kotlin.math.abs
import com.linecorp.sodacam.android.utils.StringUtils2 as StringUtils
import unnamed.ZipDownloader2 as DownloadHelper
import com.linecorp.apiSycn.BannerSynchronize.BadgeBannerTieComparator as BadgeRankComparator
import com.linecorp.apiSycn.BannerSynchronize.BadgeBannerPriorityComparator as BadgeRank
import com.linecorp.apiSycn.BannerSynchronize.CameraBannerTieComparator as CameraTooltipRankComparator
import com.linecorp.apiSycn.BannerSynchronize.CameraBannerPriorityComparator as CameraTooltipRank
import com.linecorp.apiSycn.BannerSynchronize.CameraBannerTieComparator as GnbTooltipRankComparator
import com.linecorp.apiSycn.BannerSynchronize.CameraBannerPriorityComparator as GnbTooltipRank
import com.linecorp.sodacam.android.infra.serverapi.ApiClient
import com.linecorp.sodacam.android.infra.serverapi.model.ServerError
import unnamed.BannerHistoryEntry as CameraBannerHistoryInfo

object BannerManager {
    /**
     * Lazy, so the data directory is looked up on first access only; every cached banner file and
     * sequence directory lives under this path.
     */
    private val imageDirectoryPath by lazy { "${PlatformUtils.getFilesDirectoryOrInternal().path}/image_banner/" }
    /**
     * Starts with a one-element list holding Banner.NULL, so getTopBanners and new subscribers
     * always get a non-empty list before the first studio-tag refresh.
     */
    private val topBannersSubject = BehaviorSubject.createDefault(
        listOf(Banner.NULL)
    )
    /**
     * Holds the priority-expanded gallery list, so showGalleryBanners can repick a banner later
     * without a new server request.
     */
    private val galleryBannersSubject = BehaviorSubject.createDefault(
        listOf<Banner>()
    )
    /**
     * Fed by setCameraTooltip and exposed through getCameraBannerObservable.
     */
    private val cameraBannersSubject = BehaviorSubject.createDefault(Banner.NULL)
    /**
     * Maps a banner position to the badge banner chosen for it; a new map is pushed on every badge
     * refresh.
     */
    private val studioTagSubject = BehaviorSubject.createDefault(HashMap<String, Banner>())
    private val gnbTooltipSubject = BehaviorSubject.createDefault(Banner.NULL)
    /**
     * The single list returned by getBannerList; applyBannerList refills this same instance
     * instead of replacing it, so callers holding it see each refresh.
     */
    private val banners = ArrayList<Banner>()
    private var listener: BannerListener? = null
    /**
     * The cached shutter banner; Banner.NULL means nothing is cached, and fetchShutterBanner then
     * picks again.
     */
    private val shutterBannerSubject = BehaviorSubject.createDefault(Banner.NULL)
    /**
     * Set while an overview request is in flight and cleared on both result and error.
     */
    private var isOverviewRequested = false
    /**
     * Kept in memory only, so a banner view is logged at most once for as long as this object
     * lives.
     */
    private val loggedBannerIds = HashSet<Long>()

    @JvmStatic
    fun getBannerList(): ArrayList<Banner> {
        return banners
    }

    /**
     * Applies the banner list received from the server.
     */
    private fun applyBannerList(result: JsonBannerList) {
        // Subscribers keep VIP and all-VIP banners, and other users keep non-VIP and all-VIP ones;
        // an all-VIP banner therefore survives either way.
        parseBannerResult(result)
            .filter {
                (PriceFormatter.isSubscribed() && (it.isVipType() || it.isAllVipType()))
                        || (!PriceFormatter.isSubscribed() && (it.isNonVipType() || it.isAllVipType()))
            }
            .let { restoreDisplayStates(ArrayList(it)) }
            .let {
                // Cleared and refilled in place so the instance shared through getBannerList stays
                // valid.
                banners.clear()
                banners.addAll(it)
                ArrayList(banners)
            }
            .apply {
                // Every scheduler gets a copy of the banners list and mostly defers its work to a
                // thread pool, so that work is not affected by a later refresh.
                scheduleCameraBanner(this)
            }
            .apply {
                scheduleShutterBanner(this)
            }
            .apply {
                scheduleStyleMenu(this)
            }
            .apply {
                scheduleBeautyMenu(this)
            }
            .apply {
                scheduleGalleryBanner(this)
            }
            .apply {
                scheduleCameraTooltip(this)
            }
            .apply {
                scheduleStudioTag(this)
            }
            .apply {
                scheduleBadgeBanner(this)
            }
            .apply {
                scheduleGnbTooltip(this)
            }
            .apply {
                // Skipped when BannerManager2 has no saved list; this step must run before
                // saveBannerList below overwrites the saved list with the new one.
                BannerManager2.getInstance().savedBanners
                    // Removes history and files of saved banners that are no longer served.
                    ?.run {
                        // For example, if ids 1, 2, 3 were saved and the server now serves 2 and
                        // 4, only banner 1 has its history row and image files removed.
                        val deletedBanners = collectRemovedBanners(this, this@apply)
                        // History rows are deleted on the background runner first; file deletion
                        // is then queued on ExecutorHub.ioExecutor from inside that task.
                        AppGraph.getAppGraph().runInBackground {
                            AppGraph.getAppGraph().bannerHistoryRepository.deleteByIds(
                                deletedBanners.map { it.id }
                            )
                            ExecutorHub.ioExecutor.execute {
                                deletedBanners.forEach {
                                    deleteBannerFiles(it)
                                }
                            }
                        }
                    }
            }
            .run {
                // Keep all banner information.
                BannerManager2.getInstance().saveBannerList(this)
            }
    }

    /**
     * Updates the banners in place and returns the same list so the chain can continue.
     */
    private fun restoreDisplayStates(list: ArrayList<Banner>): ArrayList<Banner> {
        list.forEach {
            restoreDisplayState(it)
        }
        return list
    }

    // Carries over the display state of the saved banner with the same id.
    private fun restoreDisplayState(banner: Banner) {
        // Copies the stored display time, displayed count and tapped flag so gap and count limits
        // survive a refresh; banners with no saved match keep their server values.
        BannerManager2.getInstance().savedBanners?.find {
            it.id == banner.id
        }?.apply {
            banner.lastDisplayTime = lastDisplayTime
            banner.displayedCount = displayedCount
            banner.isTabed = isTabed
        }
    }

    // Returns the saved banners whose id is not in the current list.
    private fun collectRemovedBanners(savedBanners: List<Banner>, currentBanners: List<Banner>): List<Banner> {
        // Matches by id only, so a saved banner whose other fields changed on the server is not
        // treated as removed.
        val currentSet = currentBanners.toSet()
        return savedBanners.filter { saved ->
            currentSet.none { it.id == saved.id }
        }
    }

    /**
     * Repeats each matching banner as many times as its priority.
     */
    private fun expandByPriority(
        banners: List<Banner>,
        type: String,
        type2: String = "",
        type3: String = "",
        type4: String = "",
    ): List<Banner> {
        // Each banner is added once per priority point, so with A at priority 3 and B at priority
        // 1 the result is A, A, A, B; a priority of 0 or less adds nothing.
        if (CollectionUtils.isEmpty(banners)) {
            return listOf()
        }
        val prioritizedList = ArrayList<Banner>()

        filterBanners(banners, type, type2, type3, type4).forEach {
            repeat(it.priority) { i ->
                prioritizedList.add(it)
            }
        }
        return prioritizedList
    }

    private fun parseBannerResult(result: JsonBannerList): ArrayList<Banner> {
        val resultBanners = ArrayList<Banner>()
        // A null result or null banner list yields an empty list, which clears banners downstream.
        result.result?.banners?.let { list ->
            // Keeps only banners available for this OS version and date.
            list.filter { isAvailable(it) }
                .forEach { resultBanners.add(it) }
            // Uses Banner's own ordering, so later first-match picks depend on this sort.
            resultBanners.sort()
        }
        return resultBanners
    }

    private fun scheduleStudioTag(allBanners: ArrayList<Banner>) {
        // When filterByType returns null, return@execute ends the task, so topBannersSubject keeps
        // its previous list.
        ExecutorHub.ioExecutor.execute {
            // Extracts the top of studio tag
            (filterByType(allBanners, "STUDIO_TAG") ?: return@execute)
                // Downloads an image if the image does not exist.
                .also {
                    // Image downloads are moved to the download pool so they do not hold a
                    // background worker.
                    ExecutorHub.downloadExecutor.execute {
                        publishTopBanners(it)
                    }
                }
        }
    }

    private fun publishTopBanners(result: List<Banner>) {
        // Downloads run one after another on this thread; a banner whose image file already exists
        // is not fetched again.
        result.forEach {
            getBannerImagePath(it).apply {
                if (isImageMissing(this)) {
                    // download the image file.
                    DirectoryUtils.makeParentDirs(this)
                    DownloadHelper.downloadFile(it.imageUrl!!, this)
                }
            }.also { file ->
                File(file).exists()
            }
        }
        // Emits the whole filtered list, including entries repeated by priority, after every
        // download attempt has finished.
        topBannersSubject.onNext(result)
    }

    /**
     * Filter Conditions
     *  - extract if the banner's type matches and the user type matches.
     *  - extract if the banner's gap is elapsed.
     *
     * Repeats each banner as many times as its priority.
     */
    private fun filterByType(
        allBanners: ArrayList<Banner>,
        type: String
    ): List<Banner>? {
        // Unlike filterBanners, this skips the isDisplayable count check and returns null rather
        // than an empty list.
        if (CollectionUtils.isEmpty(allBanners)) {
            return null
        }

        return allBanners.filter {
            it.isSameType(type)
        }.filter {
            it.isUserTypeMatch()
        }.filter {
            // A displayGapSec of 1 bypasses the history lookup entirely; other values go through
            // isDisplayGapElapsed.
            it.displayGapSec == 1L || it.isDisplayGapElapsed()
        }.toList().let { list ->
            val prioritizedList = ArrayList<Banner>()
            list.forEach {
                repeat(it.priority) { i ->
                    prioritizedList.add(it)
                }
            }
            // Null signals "nothing to show" so scheduleStudioTag can stop early.
            if (prioritizedList.isEmpty()) {
                null
            } else {
                prioritizedList
            }
        }
    }

    private fun isAvailable(banner: Banner): Boolean {
        // Check the OS version of the device.
        if (Build.VERSION.SDK_INT < banner.minAndroidOSVersion) {
            return false
        }

        // Check the available date of the banner.
        val now = Date(System.currentTimeMillis())
        // startDate and endDate are read as epoch milliseconds; a banner counts as available from
        // start through end inclusive.
        val start = Date(banner.startDate)
        val end = Date(banner.endDate)
        if (start.after(now) || end.before(now)) {
            return false
        }

        // GNB tooltips need no image; every other banner must have an http or https image URL.
        var isAvailable = if (banner.isGNBTooltip()) {
            true
        } else URLUtil.isNetworkUrl(banner.imageUrl)
        // Camera popup ad types pass even without a network image URL, matching prefetchBanner,
        // which skips the file check for the ADSDK type.
        isAvailable = isAvailable ||
                banner.isSameType("CAMERA_POPUP_GFP") ||
                banner.isSameType("CAMERA_POPUP_LFP") ||
                banner.isSameType("CAMERA_POPUP_ADSDK")
        return isAvailable
    }

    private fun scheduleBeautyMenu(allBanners: ArrayList<Banner>) {
        // Picking happens on the background pool; the download and save steps below run on the
        // download pool.
        ExecutorHub.ioExecutor.execute {
            // Extracts the top of beauty menu setting banner
            val banner = pickRandomBanner(allBanners, "BEAUTY_MENU")
            // A null pick still reaches this task, so the previous beauty banner gets cleaned up
            // and the UI is notified.
            ExecutorHub.downloadExecutor.execute {
                if (banner != null) {
                    // Downloads an image if the image does not exist.
                    cacheFullImage(banner)
                    // Runs after cacheFullImage and receives the currently saved beauty banner so
                    // its superseded files can be deleted.
                    copyImageToSpecialBanner(banner, BannerManager2.getInstance().beautyBanner)

                    BannerManager2.getInstance().saveBeautyBanner(banner)
                    // Notifies to the listener (UI)
                    Handler(Looper.getMainLooper()).post {
                        listener?.onBeautyBannerChanged()
                    }
                } else {
                    // Removes both the plain image and, if one exists, the full image before the
                    // saved banner is cleared.
                    BannerManager2.getInstance().beautyBanner?.let {
                        // Deletes images of the previous banner
                        CacheReleaser.deleteFile(imageDirectory + it.imageFileName)
                        if (StringUtils.isNotEmpty(it.imageFull)) {
                            CacheReleaser.deleteFile(imageDirectory + it.fullImageFileName)
                        }
                    }
                    BannerManager2.getInstance().clearBeautyBanner()
                    // Notifies to the listener (UI)
                    Handler(Looper.getMainLooper()).post {
                        listener?.onBeautyBannerChanged()
                    }
                }
            }
        }
    }

    private fun scheduleCameraBanner(allBanners: ArrayList<Banner>) {
        // When no camera banner is picked, nothing happens and the saved camera banner stays as it
        // was.
        ExecutorHub.ioExecutor.execute {
            // Extracts the top of camera setting banner
            pickRandomBanner(allBanners, "CAMERA")?.let { banner ->
                // Downloads an image if the image does not exist.
                val filePath = getBannerImagePath(banner)
                // Old images are deleted only on this download path; when the file is already
                // cached, setCameraBanner runs directly on the background thread.
                if (isImageMissing(filePath)) {
                    ExecutorHub.downloadExecutor.execute {
                        if (StringUtils.isNotEmpty(banner.imageUrl) && StringUtils.isNotEmpty(filePath)) {
                            DirectoryUtils.makeParentDirs(filePath)
                            DownloadHelper.downloadFile(banner.imageUrl!!, filePath)
                        }
                        val currentBanner = BannerManager2.getInstance().cameraBanner
                        // Deletion happens after the new download, so a failed download can still
                        // remove the previous banner's files.
                        deleteOldImages(banner, currentBanner)
                        setCameraBanner(filePath, banner)
                    }
                } else {
                    setCameraBanner(filePath, banner)
                }
            }
        }
    }

    private fun scheduleShutterBanner(allBanners: ArrayList<Banner>) {
        // Passing true asks for banners whose isShutterDisplayTiming is false; the allBanners
        // argument is not used, since pickShutterBanner reads the shared banners list.
        fetchShutterBanner(true).subscribe()
    }

    private fun scheduleGalleryBanner(allBanners: ArrayList<Banner>) {
        // The same expanded list is published right away and stored in galleryBannersSubject for
        // later repicks.
        ExecutorHub.ioExecutor.execute {
            val prioritizedList = expandByPriority(allBanners, "GALLERY")
            publishGalleryBanners(prioritizedList)
            // Notifies to the Observers.
            galleryBannersSubject.onNext(prioritizedList)
        }
    }

    private fun scheduleCameraTooltip(allBanners: ArrayList<Banner>) {
        // Uses the first banner after rank sorting, not a random pick.
        ExecutorHub.ioExecutor.execute {
            pickCameraTooltip(allBanners)?.let { banner ->
                val filePath = getBannerImagePath(banner)
                if (isImageMissing(filePath)) {
                    ExecutorHub.downloadExecutor.execute {
                        if (StringUtils.isNotEmpty(banner.imageUrl) && StringUtils.isNotEmpty(filePath)) {
                            DirectoryUtils.makeParentDirs(filePath)
                            DownloadHelper.downloadFile(banner.imageUrl!!, filePath)
                        }
                        val currentBanner = BannerManager2.getInstance().cameraTooltipBanner
                        deleteOldImages(banner, currentBanner)
                        setCameraTooltip(filePath, banner)
                    }
                } else {
                    setCameraTooltip(filePath, banner)
                }
            }
        }
    }

    private fun setCameraTooltip(filePath: String, banner: Banner) {
        val file = File(filePath)
        // Only an existing, writable file produces a tooltip; otherwise the saved tooltip is
        // cleared and no listener call or emission happens.
        if (file.exists() && file.canWrite()) {
            banner.imageUriPath = Uri.fromFile(file).toString()
            // Notifies to the listener (UI)
            Handler(Looper.getMainLooper()).post {
                listener?.onCameraTooltipChanged(banner)
            }
            // Pushes the tooltip to cameraBannersSubject, the subject exposed through
            // getCameraBannerObservable.
            cameraBannersSubject.onNext(banner)
        } else {
            BannerManager2.getInstance().clearCameraTooltipBanner()
        }
    }

    private fun pickCameraTooltip(allBanners: ArrayList<Banner>): Banner? {
        // Ordering comes entirely from CameraTooltipRankComparator; an empty filter result gives
        // null.
        return filterBanners(allBanners, "CAMERA_TOOLTIP")
            .sortedWith(CameraTooltipRankComparator(CameraTooltipRank()))
            .firstOrNull()
    }

    private fun scheduleBadgeBanner(allBanners: ArrayList<Banner>) {
        ExecutorHub.ioExecutor.execute {
            // An empty filter result stops here, and studioTagSubject keeps its previous map.
            filterBanners(allBanners, "BADGE_BANNER")
                // Pick up a badge banner that matches in order by BadgeRank.
                .sortedWith(BadgeRankComparator(BadgeRank()))
                // Downloads its image if the image does not exist.
                .takeIf {
                    it.isNotEmpty()
                }?.let {
                    val imageMaps = HashMap<String, Banner>()

                    // Single.fromCallable runs on the thread that emits each banner, so banners
                    // are processed one at a time in rank order. Because of that, the first banner
                    // seen for a position keeps it.
                    Observable.fromIterable(it)
                        .subscribeOn(Schedulers.from(ExecutorHub.downloadExecutor))
                        .flatMapSingle OUT@{ banner ->
                            Single.fromCallable {
                                prepareImageForMap(imageMaps, banner)
                            }
                        }.onErrorResumeNext { _: Throwable ->
                            // Any error ends the stream early; the map built so far is still
                            // published by the handlers below.
                            Observable.just(Unit)
                        }.toList()
                        .subscribe({
                            studioTagSubject.onNext(imageMaps)
                        }, {
                            studioTagSubject.onNext(imageMaps)
                        })
                }
        }
    }

    private fun scheduleGnbTooltip(allBanners: ArrayList<Banner>) {
        // When no GNB tooltip qualifies, nothing is emitted and subscribers keep the last tooltip.
        ExecutorHub.ioExecutor.execute {
            filterBanners(allBanners, "GNB_TOOLTIP")
                // Pick up a gnb banner that matches in order by GnbTooltipRank.
                .sortedWith(GnbTooltipRankComparator(GnbTooltipRank()))
                .takeIf {
                    it.isNotEmpty()
                }?.let {
                    gnbTooltipSubject.onNext(it[0])
                }
        }
    }

    private fun scheduleStyleMenu(allBanners: ArrayList<Banner>) {
        // Mirrors scheduleBeautyMenu for the style menu, using the saved style banner and
        // onStyleBannerChanged.
        ExecutorHub.ioExecutor.execute {
            // Extracts the top of style menu setting banner
            val banner = pickRandomBanner(allBanners, "STYLE_MENU")
            ExecutorHub.downloadExecutor.execute {
                if (banner != null) {
                    // Downloads an image if the image does not exist.
                    cacheFullImage(banner)
                    copyImageToSpecialBanner(banner, BannerManager2.getInstance().styleBanner)

                    BannerManager2.getInstance().saveStyleBanner(banner)
                    // Notifies to the listener (UI)
                    Handler(Looper.getMainLooper()).post {
                        listener?.onStyleBannerChanged()
                    }
                } else {
                    BannerManager2.getInstance().styleBanner?.let {
                        // Deletes images of the previous banner
                        CacheReleaser.deleteFile(imageDirectory + it.imageFileName)
                        if (StringUtils.isNotEmpty(it.imageFull)) {
                            CacheReleaser.deleteFile(imageDirectory + it.fullImageFileName)
                        }
                    }
                    BannerManager2.getInstance().clearStyleBanner()
                    // Notifies to the listener (UI)
                    Handler(Looper.getMainLooper()).post {
                        listener?.onStyleBannerChanged()
                    }
                }
            }
        }
    }

    // Caches the banner image (or its image sequence) and removes the old banner's images.
    private fun copyImageToSpecialBanner(newBanner: Banner, oldBanner: Banner?) {
        // A ".zip" image name marks an image sequence stored as a directory; any other name is a
        // single image file.
        val filePath = imageDirectory + newBanner.imageFileName

        when (getFileExtension(filePath)) {
            "zip" -> {
                if (isImageMissing(filePath)) {
                    // The sequence list is set only when the listing is non-empty; old images are
                    // deleted whether or not the download worked.
                    val list = downloadSequenceArchive(newBanner.imageUrl!!, filePath)
                    if (list.isNullOrEmpty().not()) {
                        newBanner.sequenceImagePathList = list
                    }
                    // Returns before the non-zip branch, so imageUriPath is never set for a
                    // sequence banner.
                    deleteOldImages(newBanner, oldBanner)
                    return
                }

                // An already cached sequence is listed again so this fresh Banner object gets the
                // paths.
                listSequenceFiles(filePath)?.also { list ->
                    if (list.isNullOrEmpty().not()) {
                        newBanner.sequenceImagePathList = list
                    }
                }
            }
            else -> {
                if (isImageMissing(filePath)) {
                    if (StringUtils.isNotEmpty(newBanner.imageUrl) && StringUtils.isNotEmpty(filePath)) {
                        DirectoryUtils.makeParentDirs(filePath)
                        DownloadHelper.downloadFile(newBanner.imageUrl!!, filePath)
                    }
                    // Old images are removed only after a fresh download, not when the new image
                    // was already cached.
                    deleteOldImages(newBanner, oldBanner)
                }

                // imageUriPath is set only if the file exists and is writable, so a failed
                // download leaves it unset.
                File(filePath).let { file ->
                    if (file.exists() && file.canWrite()) {
                        newBanner.imageUriPath = Uri.fromFile(file).toString()
                    }
                }
            }
        }
    }

    // Caches the full image (or its image sequence) of the banner.
    private fun cacheFullImage(banner: Banner) {
        // Banners without a full image URL are left untouched; unlike copyImageToSpecialBanner,
        // nothing is deleted here.
        if (StringUtils.isNotEmpty(banner.fullImageUrl)) {
            val fullFilePath = imageDirectory + banner.fullImageFileName

            when (getFileExtension(fullFilePath)) {
                "zip" -> {
                    if (isImageMissing(fullFilePath)) {
                        val list = downloadSequenceArchive(banner.fullImageUrl!!, fullFilePath)
                        if (list.isNullOrEmpty().not()) {
                            banner.sequenceFullImagePathList = list
                        }
                        // The just-downloaded sequence is already listed, so the rescan below is
                        // skipped.
                        return
                    }

                    listSequenceFiles(fullFilePath)?.also { list ->
                        if (list.isNullOrEmpty().not()) {
                            banner.sequenceFullImagePathList = list
                        }
                    }
                }
                else -> {
                    if (isImageMissing(fullFilePath)) {
                        if (StringUtils.isNotEmpty(banner.fullImageUrl) && StringUtils.isNotEmpty(fullFilePath)) {
                            DirectoryUtils.makeParentDirs(fullFilePath)
                            DownloadHelper.downloadFile(banner.fullImageUrl!!, fullFilePath)
                        }
                    }

                    File(fullFilePath).let { file ->
                        if (file.exists() && file.canWrite()) {
                            banner.fullImageUriPath = Uri.fromFile(file).toString()
                        }
                    }
                }
            }
        }
    }

    // Downloads the archive and lists the extracted sequence files, or null on failure.
    private fun downloadSequenceArchive(url: String, filePath: String): MutableList<String>? {
        // Returns a list only if the download reports success and the path is then a directory;
        // otherwise null.
        if (DownloadHelper.downloadAndUnzip(url, filePath, "", false)) {
            return listSequenceFiles(filePath)
        }
        return null
    }

    private fun isImageMissing(filePath: String): Boolean {
        // A ".zip" path counts as present only when it is a directory, and any other path only
        // when it is a regular file, so a leftover file of the wrong kind is treated as missing.
        File(filePath).let { file ->
            return when {
                file.exists().not() -> true
                getFileExtension(filePath) == "zip" -> file.isDirectory.not()
                else -> file.isFile.not()
            }
        }
    }

    private fun listSequenceFiles(sequenceImageDirPath: String): MutableList<String>? {
        File(sequenceImageDirPath).let { dirFile ->
            if (dirFile.exists().not() || dirFile.isDirectory.not()) {
                return null
            }

            // Names sort as plain strings, so "10.png" comes before "2.png"; frame order depends
            // on the file names sorting correctly.
            return dirFile.listFiles().sortedWith(
                Comparator { file1, file2 ->
                    file1.name.compareTo(file2.name)
                }
            ).map {
                return@map it.path
            }.toMutableList()
        }
    }

    // Returns the text after the last dot, or an empty string.
    private fun getFileExtension(filePath: String): String {
        // "img/a.zip" gives "zip"; trailing empty parts are dropped, so "a." gives "a", and a path
        // with no dot comes back whole.
        val tmpStrArr = Regex("\\.").split(filePath, 0)
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()
        return if (tmpStrArr.isNotEmpty()) tmpStrArr[tmpStrArr.size - 1] else ""
    }

    fun getBannerImagePath(banner: Banner): String {
        // The same name-based path serves the download target, the missing check and deletion.
        return imageDirectory + banner.imageFileName
    }

    private fun prefetchBanner(banner: Banner): Single<Banner> {
        // Banner.NULL and ad SDK popups have no image to verify, so they succeed at once.
        return if (banner.isNull() || banner.isSameType("CAMERA_POPUP_ADSDK")) {
            Single.just(banner)
        } else {
            Single.create { emitter -> verifyBannerFile(banner, emitter) }
        }
    }

    private fun verifyBannerFile(banner: Banner, emitter: SingleEmitter<Banner>) {
        val filePath = getBannerImagePath(banner)

        // Downloads synchronously on the subscribing thread; the outcome is judged only by the
        // file check below.
        if (isImageMissing(filePath)) {
            DirectoryUtils.makeParentDirs(filePath)
            if (getFileExtension(filePath) == "zip") {
                DownloadHelper.downloadAndUnzip(banner.imageUrl!!, filePath, "", false)
            } else {
                DownloadHelper.downloadFile(banner.imageUrl!!, filePath)
            }
        }

        // A missing file becomes an error, which fetchShutterBanner turns into Banner.NULL.
        if (File(filePath).exists()) {
            emitter.onSuccess(banner)
        } else {
            emitter.onError(Throwable("cannot find file"))
        }
    }

    private fun pickShutterBanner(is35DaysAfter: Boolean): Banner {
        // Reads the shared banners list and picks among the two camera popup types by weighted
        // random.
        return pickRandomBanner(
            banners,
            "CAMERA_POPUP",
            "CAMERA_POPUP_ADSDK",
            ""
        ) {
            // A 35-days-after request keeps banners with isShutterDisplayTiming false; any other
            // request keeps those with it true.
            if (is35DaysAfter) {
                it.isShutterDisplayTiming().not()
            } else {
                it.isShutterDisplayTiming()
            }
        } ?: Banner.NULL
    }

    private fun pickRandomBanner(
        allBanners: List<Banner>,
        type: String,
        type2: String = "",
        type3: String = "",
        filter: Selector<Banner, Boolean> = Selector<Banner, Boolean> { true }
    ): Banner? {
        // Applies filterBanners, then weights by priority.
        if (CollectionUtils.isEmpty(allBanners)) {
            return null
        }
        return ArrayList<Banner>().let { list ->
            filterBanners(allBanners, type, type2, type3, filter = filter)
                .forEach { banner ->
                    repeat(banner.priority) {
                        list.add(banner)
                    }
                }
            if (list.isEmpty()) {
                return null
            }
            // With A at priority 2 and B at priority 1 the list is A, A, B, so A is picked about
            // two times in three. The generator is reseeded from the clock on every call.
            list[abs(Random(System.currentTimeMillis()).nextInt()) % list.size]
        }
    }

    private fun filterBanners(
        allBanners: List<Banner>,
        type: String,
        type2: String = "",
        type3: String = "",
        type4: String = "",
        filter: Selector<Banner, Boolean> = Selector<Banner, Boolean> { true }
    ): List<Banner> {
        // A banner must match one of the given types, pass the gap rule, match the user type, be
        // under its display limit, and satisfy the extra filter.
        return allBanners.asSequence()
            .filter {
                (it.isSameType(type) || it.isSameType(type2) || it.isSameType(type3) || it.isSameType(type4))
            }.filter {
                // A gap of 1 means no gap check; other gaps go through the history lookup in
                // isDisplayGapElapsed.
                it.displayGapSec == 1L || it.isDisplayGapElapsed()
            }.filter {
                it.isUserTypeMatch()
            }.filter {
                it.isDisplayable()
            }.filter {
                filter.call(it)
            }.toList()
    }

    // Returns true if the banner hasn't been displayed in the gap time.
    private fun Banner.isDisplayGapElapsed(): Boolean {
        // A banner with no history row always passes, so a banner that was never recorded counts
        // as elapsed.
        AppGraph.getAppGraph().bannerHistoryRepository.getById(id)?.let {
            return when (displayGapSec) {
                0L -> false
                // Gap 0 blocks a banner once it has any history. Gap 2 allows it until
                // recordBannerShown marks it displayed. For other gaps, timestamp 1000 with gap
                // 3600 passes only once the current time in seconds exceeds 4600.
                2L -> it.isShown.not()
                else -> it.timestampSec + displayGapSec < System.currentTimeMillis() / 1000
            }
        }

        return true
    }

    private fun Banner.isDisplayable(): Boolean {
        // A displayTime of 0 means no count limit, except for tap-limited banners, which hide
        // after a tap. Otherwise displayTime 3 allows the banner while displayedCount is 0, 1 or
        // 2.
        return if (displayTime == 0) {
            if (isTapDisplayTime()) {
                !isTabed
            } else {
                true
            }
        } else {
            displayTime > displayedCount
        }
    }

    private fun Banner.isUserTypeMatch(): Boolean {
        // New-user banners need the new-user flag plus an install time within the window;
        // update-user banners need the flag unset; all-user banners always match.
        return isAllUserType() ||
                /* User Type */
                (
                        isNewUserType() && AppPreferences.getInstance().appNewUser
                                &&
                                // New users match only within seven days of install.
                                AppPreferences.getInstance().appInstallTime + 604800000L > System.currentTimeMillis()
                        ) ||
                (isUpdateUserType() && !(AppPreferences.getInstance().appNewUser))
    }

    private fun publishGalleryBanners(banners: List<Banner>) {
        // An empty list returns at once, which leaves the saved gallery banner unchanged.
        if (banners.isEmpty()) {
            return
        }
        ExecutorHub.ioExecutor.execute {
            // The list passed in is already priority-expanded, so pickRandomBanner weights it
            // again: priorities 2 and 1 give 4 and 1 entries.
            pickRandomBanner(banners, "GALLERY")?.let { banner ->
                ExecutorHub.downloadExecutor.execute {
                    val filePath = getBannerImagePath(banner)
                    if (isImageMissing(filePath)) {
                        if (StringUtils.isNotEmpty(banner.imageUrl) && StringUtils.isNotEmpty(filePath)) {
                            DirectoryUtils.makeParentDirs(filePath)
                            DownloadHelper.downloadFile(banner.imageUrl!!, filePath)
                        }
                        // Old gallery images are removed only after a fresh download;
                        // setGalleryBanner then saves or clears depending on the file.
                        deleteOldImages(banner, BannerManager2.getInstance().galleryBanner)
                    }
                    setGalleryBanner(filePath, banner)
                }
            }
        }
    }

    private fun setGalleryBanner(filePath: String, banner: Banner) {
        val file = File(filePath)
        // Only an existing, writable file is saved; otherwise the saved gallery banner is cleared.
        if (file.exists() && file.canWrite()) {
            banner.imageUriPath = Uri.fromFile(file).toString()
            BannerManager2.getInstance().saveGalleryBanner(banner)
        } else {
            BannerManager2.getInstance().clearGalleryBanner()
        }
    }

    fun showGalleryBanners() {
        // Repicks from the last stored list; before any refresh this is empty and nothing happens.
        publishGalleryBanners(galleryBannersSubject.value ?: listOf())
    }

    private fun deleteOldImages(newBanner: Banner?, oldBanner: Banner?) {
        // Runs only when both banners and both image names are non-null. Files are deleted only
        // when their names differ, so a shared image is kept.
        if (oldBanner != null && newBanner != null && oldBanner.image != null && newBanner.image != null) {
            if (!StringUtils.isEqual(newBanner.image, oldBanner.image)) {
                // delete the old image.
                CacheReleaser.deleteFile(imageDirectory + oldBanner.imageFileName)
            }
            if (StringUtils.isNotEmpty(oldBanner.imageFull)) {
                if (!StringUtils.isEqual(newBanner.imageFull, oldBanner.imageFull)) {
                    // delete the old full image.
                    CacheReleaser.deleteFile(imageDirectory + oldBanner.fullImageFileName)
                }
            }
        }
    }

    private fun setCameraBanner(filePath: String, banner: Banner) {
        val file = File(filePath)
        // Only an existing, writable file is saved and reported to the listener on the main
        // thread; otherwise the saved camera banner is cleared.
        if (file.exists() && file.canWrite()) {
            banner.imageUriPath = Uri.fromFile(file).toString()
            BannerManager2.getInstance().saveCameraBanner(banner)
            // Notifies to the listener (UI)
            Handler(Looper.getMainLooper()).post {
                listener?.onCameraBannerChanged(banner)
            }
        } else {
            BannerManager2.getInstance().clearCameraBanner()
        }
    }

    /**
     * Falls back to a single Banner.NULL entry if the subject has no value.
     */
    fun getTopBanners(): List<Banner> = topBannersSubject.value ?: listOf(Banner.NULL)

    fun fetchShutterBanner(isNeed35Days: Boolean): Single<Banner> {
        // A cached non-NULL banner is reused only when its timing flag fits the request. With
        // isNeed35Days true, that means a banner whose isShutterDisplayTiming is false.
        val currentShutterBanner = shutterBannerSubject.value
        // check current shutter banner.
        if (currentShutterBanner != Banner.NULL && currentShutterBanner != null &&
            currentShutterBanner.isShutterDisplayTiming() == !isNeed35Days
        ) {
            return Single.just(currentShutterBanner)
        }

        // The pick and the file check run inside the returned Single, so nothing happens until it
        // is subscribed.
        return RxUtils.applySchedulers(Single.fromCallable {
            pickShutterBanner(isNeed35Days)
        }).flatMap { banner: Banner ->
            prefetchBanner(banner)
        }.onErrorReturn {
            // Errors from prefetchBanner are turned into Banner.NULL, so subscribers never see an
            // error.
            Banner.NULL
        }.doOnSuccess {
            // The result, Banner.NULL included, is cached, so a failed pick clears the cache and
            // the next call picks again.
            shutterBannerSubject.onNext(it)
        }
    }

    fun isShutterBannerShowing(bannerId: Long?): Boolean {
        val shutterBanner = shutterBannerSubject.value
        // True only for a cached non-NULL banner with isShutterDisplayTiming false. When an id is
        // given, that banner's id must also match.
        return if (bannerId != null) {
            // Check if the banner id is same.
            shutterBanner != null && shutterBanner != Banner.NULL && shutterBanner.id == bannerId && !shutterBanner.isShutterDisplayTiming()
        } else {
            shutterBanner != null && shutterBanner != Banner.NULL && !shutterBanner.isShutterDisplayTiming()
        }
    }

    fun saveBanner(banner: Banner) {
        BannerManager2.getInstance().saveBanner(banner)
    }

    /**
     * Records in the history that the banner was shown.
     */
    fun recordBannerShown(banner: Banner) {
        // Background thread for DB.
        AppGraph.getAppGraph().runInBackground {
            // A new row gets the current time in seconds; an existing row keeps its timestamp and
            // only gains the displayed flag, which the gap-2 rule reads.
            AppGraph.getAppGraph().bannerHistoryRepository.let { repo ->
                // update banner info.
                (repo.getById(banner.id) ?: CameraBannerHistoryInfo(
                    banner.id,
                    System.currentTimeMillis() / 1000,
                    true
                )).apply {
                    // set to displayed.
                    isShown = true
                }.also { bannerInfo ->
                    // save to DB.
                    repo.insert(bannerInfo)
                }
            }
        }
    }

    /**
     * Records in the history the time the banner was displayed.
     */
    fun recordBannerDisplayed(banner: Banner) {
        // Background thread for DB.
        AppGraph.getAppGraph().runInBackground {
            // A new row starts with displayed false; either way the timestamp becomes the current
            // time in seconds, which the general gap rule compares against.
            AppGraph.getAppGraph().bannerHistoryRepository.let { repo ->
                // update banner info.
                (repo.getById(banner.id) ?: CameraBannerHistoryInfo(
                    banner.id,
                    System.currentTimeMillis() / 1000,
                    false
                )).apply {
                    timestampSec = System.currentTimeMillis() / 1000
                }.also { bannerInfo ->
                    // save to DB.
                    repo.insert(bannerInfo)
                }
            }
        }
    }

    /**
     * Updates the display time and count of the banners and saves them.
     */
    fun markBannersDisplayed(bannerList: List<Banner>) {
        // lastDisplayTime is in milliseconds while the history timestamp is in seconds. The counts
        // updated here feed isDisplayable, and restoreDisplayState carries them across refreshes.
        bannerList.forEach { banner ->
            // save banner's info.
            banner.apply {
                // set the current time as displayed time.
                lastDisplayTime = System.currentTimeMillis()
                // plus displayed count.
                plusDisplayedCount()
                recordBannerDisplayed(banner)
            }
        }

        // save the list to preferences.
        BannerManager2.getInstance().saveDisplayedBanners(bannerList)
    }

    fun deleteBannerFiles(banner: Banner) {
        // Deletes both the plain and the full image path, whether or not the banner has a full
        // image.
        CacheReleaser.deleteFile(imageDirectory + banner.imageFileName)
        CacheReleaser.deleteFile(imageDirectory + banner.fullImageFileName)
    }

    /**
     * Clear shutter banner cache.
     */
    fun clearShutterBanner() {
        // Resetting to Banner.NULL makes the next fetchShutterBanner call pick a new banner.
        shutterBannerSubject.onNext(Banner.NULL)
    }

    /**
     * @param isIgnoreRequestCache - When true, no request is made while one is already in progress.
     */
    fun requestOverview(isIgnoreRequestCache: Boolean = false) {
        // No request is made while no listener is set. With isIgnoreRequestCache false, a new
        // request is sent even if one is still in flight.
        if ((isIgnoreRequestCache && isOverviewRequested) || listener == null) {
            return
        }

        // Set before enqueueing so a concurrent call with isIgnoreRequestCache true sees the
        // request as in flight.
        isOverviewRequested = true
        ApiClient.getService().getBannerOverview().enqueue(object : BannerOverviewCallback() {
            override fun handleResult(result: JsonBannerList?) {
                // Cleared before applying, and a null result changes nothing.
                isOverviewRequested = false
                result?.also {
                    BannerManager.applyBannerList(it)
                }
            }

            override fun handleError(e: ServerError?) {
                isOverviewRequested = false
            }
        })
    }

    fun getCurrentShutterBanner(): Banner {
        return shutterBannerSubject.value ?: Banner.NULL
    }

    fun getShutterBannerSubject(): BehaviorSubject<Banner> {
        return shutterBannerSubject
    }

    fun logBannerView(bannerId: Long) {
        // Sends an analytics event for a banner id only the first time this object sees that id.
        if (!loggedBannerIds.contains(bannerId)) {
            AnalyticsLogger.sendEvent(
                "camera",
                "banner",
                "view",
                "BN:$bannerId"
            )
            loggedBannerIds.add(bannerId)
        }
    }

    fun setListener(listener: BannerListener?) {
        this.listener = listener
    }

    /**
     * Shows the saved banners again: the listener (UI) hears of the camera, style and beauty
     * banners, posted to the main looper like the other callbacks.
     */
    fun notifyCameraBannerChanged(banner: Banner) {
        Handler(Looper.getMainLooper()).post { listener?.onCameraBannerChanged(banner) }
    }

    fun notifyStyleBannerChanged() {
        Handler(Looper.getMainLooper()).post { listener?.onStyleBannerChanged() }
    }

    fun notifyBeautyBannerChanged() {
        Handler(Looper.getMainLooper()).post { listener?.onBeautyBannerChanged() }
    }

    /**
     * Every callback here is posted to the main looper.
     */
    interface BannerListener {
        fun onCameraBannerChanged(banner: Banner)
        fun onStyleBannerChanged()
        fun onCameraTooltipChanged(banner: Banner)
        fun onBeautyBannerChanged()
    }

    private fun prepareImageForMap(imageMaps: HashMap<String, Banner>, banner: Banner) {
        // Skips a banner whose position is already taken, so the first ranked banner per position
        // wins. Banners with a null position are never added.
        if (imageMaps.get(banner.position) == null) {
            val filePath = getBannerImagePath(banner)
            if (isImageMissing(filePath)) {
                if (banner.imageUrl.isNullOrEmpty().not() && StringUtils.isNotEmpty(
                        filePath
                    )
                ) {
                    DirectoryUtils.makeParentDirs(filePath)
                    DownloadHelper.downloadFile(banner.imageUrl!!, filePath)
                }
                val file = File(filePath)
                if (file.exists() && file.canWrite()) {
                    banner.imageUriPath = Uri.fromFile(file).toString()
                }
                // The banner is stored even if its download failed, in which case imageUriPath
                // stays unset.
                banner.position?.let {
                    imageMaps.put(it, banner)
                }
            } else {
                File(filePath).let { file ->
                    if (file.exists() && file.canWrite()) {
                        banner.imageUriPath = Uri.fromFile(file).toString()
                    }
                }
                banner.position?.let {
                    imageMaps.put(it, banner)
                }
            }
        }
    }

    /**
     * Every file path is built by appending a banner file name to this directory.
     */
    private val imageDirectory: String
        get() = imageDirectoryPath

    /**
     * Returned as the subject itself, so subscribers immediately get the latest map, which is
     * empty before the first badge refresh.
     */
    fun getStudioTagObservable(): Observable<HashMap<String, Banner>> {
        return studioTagSubject
    }

    fun getGnbTooltipObservable(): Observable<Banner> {
        return gnbTooltipSubject
    }

    fun getCameraBannerObservable(): Observable<Banner> {
        return cameraBannersSubject
    }
}
