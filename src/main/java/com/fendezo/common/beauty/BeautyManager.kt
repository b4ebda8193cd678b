/*
 * Builds makeup, beauty and device stores on one shared BeautyContainer, then loads and prepares
 * beauty data into that container. loadBeautyOverview tries the local overview first, falls back
 * to the cached one, and then to a remote fetch for the locale. It runs three filters in a fixed
 * order and stores the result with setOverview. Content entries are filled in lazily by
 * loadContentAsync. contentResolver is rebuilt from config whenever config is assigned.
 */
package com.fendezo.common.beauty

import android.content.Context
import com.fendezo.common.beauty.domain.BeautyResources as BeautyDomainRepository
import com.fendezo.common.beauty.domain.model.BeautyContainer
import com.fendezo.common.beauty.domain.model.BeautyOverview
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.beauty.domain.model.MakeupData
import com.fendezo.common.beauty.domain.model.mapper.MakeupMapper
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import com.linecorp.sodacam.android.beauty.EmptyBeautyKuruInterface
import unnamed.BeautyRenderer as BeautyConfig
import unnamed.BeautyFilter
import unnamed.BeautyLoader as BeautyRepository
import unnamed.BeautyData2 as BeautyStore
import unnamed.DeviceLevelFilter
import unnamed.BeautyKuruConverter as KuruConverter
import unnamed.MakeupFilter
import unnamed.MakeupStore
import unnamed.BeautyOverviewLoader as RemoteSource

class BeautyManager(private val context: Context, private val location: Location) {

    /**
     * All three stores get this same container instance, so setMakeupData and cacheOverview write
     * into the object they were built with.
     */
    val container = BeautyContainer()
    val makeupStore = MakeupStore(container)
    val beautyStore = BeautyStore(container)

    @JvmName("makeupStoreOf")
    fun getMakeupStore(): MakeupStore = makeupStore

    @JvmName("containerOf")
    fun getContainer(): BeautyContainer = container
    val deviceStore = BeautyRepository(container, BeautyDomainRepository(context))
    private val remoteSource: RemoteSource = RemoteSource(context, location)

    /**
     * Assigned only in the init block and the config setter, so it is never read uninitialised
     * after construction.
     */
    lateinit var contentResolver: KuruConverter
        private set

    var config: BeautyConfig = EmptyBeautyKuruInterface()
        set(value) {
            // The converter is built from the incoming value before the field is stored.
            contentResolver = KuruConverter(value, deviceStore)
            field = value
        }

    fun setMakeupData(makeupData: MakeupData) {
        container.setMakeupOverView(makeupData)
    }

    fun loadContentAsync(makeup: Makeup, content: Content, baseDir: String): Single<Content> {
        // The callable runs on each subscription, so every subscriber repeats the mapping work.
        return Single.fromCallable { populateContent(content, baseDir, makeup) }.subscribeOn(Schedulers.io())
    }

    private fun populateContent(content: Content, baseDir: String, makeup: Makeup): Content {
        // Content marked none, or that already has a resource path, comes back untouched. Only an
        // unfilled entry triggers reading the downloaded JSON under baseDir.
        if (!content.isNone() && content.resourcePath.isEmpty()) {
            val downloadedBaseContentJson = remoteSource.readDownloadedContent(baseDir)
            MakeupMapper.map(makeup, downloadedBaseContentJson, content)
        }
        return content
    }

    fun loadBeautyOverview(
        locale: Locale,
        deviceLevelFilter: DeviceLevelFilter = DeviceLevelFilter.DEFAULT,
        makeupFilter: MakeupFilter = MakeupFilter.ACCEPT_ALL,
        beautyFilter: BeautyFilter = BeautyFilter.ACCEPT_ALL
    ): Single<BeautyOverview> {
        // A failed local fetch becomes BeautyOverview.NULL instead of an error, so the fallback
        // chain still runs. An error from the final remote fetchOverview is not caught and reaches
        // the subscriber.
        return remoteSource.loadFromCachedFile(locale)
            .onErrorReturnItem(BeautyOverview.NULL)
            .flatMap { overview -> resolveOverview(locale, overview) }
            .map { filterMakeupContents(it, makeupFilter) }
            .map { filterByDeviceLevel(it, deviceLevelFilter) }
            .map { filterBeautyList(it, beautyFilter) }
            .flatMap { cacheOverview(it) }
    }

    private fun resolveOverview(locale: Locale, overview: BeautyOverview): Single<BeautyOverview> {
        return if (!overview.isEmpty()) {
            Single.just(overview)
        } else remoteSource.loadAllOverviews()
            .onErrorReturnItem(BeautyOverview.NULL)
            .flatMap { cachedOverview -> loadOverviewForLocale(locale, cachedOverview) }
    }

    private fun loadOverviewForLocale(locale: Locale, overview: BeautyOverview): Single<BeautyOverview> {
        return if (!overview.isEmpty()) {
            Single.just(overview)
        } else remoteSource.loadForLocale(locale)
    }

    private fun cacheOverview(overview: BeautyOverview): Single<BeautyOverview> {
        // This write into the shared container happens on every subscription, not when the Single
        // is created.
        container.overview = overview
        return Single.just(overview)
    }

    private fun filterBeautyList(overview: BeautyOverview, beautyFilter: BeautyFilter): BeautyOverview {
        val beautyList = overview.beauty.beautyList
        beautyList.items = beautyList.items.filter{ item -> beautyFilter.accept(item)}
        return overview
    }

    private fun filterByDeviceLevel(overview: BeautyOverview, deviceLevelFilter: DeviceLevelFilter): BeautyOverview {
        val beautyList = overview.beauty.beautyList
        // The same min/max device-level check is applied to beauty, skin tone and eye light lists.
        // Makeup items are not checked here.
        beautyList.items = beautyList.items.filter { item -> deviceLevelFilter.accepts(item.minDeviceLevel, item.maxDeviceLevel)}

        val tone = overview.beauty.skinToneList
        tone.items = tone.items.filter{ item -> deviceLevelFilter.accepts(item.minDeviceLevel, item.maxDeviceLevel)}

        val eyeLightList = overview.beauty.eyeLightList
        eyeLightList.items = eyeLightList.items.filter{ item -> deviceLevelFilter.accepts(item.minDeviceLevel, item.maxDeviceLevel)}
        return overview
    }

    private fun filterMakeupContents(overview: BeautyOverview, makeupFilter: MakeupFilter): BeautyOverview {
        val makeupData = overview.makeup
        val makeups = makeupData.items.map { makeup ->
            makeup.contents = makeup.contents.filter{ content -> makeupFilter.matches(makeup, content)}
            makeup
        }
        // Drop makeups whose contents were all filtered out
        makeupData.items = makeups.filter{ item -> item.contents.isNotEmpty()}
        return overview
    }

    init {
        // Kotlin's property initialiser sets config's backing field without calling its setter, so
        // the first converter must be built here. This runs after config and deviceStore are
        // initialised because it is declared below them.
        contentResolver = KuruConverter(config, deviceStore)
    }

    enum class Locale(val dirName: String) {
        DEFAULT("default"),
        CHINA("cn"),
        INDIA("in"),
        JAPAN("jp"),
        KOREA("kr"),
        US("us"),
        VIETNAM("vn"),
        SOUTH_AMERICA("south_america"),
        INDONESIA("id"),
        THAI("th"),
        TEST("test")
    }

    enum class Location(
        val beautyDataJsonFileName: String,
        val beautyMetaJsonFileName: String,
        val makeupJsonName: String
    ) {
        CAMERA("beauty_data.json", "camera_beauty.json", "makeup_data.json"),
        /**
         * IMAGE_EDIT and VIDEO_EDIT use identical file names; CAMERA differs in the meta and
         * makeup names.
         */
        IMAGE_EDIT("beauty_data.json", "edit_beauty.json", "makeup_data_edit.json"),
        VIDEO_EDIT("beauty_data.json", "edit_beauty.json", "makeup_data_edit.json")
    }
}
