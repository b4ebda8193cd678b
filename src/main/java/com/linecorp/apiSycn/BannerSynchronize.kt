/*
 * Fetches the server's banner list, keeps the banners that are active, fit the user's VIP status
 * and install targeting, and hands each banner type its own pick on background executors. Picks
 * are random and weighted by priority, or the highest priority for tooltips and badges, after
 * checks against display records in the database and display counts restored from preferences.
 * Images are downloaded to one local directory; zip images are kept as frame directories. Results
 * go out through preferences, behavior subjects and listener callbacks posted to the main thread.
 * After each sync, banners missing from the new list lose their records and files.
 */
package com.linecorp.apiSycn

import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.webkit.URLUtil
import com.naver.gfpsdk.internal.util.CollectionUtils
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.infra.serverapi.json.JsonBannerList
import com.linecorp.sodacam.android.purchase.PurchaseManager
import com.linecorp.sodacam.android.utils.PlatformUtils
import com.linecorp.sodacam.android.utils.subscribeOnIoThread
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.linecorp.sodacam.android.infra.serverapi.ApiClient
import unnamed.ExecutorHub as AppExecutors
import com.linecorp.sodacam.android.database.DatabaseHolder
import unnamed.BannerStore as BannerPreferences
import unnamed.BannerHistoryEntry as BannerRecord
import unnamed.EventLogger
import unnamed.ZipDownloader2 as FileDownloader
import unnamed.FileHelper
import unnamed.InstallInfo
import com.linecorp.sodacam.android.utils.StringUtils2 as TextHelper
import java.io.File
import java.util.ArrayList
import java.util.Comparator
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Random

object BannerSynchronize {

	/**
	 * Banner ids already logged as viewed; held only in memory, so each id is logged at most once
	 * per process.
	 */
	private val shownBannerIds = HashSet<Long>()
	/**
	 * Single receiver of update callbacks; fetchBannerOverview does nothing until one is set.
	 */
	private var listener: BannerListener? = null

	private val imageDirectory = PlatformUtils.getFilesDirectory().toString() + "/image_banner/"

	/**
	 * Studio banners start as a one-item list holding Banner.NULL, not an empty list, so
	 * getStudioBanners never returns an empty list before the first sync.
	 */
	private val studioBannersSubject: BehaviorSubject<List<Banner>> = BehaviorSubject.createDefault(arrayListOf(Banner.NULL))
	private val galleryBannersSubject: BehaviorSubject<List<Banner>> = BehaviorSubject.createDefault(emptyList())
	private val tooltipBannerSubject: BehaviorSubject<Banner> = BehaviorSubject.createDefault(Banner.NULL)
	private val badgeBannersSubject: BehaviorSubject<HashMap<String, Banner>> = BehaviorSubject.createDefault(HashMap())
	/**
	 * Current synchronized banner list. It is cleared and refilled in place; each scheduled sync
	 * gets its own copy, while the camera popup lookup reads this instance.
	 */
	private val cameraBanners: ArrayList<Banner> = ArrayList()
	private val cameraPopupBannerSubject: BehaviorSubject<Banner> = BehaviorSubject.createDefault(Banner.NULL)


	fun getBadgeBannersSubject(): Observable<HashMap<String, Banner>> {
		return badgeBannersSubject
	}


	/**
	 * Requires setListener to have been called first; otherwise no request is made.
	 */
	fun fetchBannerOverview() {
		if (listener == null) return
		val call = ApiClient.getService().getBannerOverview()
		call.enqueue(BannerOverviewCallback())
	}

	private class BannerOverviewCallback : Callback<JsonBannerList> {
		/**
		 * A failed request wipes the saved banner preferences and the in-memory list, so later
		 * popup lookups find nothing.
		 */
		override fun onFailure(call: Call<JsonBannerList>, t: Throwable) {
			BannerPreferences.getInstance().clearAll()
			cameraBanners.clear()
		}

		override fun onResponse(call: Call<JsonBannerList>, response: Response<JsonBannerList>) {
			// A missing body or banner list leaves every earlier state untouched.
			val jsonBannerList = response.body() ?: return
			jsonBannerList.result?.banners ?: return
			processServerBanners(jsonBannerList)
		}
	}


	/**
	 * Runs on the response callback. Saved display state is restored into the new banners before
	 * the previous list is overwritten. The old saved list is read before saveBannerList runs,
	 * because that comparison decides which records and files to delete. Saving first would leave
	 * nothing to delete.
	 */
	private fun processServerBanners(jsonBannerList: JsonBannerList) {
		val results = extractValidBanners(jsonBannerList)

		// VIP users keep VIP and all-VIP banners; other users keep non-VIP and all-VIP banners.
		val displayableBanners = results.filter { banner ->
			PurchaseManager.isPremiumUser() && (banner.isVipType() || banner.isAllVipType()) ||
				!PurchaseManager.isPremiumUser() && (banner.isNonVipType() || banner.isAllVipType())
		}

		val allSynchronizedBanners = ArrayList(displayableBanners)
		// loadingBanners is a copy of cameraBanners, so later syncs never change the list that
		// these tasks iterate.
		val loadingBanners = ArrayList(cameraBanners.apply {
			clear()
			addAll(updateDisplayStates(allSynchronizedBanners))
		})

		scheduleCameraSync(loadingBanners)
		// Runs loadCameraBanner(true) at once, so a popup is ready before any caller asks.
		preloadCameraPopup(loadingBanners)
		scheduleStyleSync(loadingBanners)
		scheduleBeautyMenuSync(loadingBanners)
		scheduleGallerySync(loadingBanners)
		scheduleTooltipSync(loadingBanners)
		scheduleStudioSync(loadingBanners)
		scheduleBadgeSync(loadingBanners)

		val cancelledBanners = BannerPreferences.getInstance().getAllBanners()
		if (cancelledBanners != null) {
			val deletableBanners = excludeBanners(cancelledBanners, cameraBanners)
			DatabaseHolder.INSTANCE.database.runInTransaction {
				removeDeletableBanners(deletableBanners)
			}
		}
		BannerPreferences.getInstance().saveAllBanners(cameraBanners)
	}

	private fun extractValidBanners(jsonBannerList: JsonBannerList): ArrayList<Banner> {
		val results = ArrayList<Banner>()
		jsonBannerList.result?.banners?.let { allBanners ->
			allBanners.forEach { banner ->
				if (!isBannerActive(banner)) return@forEach
				results.add(banner)
			}
			// Shuffling changes the order that unsorted consumers, such as the gallery and studio
			// lists, see among equal candidates.
			results.shuffle()
		}

		return results
	}

	// Carries the locally stored display state over to the freshly received banner with the same id
	private fun restoreDisplayState(banner: Banner) {
		// Reloads the saved list for every banner; a banner with no saved entry keeps the values
		// from the server.
		val savedBanners = BannerPreferences.getInstance().getAllBanners() ?: return
		val savedBanner = savedBanners.firstOrNull { banner.id == it.id } ?: return
		banner.lastDisplayTime = savedBanner.lastDisplayTime
		banner.displayedCount = savedBanner.displayedCount
		banner.isTabed = savedBanner.isTabed
	}

	private fun updateDisplayStates(allSynchronizedBanners: ArrayList<Banner>): ArrayList<Banner> {
		allSynchronizedBanners.forEach { banner ->
			restoreDisplayState(banner)
		}
		return allSynchronizedBanners
	}

	private fun scheduleCameraSync(allSynchronizedBanners: ArrayList<Banner>) {
		AppExecutors.ioExecutor.execute {
			allSynchronizedBanners.run {
				syncCameraBanner(this)
			}

		}
	}

	private fun syncCameraBanner(allSynchronizedBanners: ArrayList<Banner>) {
		// A weighted random CAMERA banner; a missing image is downloaded on the download executor,
		// otherwise the existing file is applied on this background thread.
		pickWeightedBanner(allSynchronizedBanners, "CAMERA")?.run {
			val cameraBannerPath = getBannerImagePath(this)
			if (needsDownload(cameraBannerPath)) {
				AppExecutors.downloadExecutor.execute { applyCameraImage(this, cameraBannerPath) }
			} else applyDownloadedGalleryImage(cameraBannerPath, this)
		}
	}

	private fun scheduleGallerySync(allSynchronizedBanners: ArrayList<Banner>) {
		AppExecutors.ioExecutor.execute {
			allSynchronizedBanners.run {
				syncGalleryBanners(this)
			}

		}
	}

	class CameraBannerPriorityComparator : Comparator<Banner> {
		/**
		 * Sorts by priority from high to low, e.g. 5 before 3. A null banner throws.
		 */
		override fun compare(p0: Banner?, p1: Banner?): Int = p0!!.priority.compareTo(p1!!.priority) * -1
	}

	class CameraBannerTieComparator(private val threeComparator: CameraBannerPriorityComparator) : Comparator<Banner?> {
		override fun compare(a: Banner?, b: Banner?): Int {
			val order = threeComparator.compare(a, b)
			// Equal priorities fall back to id from high to low, e.g. id 9 before id 4.
			return if (order == 0) a!!.id.compareTo(b!!.id) * -1 else order
		}
	}
	private fun filterBannersByType(
		allSynchronizedBanners: ArrayList<Banner>,
		type: String?,
		type2: String? = "",
		type3: String? = "",
		type4: String? = ""
	): List<Banner> {
		// Returns the filtered banners expanded by priority. A banner with priority 3 appears
		// three times and one with priority 0 not at all, so the result can hold duplicates.
		if (allSynchronizedBanners.isNullOrEmpty()) return emptyList()
		val targetByType = ArrayList<Banner>()
		allSynchronizedBanners.filterBannersByTypes(type, type2, type3, type4).forEach currentBanner@{ newBanner ->
			val newBannerPriority = newBanner.priority
			repeat(newBannerPriority) {
				targetByType.add(newBanner)
			}
		}
		return targetByType
	}

	class BadgeBannerPriorityComparator : Comparator<Banner> {
		override fun compare(p0: Banner?, p1: Banner?): Int = p0!!.priority.compareTo(p1!!.priority) * -1
	}

	class BadgeBannerTieComparator(private val threeComparator: BadgeBannerPriorityComparator) : Comparator<Banner?> {
		override fun compare(a: Banner?, b: Banner?): Int {
			val order = threeComparator.compare(a, b)
			return if (order == 0) a!!.id.compareTo(b!!.id) * -1 else order
		}
	}

	private fun List<Banner>.filterBannersByTypes(
		type: String?,
		type2: String? = "",
		type3: String? = "",
		type4: String? = "",
		additionalPredicate: (Banner) -> Boolean = { true }
	): List<Banner> {
		// A banner must match one of the types, pass the gap check, target this user, be under its
		// display limit and pass the extra predicate. A gap of exactly 1 skips the record lookup
		// in canDisplay.
		return this@filterBannersByTypes
			.filter { it.isSameType(type) || it.isSameType(type2) || it.isSameType(type3) || it.isSameType(type4) }
			.filter { it.displayGapSec == 1L || canDisplay(it) }
			.filter { isTargetedUser(it) }
			.filter { isWithinDisplayLimit(it) }
			.filter { additionalPredicate(it) }
	}

	private fun scheduleStudioSync(allSynchronizedBanners: ArrayList<Banner>) {
		AppExecutors.ioExecutor.execute {
			allSynchronizedBanners.run {
				syncStudioBanners(this)
			}

		}
	}

	private fun syncStudioBanners(allSynchronizedBanners: ArrayList<Banner>) =
		filterDisplayableBanners(allSynchronizedBanners, "STUDIO_TAG")?.run {
			scheduleStudioDownload(this)
		}

	private fun scheduleTooltipSync(allSynchronizedBanners: ArrayList<Banner>) {
		AppExecutors.ioExecutor.execute {
			allSynchronizedBanners.run {
				syncTooltipBanner(this)
			}

		}
	}

	private fun scheduleBeautyMenuSync(allSynchronizedBanners: ArrayList<Banner>) {
		AppExecutors.ioExecutor.execute {
			allSynchronizedBanners.run {
				syncBeautyMenu(this)
			}

		}
	}

	private fun scheduleStyleSync(allSynchronizedBanners: ArrayList<Banner>) {
		AppExecutors.ioExecutor.execute {
			allSynchronizedBanners.run {
				syncStyleMenu(this)
			}

		}
	}

	private fun scheduleStudioDownload(filterDisplayableBanners: List<Banner>) {
		AppExecutors.downloadExecutor.execute { downloadStudioImages(filterDisplayableBanners) }
	}


	private fun downloadStudioImages(filterDisplayableBanners: List<Banner>) {
		// Each entry in the expanded list is visited, but a repeated banner finds its file already
		// present and is not downloaded again.
		filterDisplayableBanners.forEach { banner ->
			val studioBannerPath = getBannerImagePath(banner)
			if (needsDownload(studioBannerPath)) {
				FileHelper.prepareFile(studioBannerPath)
				FileDownloader.downloadFile(banner.imageUrl!!, studioBannerPath)
			}
			File(studioBannerPath).exists()

		}

		// Published whether or not every download succeeded.
		studioBannersSubject.onNext(filterDisplayableBanners)
	}

	private fun syncGalleryBanners(allSynchronizedBanners: ArrayList<Banner>) {
		// The published gallery list is priority-expanded, so the same banner can appear more than
		// once.
		filterBannersByType(allSynchronizedBanners, "GALLERY").run {
			scheduleGalleryDownload(this)
			galleryBannersSubject.onNext(this) // 갤러리 배너들 상태 변환
		}
	}

	private fun scheduleGalleryDownload(galleryBanners: List<Banner>) {
		if (galleryBanners.isEmpty()) return
		AppExecutors.ioExecutor.execute { downloadGalleryBanners(galleryBanners) }
	}

	private fun downloadGalleryBanners(galleryBanners: List<Banner>) =
		pickWeightedBanner(galleryBanners, "GALLERY")?.run {
			AppExecutors.downloadExecutor.execute{ downloadGalleryImage(this, this) }
		}

	private fun syncStyleMenu(allSynchronizedBanners: ArrayList<Banner>) {
		// A null pick means no style banner qualifies; applyStyleMenu then removes the old one.
		val newStyleBanner = pickWeightedBanner(allSynchronizedBanners, "STYLE_MENU")
		AppExecutors.downloadExecutor.execute { applyStyleMenu(newStyleBanner) }
	}

	private fun applyStyleMenu(newStyleBanner: Banner?) {
		when(newStyleBanner) {
			null -> {
				// With nothing eligible, the saved style banner's image files are deleted and its
				// entry cleared, and listeners are still told so the UI can drop it.
				BannerPreferences.getInstance().getStyleMenuBanner()?.run {
					FileHelper.delete(imageDirectory + imageFileName)
					if (TextHelper.isNotEmpty(imageFull)) FileHelper.delete(imageDirectory + fullImageFileName)
				}
				BannerPreferences.getInstance().clearStyleMenuBanner()
				notifyStyleUpdated()
			}
			else -> {
				prepareFullImage(newStyleBanner)
				// The previously saved style banner is read here, before storeStyleBanner
				// overwrites it, so its outdated files can be found and deleted.
				prepareCameraImage(newStyleBanner, BannerPreferences.getInstance().getStyleMenuBanner())
				storeStyleBanner(newStyleBanner)
			}
		}
	}

	private fun storeStyleBanner(newStyleBanner: Banner) {
		BannerPreferences.getInstance().saveStyleMenuBanner(newStyleBanner)
		notifyStyleUpdated()
	}

	private fun applyCameraImage(newBanner: Banner, cameraBannerPath: String) {
		if (TextHelper.isNotEmpty(newBanner.imageUrl)) {
			if (TextHelper.isNotEmpty(cameraBannerPath)) {
				FileHelper.prepareFile(cameraBannerPath)
				FileDownloader.downloadFile(newBanner.imageUrl!!, cameraBannerPath)
			}
		}
		val originBanner = BannerPreferences.getInstance().getCameraBanner()

		// Old camera image files are removed only when their image differs from the new banner's
		// image.
		deleteOutdatedImages(newBanner, originBanner)

		// Saves the banner as the camera banner only if the file ended up present and writable;
		// otherwise the saved camera banner is cleared.
		applyDownloadedGalleryImage(cameraBannerPath, newBanner)
	}

	private fun prepareCameraImage(newBanner: Banner, originBanner: Banner?) {
		val cameraBannerPath = imageDirectory + newBanner.imageFileName
		// Zip images yield an ordered frame list rather than a single image URI.
		if (getFileExtension(cameraBannerPath) == "zip") {
			if (needsDownload(cameraBannerPath)) {
				// The frame list is set only when downloadFile reports success and the directory
				// at this path lists entries.
				val filePaths = unzipSequenceFrames(newBanner.imageUrl!!, cameraBannerPath)
				if (!filePaths.isNullOrEmpty()) {
					newBanner.sequenceImagePathList = filePaths
				}
				deleteOutdatedImages(newBanner, originBanner)
			} else {
				// Already present locally, so the existing frame directory is reused without
				// downloading.
				val localSequenceFilePaths = listSequenceFrames(cameraBannerPath)
				if (!localSequenceFilePaths.isNullOrEmpty()) {
					newBanner.sequenceImagePathList = localSequenceFilePaths
				}
			}
		} else {
			if (needsDownload(cameraBannerPath)) {
				if (TextHelper.isNotEmpty(newBanner.imageUrl)) {
					if (TextHelper.isNotEmpty(cameraBannerPath)) {
						FileHelper.prepareFile(cameraBannerPath)
						FileDownloader.downloadFile(newBanner.imageUrl!!, cameraBannerPath)
					}
				}
				deleteOutdatedImages(newBanner, originBanner)
			}
			val file = File(cameraBannerPath)
			// imageUriPath is set only for a present, writable file; a failed download leaves it
			// unchanged.
			if (file.exists() && file.canWrite()) {
				newBanner.imageUriPath = Uri.fromFile(file).toString()
			}
		}
	}

	private fun prepareFullImage(newBanner: Banner) {
		// Skipped entirely when there is no full image URL. Unlike prepareCameraImage, it deletes
		// no outdated files.
		if (TextHelper.isNotEmpty(newBanner.fullImageUrl)) {
			val cameraBannerFullImagePath = imageDirectory + newBanner.fullImageFileName
			if (getFileExtension(cameraBannerFullImagePath) == "zip") {
				if (needsDownload(cameraBannerFullImagePath)) {
					val filePaths = unzipSequenceFrames(newBanner.fullImageUrl!!, cameraBannerFullImagePath)
					if (!filePaths.isNullOrEmpty()) {
						newBanner.sequenceFullImagePathList = filePaths
					}
				} else {
					val localSequenceFilePaths = listSequenceFrames(cameraBannerFullImagePath)
					if (!localSequenceFilePaths.isNullOrEmpty()) {
						newBanner.sequenceFullImagePathList = localSequenceFilePaths
					}
				}
			} else {
				if (needsDownload(cameraBannerFullImagePath)) {
					if (TextHelper.isNotEmpty(newBanner.fullImageUrl)) {
						if (TextHelper.isNotEmpty(cameraBannerFullImagePath)) {
							FileHelper.prepareFile(cameraBannerFullImagePath)
							FileDownloader.downloadFile(newBanner.fullImageUrl!!, cameraBannerFullImagePath)
						}
					}
				}
				val file = File(cameraBannerFullImagePath)
				if (file.exists() && file.canWrite()) {
					newBanner.fullImageUriPath = Uri.fromFile(file).toString()
				}
			}
		}
	}

	private fun unzipSequenceFrames(filePath: String, cameraBannerPath: String): List<String>? {
		// Passes an empty third argument and false to downloadFile; the frames are listed only
		// when it returns true.
		return if (FileDownloader.downloadAndUnzip(filePath, cameraBannerPath, "", false)) listSequenceFrames(cameraBannerPath) else null
	}

	// Frames of an unzipped sequence, ordered by file name
	private fun listSequenceFrames(directoryPath: String): List<String>? {
		val file = File(directoryPath)
		if (file.exists() && file.isDirectory) {
			// Names are compared as strings, so frame_01 comes before frame_02.
			return file.listFiles()
				.sortedArrayWith(Comparator { o1, o2 -> o1.name.compareTo(o2.name) })
				.map { it.path }
		}
		return null
	}

	private fun getFileExtension(filePath: String): String {
		// Splits on dots and takes the last segment, e.g. /files/image_banner/a.zip gives zip. A
		// path without any dot returns the whole path.
		val parts = Regex("\\.").split(filePath, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
		return if (parts.isNotEmpty()) parts[parts.size - 1] else ""
	}

	/**
	 * Passes the banner straight to preferences; nothing here touches display records or images.
	 */
	fun updateBanner(newBanner: Banner) {
		BannerPreferences.getInstance().updateBannerStats(newBanner)
	}

	private fun notifyStyleUpdated() {
		// Posts to the main looper so the listener is always called on the main thread, whatever
		// thread the sync ran on.
		Handler(Looper.getMainLooper()).post { dispatchStyleUpdated() }
	}

	private fun dispatchStyleUpdated() {
		listener?.onStyleBannerUpdated()
	}

	private fun saveClosedBannerRecord(banner: Banner) {
		var record = getSavedBannerRecord(banner)
		// A first close creates a record stamped with the current epoch seconds; an existing
		// record keeps its display time and is only marked closed.
		if (record == null) {
			record = BannerRecord(banner.id, System.currentTimeMillis()/1000, true)
		} else {
			record.isShown = true
		}
		DatabaseHolder.INSTANCE.database.cameraBannerDao.upsert(record)
	}

	private fun syncBeautyMenu(allSynchronizedBanners: ArrayList<Banner>) {
		// Same flow as the style menu, but the result is saved as the beauty menu banner and
		// announced through the gallery callback.
		val newBeautyBanner = pickWeightedBanner(allSynchronizedBanners, "BEAUTY_MENU")
		AppExecutors.downloadExecutor.execute { applyBeautyMenu(newBeautyBanner) }
	}

	private fun applyBeautyMenu(newBeautyBanner: Banner?) {
		when(newBeautyBanner) {
			null -> {
				BannerPreferences.getInstance().getBeautyMenuBanner()?.run {
					FileHelper.delete(imageDirectory + imageFileName)
					if (TextHelper.isNotEmpty(imageFull)) FileHelper.delete(imageDirectory + fullImageFileName)
				}
				BannerPreferences.getInstance().clearBeautyMenuBanner()
				notifyGalleryUpdated()
			}
			else -> {
				prepareFullImage(newBeautyBanner)
				prepareCameraImage(newBeautyBanner, BannerPreferences.getInstance().getBeautyMenuBanner())
				storeGalleryBanner(newBeautyBanner)
			}
		}
	}

	private fun syncTooltipBanner(allSynchronizedBanners: ArrayList<Banner>) =
		findCameraTooltipBanner(allSynchronizedBanners)?.run {
			val tooltipBannerPath = getBannerImagePath(this)
			if (needsDownload(tooltipBannerPath)) {
				AppExecutors.downloadExecutor.execute { applyTooltipBanner(this, tooltipBannerPath) }
			} else applyDownloadedTooltipImage(tooltipBannerPath, this)
		}

	private fun scheduleBadgeSync(allSynchronizedBanners: ArrayList<Banner>) {
		AppExecutors.ioExecutor.execute {
			allSynchronizedBanners.run {
				syncBadgeBanners(this)
			}

		}
	}

	private fun syncBadgeBanners(allSynchronizedBanners: ArrayList<Banner>) {
		val badgeBanners = pickBadgeBanners(allSynchronizedBanners)
		// A new map for each sync. If no badge banner qualifies, the method returns early and the
		// subject keeps its last map.
		val map = HashMap<String, Banner>()
		if (badgeBanners.isEmpty()) return
		// Downloads run on the download executor in sorted order, so the first banner stored for a
		// position is the one with the highest priority. An error ends the stream early. The
		// partly filled map is still emitted on success and on failure.
		val disposable = Observable.fromIterable(badgeBanners)
			.subscribeOn(Schedulers.from(AppExecutors.downloadExecutor))
			.flatMapSingle { banner -> Single.fromCallable { downloadBadgeImage(map, banner) } }
			.onErrorResumeNext { _: Throwable -> Observable.just(Unit) }
			.toList()
			.subscribe({ badgeBannersSubject.onNext(map) }, { badgeBannersSubject.onNext(map) })
	}

	// Only the first banner per position is kept
	private fun downloadBadgeImage(map: HashMap<String, Banner>, banner: Banner) {
		if (map[banner.position] != null) return
		val badgeBannerPath = getBannerImagePath(banner)
		if (needsDownload(badgeBannerPath)) {
			if (!banner.imageUrl.isNullOrEmpty() && TextHelper.isNotEmpty(badgeBannerPath)) {
				FileHelper.prepareFile(badgeBannerPath)
				FileDownloader.downloadFile(banner.imageUrl!!, badgeBannerPath)
			}
		}
		val file = File(badgeBannerPath)
		if (file.exists() && file.canWrite()) {
			banner.imageUriPath = Uri.fromFile(file).toString()
		}
		// A banner with a null position is downloaded but never stored in the map.
		banner.position?.let { map[it] = banner }
	}

	/**
	 * Sorted by descending priority, then descending id, so downloadBadgeImage keeps the best
	 * banner per position.
	 */
	private fun pickBadgeBanners(allSynchronizedBanners: ArrayList<Banner>): List<Banner> =
		allSynchronizedBanners
			.filterBannersByTypes("BADGE_BANNER")
			.sortedWith(BadgeBannerTieComparator(BadgeBannerPriorityComparator()))

	private fun findCameraTooltipBanner(allSynchronizedBanners: ArrayList<Banner>): Banner? {
		val cameraTooltipBanner = allSynchronizedBanners
			.filterBannersByTypes("CAMERA_TOOLTIP")
			.sortedWith(CameraBannerTieComparator(CameraBannerPriorityComparator()))
		// Null when no tooltip qualifies; syncTooltipBanner then leaves the saved tooltip and the
		// subject unchanged.
		return cameraTooltipBanner.firstOrNull()
	}

	private fun applyTooltipBanner(newTooltipBanner: Banner, tooltipBannerPath: String) {
		if (TextHelper.isNotEmpty(newTooltipBanner.imageUrl)) {
			if (TextHelper.isNotEmpty(tooltipBannerPath)) {
				FileHelper.prepareFile(tooltipBannerPath)
				FileDownloader.downloadFile(newTooltipBanner.imageUrl!!, tooltipBannerPath)
			}
		}
		val originBanner = BannerPreferences.getInstance().getTooltipBanner()

		deleteOutdatedImages(newTooltipBanner, originBanner)

		applyDownloadedTooltipImage(tooltipBannerPath, newTooltipBanner)
	}

	private fun applyDownloadedTooltipImage(tooltipBannerPath: String, newTooltipBanner: Banner) {
		val file = File(tooltipBannerPath)
		if (file.exists() && file.canWrite()) {
			newTooltipBanner.run {
				imageUriPath = Uri.fromFile(file).toString()

			}
			BannerPreferences.getInstance().saveTooltipBanner(newTooltipBanner)
			// The listener is called through a post to the main thread, while the subject emits at
			// once on the current thread.
			notifyTooltipUpdated(newTooltipBanner)
			tooltipBannerSubject.onNext(newTooltipBanner)
		} else {
			// A missing or unwritable file clears the saved tooltip, and nothing is emitted.
			BannerPreferences.getInstance().clearTooltipBanner()
		}
	}

	private fun notifyTooltipUpdated(newTooltipBanner: Banner) {
		Handler(Looper.getMainLooper()).post { dispatchTooltipUpdated(newTooltipBanner) }
	}

	private fun dispatchTooltipUpdated(newTooltipBanner: Banner) {
		listener?.onTooltipBannerUpdated(newTooltipBanner)
	}

	fun getTooltipBannerSubject(): Observable<Banner> {
		return tooltipBannerSubject
	}

	private fun deleteOutdatedImages(newBanner: Banner?, originBanner: Banner?) {
		// Nothing is deleted unless both banners have an image value.
		if (originBanner?.image == null || newBanner?.image == null) return
			if (!TextHelper.isEqual(newBanner.image, originBanner.image)) {
				FileHelper.delete(imageDirectory + originBanner.imageFileName)
			}
			// The old full image is deleted only if the old banner had one and the new banner's
			// value differs.
			if (TextHelper.isNotEmpty(originBanner.imageFull) && !TextHelper.isEqual(newBanner.imageFull, originBanner.imageFull)) {
				FileHelper.delete(imageDirectory + originBanner.fullImageFileName)
			}

	}

	// Each banner is repeated once per priority point so that the random pick is weighted
	private fun pickWeightedBanner(
		allSynchronizedBanners: List<Banner>,
		type: String?,
		type2: String? = "",
		type3: String? = "",
		additionalPredicate: (Banner) -> Boolean = { true }
	): Banner? {
		// Example: A with priority 1 and B with priority 3 expand to [A, B, B, B], so B is chosen
		// about three times in four. The generator is seeded with the current millisecond.
		if (CollectionUtils.isEmpty(allSynchronizedBanners)) return null
		val targetByType = allSynchronizedBanners.filterBannersByTypes(type, type2, type3, additionalPredicate = additionalPredicate).expandByPriority()
		if (targetByType.isEmpty()) return null
		return targetByType[Math.abs(Random(System.currentTimeMillis()).nextInt()) % targetByType.size]
	}

	private fun List<Banner>.expandByPriority() =
		flatMap { validBanner -> List(validBanner.priority) { validBanner } }


	private fun filterDisplayableBanners(allSynchronizedBanners: ArrayList<Banner>, type: String): List<Banner>? {
		if (CollectionUtils.isEmpty(allSynchronizedBanners)) return null
		// Unlike filterBannersByTypes, this applies no display-count limit and takes no extra
		// predicate.
		val filteredBanner = allSynchronizedBanners.filter { banner ->
			banner.isSameType(type) && isTargetedUser(banner)
		}.filter { banner ->
			banner.displayGapSec == 1L || canDisplay(banner)
		}
		val targetByType = ArrayList<Banner>()
		filteredBanner.forEach currentBanner@{ newBanner ->
			val newBannerPriority = newBanner.priority
			repeat(newBannerPriority) {
				targetByType.add(newBanner)
			}
		}

		// Null rather than empty, so callers can skip all work with a safe call.
		return if (targetByType.isNullOrEmpty()) null else targetByType
	}

	// displayGapSec: 0 shows a banner only once, 2 until it is closed, otherwise after the gap in seconds
	private fun canDisplay(banner: Banner): Boolean {
		// A banner with no saved record can always be shown.
		val displayStatusOfCurrentBanner = getSavedBannerRecord(banner) ?: return true
		return when(banner.displayGapSec) {
			2L -> !displayStatusOfCurrentBanner.isShown
			0L -> false
			else -> (displayStatusOfCurrentBanner.timestampSec + banner.displayGapSec) < (System.currentTimeMillis()/1000)
		}
	}

	private fun isBannerActive(banner: Banner): Boolean {
		val deviceApiLevel = Build.VERSION.SDK_INT
		// Compared against the device API level, e.g. a minimum of 26 hides the banner on API 25.
		if (deviceApiLevel < banner.minAndroidOSVersion) return false

		val currentTime = Date(System.currentTimeMillis())
		val startDate = Date(banner.startDate)
		val endDate = Date(banner.endDate)

		// Start and end are epoch milliseconds and both ends count as active. The three popup
		// types pass without an image URL; every other type needs an http or https imageUrl.
		return startDate.after(currentTime).not() &&
			endDate.before(currentTime).not() &&
			(banner.isSameType("CAMERA_POPUP_GFP") || banner.isSameType("CAMERA_POPUP_LFP") || banner.isSameType("CAMERA_POPUP_ADSDK") ||
				URLUtil.isNetworkUrl(banner.imageUrl))
	}

	private fun isTargetedUser(banner: Banner): Boolean {
		// New users are targeted for 7 days (604800000 ms) after installation
		return banner.isAllUserType() ||
			banner.isNewUserType() && InstallInfo.getInstance().isNewInstall && InstallInfo.getInstance().installTime + 604800000L > System.currentTimeMillis() ||
			banner.isUpdateUserType() && !InstallInfo.getInstance().isNewInstall
	}

	private fun storeGalleryBanner(newBeautyBanner: Banner) {
		BannerPreferences.getInstance().saveBeautyMenuBanner(newBeautyBanner)
		notifyGalleryUpdated()
	}

	private fun notifyGalleryUpdated() {
		Handler(Looper.getMainLooper()).post { dispatchGalleryUpdated() }
	}

	private fun dispatchGalleryUpdated() {
		listener?.onGalleryBannerUpdated()
	}

	/**
	 * Both parameters receive the same banner from downloadGalleryBanners. The outdated-file
	 * cleanup runs only on a fresh download.
	 */
	private fun downloadGalleryImage(newBanner: Banner, galleryBanner: Banner) {
		val galleryBannerPath = getBannerImagePath(newBanner)
		if (needsDownload(galleryBannerPath)) {
			if (TextHelper.isNotEmpty(newBanner.imageUrl) && TextHelper.isNotEmpty(galleryBannerPath)) {
				FileHelper.prepareFile(galleryBannerPath)
				FileDownloader.downloadFile(newBanner.imageUrl!!, galleryBannerPath)
			}
			deleteOutdatedImages(galleryBanner, BannerPreferences.getInstance().getGalleryBanner())
			// Stores the banner as the saved gallery banner when its file is usable; otherwise the
			// saved gallery banner is cleared.
			saveStyleBanner(galleryBannerPath, newBanner)
		} else {
			saveStyleBanner(galleryBannerPath, newBanner)
		}
	}

	private fun applyDownloadedGalleryImage(galleryImagePath: String, newBanner: Banner) {
		val file = File(galleryImagePath)
		if (file.exists() && file.canWrite()) {
			newBanner.imageUriPath = Uri.fromFile(file).toString()
			BannerPreferences.getInstance().saveCameraBanner(newBanner)
			notifyCameraBannerUpdated(newBanner)
		} else {
			BannerPreferences.getInstance().clearCameraBanner()
		}
	}

	/**
	 * Falls back to a one-item Banner.NULL list, matching the subject's initial value.
	 */
	fun getStudioBanners() = studioBannersSubject.value ?: arrayListOf(Banner.NULL)

	fun loadCameraBanner(isGFPAvailable: Boolean): Single<Banner> {
		val currentPopupBanner = cameraPopupBannerSubject

		// The cached popup is reused only when its shutter timing fits the request, e.g.
		// isGFPAvailable true needs isShutterDisplayTiming false, the same test
		// matchesShutterTiming applies.
		if (currentPopupBanner.value != Banner.NULL && currentPopupBanner.value?.isShutterDisplayTiming() == !isGFPAvailable) {
			return Single.just(currentPopupBanner.value!!)
		} else {
			// The lookup runs on the IO thread. Any failure, including a missing image file,
			// becomes Banner.NULL, and that result, Banner.NULL included, replaces the cached
			// popup.
			return Single.fromCallable { findCameraPopupBanner(isGFPAvailable) }
				.subscribeOnIoThread()
				.flatMap { banner ->
					if (!banner.isNull() && !banner.isSameType("CAMERA_POPUP_ADSDK")) {
						Single.create<Banner> { emitter ->
							val imagePath = getBannerImagePath(banner)
							if (needsDownload(imagePath)) {
								FileHelper.prepareFile(imagePath)
								FileDownloader.downloadAndUnzip(banner.imageUrl!!, imagePath, "", false)
							}

							if (File(imagePath).exists()) {
								emitter.onSuccess(banner)
							} else {
								emitter.onError(Throwable("cannot find file"))
							}
						}
					} else {
						Single.just(banner)
					}
				}
				.onErrorReturn { toNullBanner(it) }
				.doOnSuccess { getCameraPopupBannerSubject().onNext(it) }
		}
	}

	private fun findCameraPopupBanner(isGFPAvailable: Boolean): Banner {
		// Chooses among the popup banners in the current synchronized list; an empty third type
		// adds no extra match.
		return pickWeightedBanner(cameraBanners, "CAMERA_POPUP", "CAMERA_POPUP_ADSDK", "") {
			it.matchesShutterTiming(isGFPAvailable)
		} ?: Banner.NULL
	}

	private fun toNullBanner(throwable: Throwable): Banner {
		return Banner.NULL
	}

	private fun preloadCameraPopup(loadingBanners: ArrayList<Banner>) {
		loadCameraBanner(true).subscribe()
	}

	private fun Banner.matchesShutterTiming(shutterTiming: Boolean): Boolean {
		// true selects banners not shown at shutter timing, false selects shutter-timed banners.
		return if (shutterTiming) !this.isShutterDisplayTiming() else this.isShutterDisplayTiming()
	}

	fun getCameraPopupBanner(): Banner {
		return cameraPopupBannerSubject.value ?: Banner.NULL
	}

	fun getCameraPopupBannerSubject(): BehaviorSubject<Banner> {
		return cameraPopupBannerSubject
	}

	fun recordBannersShown(bannerList: List<Banner>) {
		// lastDisplayTime is in milliseconds, while the database record written by
		// recordBannerShown uses seconds.
		bannerList.forEach {
			it.lastDisplayTime = System.currentTimeMillis()
			it.plusDisplayedCount()
			recordBannerShown(it)
		}
		// Persisted after the loop, so the new counts reach preferences and are restored on the
		// next sync.
		BannerPreferences.getInstance().updateBannerListStats(bannerList)
	}
	/**
	 * Re-runs the weighted pick and download over the last published gallery list; an empty list
	 * does nothing.
	 */
	fun refreshGalleryBanners() = scheduleGalleryDownload(galleryBannersSubject.value ?: emptyList())

	fun isCameraPopupShowing(bannerId: Long?): Boolean {
		val cameraPopupBanner = cameraPopupBannerSubject.value
		return if (bannerId != null) {
			// True only for a real popup that is not shutter-timed; with an id, it must also match
			// that id.
			cameraPopupBanner != null && cameraPopupBanner != Banner.NULL && cameraPopupBanner.id == bannerId && cameraPopupBanner.isShutterDisplayTiming().not()
		} else {
			cameraPopupBanner != null && cameraPopupBanner != Banner.NULL && cameraPopupBanner.isShutterDisplayTiming().not()
		}
	}

	fun clearCameraPopup() {
		// Clearing makes the next loadCameraBanner call look the popup up again.
		cameraPopupBannerSubject.onNext(Banner.NULL)
	}

	fun logBannerView(id: Long) {
		if (shownBannerIds.contains(id).not()) {
			EventLogger.sendEvent("camera", "banner", "view", "BN:$id")
			shownBannerIds.add(id)
		}
	}

	fun closeCameraBanner(newCameraBanner: Banner) {
		DatabaseHolder.INSTANCE.database.runInTransaction { saveClosedBannerRecord(newCameraBanner) }
	}

	fun getBannerImagePath(banner: Banner): String {
		return imageDirectory + banner.imageFileName
	}

	// A zip banner is stored unpacked as a directory, any other banner as a single file
	private fun needsDownload(filePath: String) = when {
		// A zip image counts as present only as a directory, any other image only as a regular
		// file.
		File(filePath).exists().not() -> true

		getFileExtension(filePath) == "zip" -> File(filePath).isDirectory.not()

		else -> File(filePath).isFile.not()
	}

	private fun saveStyleBanner( path: String, banner: Banner) {
		val file = File(path)
		if (file.exists() && file.canWrite()) {
			banner.apply {
				imageUriPath = Uri.fromFile(file).toString()
			}
			// Saved as the gallery banner despite the method's name.
			BannerPreferences.getInstance().saveGalleryBanner(banner)

		} else {
			BannerPreferences.getInstance().clearGalleryBanner()
		}
	}


	private fun deleteBannerFiles(deletableBanners: List<Banner>) {
		deletableBanners.forEach { guide ->
			deleteBannerImages(guide)

		}
	}

	fun deleteBannerImages(banner: Banner) {
		FileHelper.delete(imageDirectory + banner.imageFileName)
		// Deletes both the image and the full image path, whether or not the banner has a full
		// image.
		FileHelper.delete(imageDirectory + banner.fullImageFileName)
	}

	private fun excludeBanners(cancelledBanners: List<Banner>, loadingBanners: List<Banner>): List<Banner> {
		val loadingBannerSet = loadingBanners.toSet()
		// Returns saved banners whose id no longer appears, e.g. saved ids 1, 2, 3 against new ids
		// 2, 3, 4 give only id 1.
		return cancelledBanners.filterNot { guide ->
			loadingBannerSet.find { it.id == guide.id } != null
		}
	}

	private fun removeDeletableBanners(deletableBanners: List<Banner>) {
		// Records are deleted inside the caller's transaction; file deletion is posted to the
		// background executor, so it runs outside it.
		DatabaseHolder.INSTANCE.database.cameraBannerDao.deleteByIds(deletableBanners.map { it.id })
		AppExecutors.ioExecutor.execute {
			deletableBanners.run {
				deleteBannerFiles(this)
			}

		}
	}

	fun recordBannerShown(banner: Banner) {
		DatabaseHolder.INSTANCE.database.runInTransaction {
			saveDisplayRecord(banner)
		}
	}


	private fun getSavedBannerRecord(banner: Banner) = DatabaseHolder.INSTANCE.database.cameraBannerDao.findById(banner.id)

	private fun saveDisplayRecord(banner: Banner) {
		var bannerRecord = getSavedBannerRecord(banner)
		// A new record starts not closed; an existing record keeps its closed flag and only
		// updates the time, in epoch seconds.
		if (bannerRecord == null) {
			bannerRecord = BannerRecord(banner.id, System.currentTimeMillis()/1000, false)
		} else {
			bannerRecord.timestampSec = System.currentTimeMillis()/1000
		}
		DatabaseHolder.INSTANCE.database.cameraBannerDao.upsert(bannerRecord)
	}


	private fun isWithinDisplayLimit(banner: Banner): Boolean {
		// A limit of 0 means no count limit, unless the banner is tap-limited, in which case it
		// shows until tapped. Otherwise, e.g., a limit of 3 allows display while displayedCount is
		// 0 to 2.
		return if (banner.displayTime == 0) {
			if (banner.isTapDisplayTime()) banner.isTabed.not() else true
		} else {
			(banner.displayTime > banner.displayedCount)
		}
	}

	private fun notifyCameraBannerUpdated(newBanner: Banner) {
		Handler(Looper.getMainLooper()).post { dispatchCameraUpdated(newBanner) }
	}

	private fun dispatchCameraUpdated(newBanner: Banner) {
		listener?.onCameraBannerUpdated(newBanner)
	}

	fun setListener(bannerListener: BannerListener) {
		// Replaces any earlier listener; only one receives callbacks.
		listener = bannerListener
	}

	/**
	 * Every callback is delivered through a post to the main looper.
	 */
	interface BannerListener {
		fun onCameraBannerUpdated(banner: Banner)
		fun onTooltipBannerUpdated(banner: Banner)
		fun onStyleBannerUpdated()
		fun onGalleryBannerUpdated()
	}
}
