/*
 * Backs a studio screen by holding a studio model, a live list of liked template ids, a sorted set
 * of selected category ids and a per-id cache of fetched collections. syncStudioModel applies
 * filter quality first, then reloads liked ids from StudioComponent's likes and reports the
 * outcome to the view. Category, template and default-id lookups read whatever model
 * setStudioModel last stored and fall back to null, an empty list or -1 when none is set.
 * getCollection fills the collection cache and stamps each template's isLiked flag, which
 * getCollectionTemplates later filters on.
 */
package com.linecorp.sodacam.android.mvp.studio

import unnamed.BannerManager
import com.linecorp.apiSycn.StudioSynchronize
import com.linecorp.kuru.VoidType
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.filter.FilterDataRepository
import com.linecorp.sodacam.android.filter.adapter.model.FilterViewModel
import com.linecorp.sodacam.android.studio.data.Category
import com.linecorp.sodacam.android.studio.data.CollectionModel
import com.linecorp.sodacam.android.studio.data.StudioModel
import com.linecorp.sodacam.android.studio.data.Template
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.utils.subscribeOnIoThread
import unnamed.BasePresenter
import unnamed.CameraSettings as QualitySettings
import unnamed.StudioComponent
import unnamed.StudioPresenter
import unnamed.StudioRootView
import io.reactivex.Single as a15
import io.reactivex.android.schedulers.AndroidSchedulers as mb
import io.reactivex.schedulers.Schedulers as wi4
import java.util.Random
import java.util.TreeSet
import kotlin.math.abs

class StudioRootPresenter(
    view: StudioRootView,
    private val filterViewModel: FilterViewModel,
    private val styleViewModel: StyleViewModel,
    private val preferredCategoryId: Long
) : BasePresenter<StudioRootView>(view), StudioPresenter {
    /**
     * Null until setStudioModel is called, so every lookup below must tolerate its absence.
     */
    private var studioModel: StudioModel? = null
    /**
     * Writers lock on this list itself; getLikedIds hands out this same instance, so callers see
     * later replacements.
     */
    override val likedTemplateIds: ArrayList<Long> = ArrayList()
    /**
     * A TreeSet keeps the selected ids unique and in ascending order.
     */
    private val selectedCategoryIds: TreeSet<Long> = TreeSet()
    private val collectionCache: HashMap<Long, CollectionModel> = HashMap()

    /**
     * Reads the ids of all items in the likes collection; repeated ids collapse into one entry.
     */
    private fun collectLikedIds(): Set<Long> {
        val collection = StudioComponent.getInstance().collectionService.likes.items
        val result = mutableSetOf<Long>()
        for (item in collection) {
            result.add(item.id)
        }
        return result
    }

    /**
     * The lambdas gather liked ids, replace the list contents under its lock, and end with
     * VoidType.I as the value.
     */
    fun syncLikeTemplate(): a15<VoidType> {
        return a15.fromCallable { collectLikedIds() }
            .doOnSuccess {
                synchronized(likedTemplateIds) {
                    likedTemplateIds.clear()
                    likedTemplateIds.addAll(it)
                }
            }
            .map { VoidType.I }
            .subscribeOn(wi4.io())
    }

    /**
     * The subscription is passed to addDisposable; onSyncSuccess or onSyncError is called on the
     * view once the chain ends.
     */
    fun syncStudioModel() {
        syncFilterQuality()
            .subscribeOnIoThread()
            .doOnSuccess {
                // The local name shadows the field, so the field is reached through this below.
                val likedTemplateIds = collectLikedIds()
                synchronized(this.likedTemplateIds) {
                    this.likedTemplateIds.clear()
                    this.likedTemplateIds.addAll(likedTemplateIds)
                }
            }
            .observeOn(mb.mainThread())
            .subscribe({
                view.onSyncSuccess()
            }, {
                view.onSyncError(it)
            }).also { addDisposable(it) }
    }

    override val downloadingIds: MutableSet<Long> = HashSet()

    /** Brings the liked template ids up to date before a list (re)loads (syncLikeTemplate). */
    fun refresh(): a15<VoidType> = syncLikeTemplate()

    /** The category with that id in the current studio model (findCategory). */
    fun getCategory(id: Long): Category? = findCategory(id)

    /** Reloads the liked template ids from the like table (syncLikeTemplate). */
    fun loadLikeList(): a15<VoidType> = syncLikeTemplate()

    fun reloadLikedTemplates(): a15<VoidType> = syncLikeTemplate()

    /** The studio screen's name for syncLikeTemplate: it shows or pops once the liked ids are in. */
    fun syncLikeTemplates(): a15<VoidType> = syncLikeTemplate()

    /** The studio screen shows the model it has just set: the sync tells the view when it can. */
    fun showStudio() = syncStudioModel()

    /** The screen is gone: the running load and syncs are dropped. */
    fun release() = clearDisposables()

    /** Loads the studio state the screen needs (syncStudioModel); the view hears the outcome. */
    fun load() = syncStudioModel()

    fun addLikedTemplate(id: Long) = addLikedId(id)

    fun removeLikedTemplate(id: Long) = removeLikedId(id)

    override fun getLikedIds(): ArrayList<Long> {
        return likedTemplateIds
    }

    override fun setStudioModel(model: StudioModel?) {
        studioModel = model
    }

    override fun addLikedId(id: Long) {
        synchronized(likedTemplateIds) {
            // The contains check keeps the list free of duplicate ids.
            if (!likedTemplateIds.contains(id)) {
                likedTemplateIds.add(id)
            }
        }
    }

    override fun removeLikedId(id: Long) {
        synchronized(likedTemplateIds) {
            likedTemplateIds.remove(id)
        }
    }

    override fun findCategory(id: Long): Category? {
        val model = studioModel ?: return null
        return model.categories.find { it.id == id }
    }

    /**
     * Keeps only banners tagged with the category; with none, Banner.NULL is returned.
     */
    override fun findBanner(categoryId: Long): Banner {
        val banners = BannerManager.getTopBanners()
        val candidateBanners = banners
            .mapNotNull { originBanner ->
                if (originBanner.categoryIds.contains(categoryId)) {
                    originBanner
                } else {
                    null
                }
            }
        return if (candidateBanners.isEmpty()) {
            Banner.NULL
        } else {
            val random = Random(System.currentTimeMillis()).nextInt()
            // Picks a pseudo-random candidate: with three candidates and a draw of -7, abs gives 7
            // and 7 % 3 selects index 1.
            candidateBanners[abs(random) % candidateBanners.size]
        }
    }

    override fun downloadStyles(styleIds: List<Long>): a15<Unit> {
        return styleViewModel.fetchStylesByIds(styleIds).map { }
    }

    override fun getCategories(): List<Category> {
        val model = studioModel ?: return emptyList()
        // Returns a copy, so callers cannot change the model's category list through it.
        return model.categories.toList()
    }

    override fun addSelectedCategory(id: Long) {
        if (!selectedCategoryIds.contains(id)) {
            selectedCategoryIds.add(id)
        }
    }

    override fun getSelectedCategoryIds(): TreeSet<Long> {
        return selectedCategoryIds
    }

    override fun removeSelectedCategory(id: Long) {
        if (selectedCategoryIds.contains(id)) {
            selectedCategoryIds.remove(id)
        }
    }

    override fun getCollectionTemplates(id: Long): List<Template> {
        // Yields only templates whose isLiked flag getCollection set; an uncached id gives an
        // empty list.
        return collectionCache[id]?.templates?.filter { it.isLiked } ?: emptyList()
    }

    override fun getCategoryTemplates(categoryId: Long): Pair<List<Template>, Category>? {
        val model = studioModel ?: return null
        // Picks the first category whose templateIds list contains the argument value.
        val category = model.categories.firstOrNull { it ->
            it.templateIds.find {
                it == categoryId
            } != null
        } ?: return null

        // Templates keep the model's order, not the order of the category's templateIds.
        val templates = model.templates
            .mapNotNull { template ->
                if (category.templateIds.contains(template.id)) {
                    template
                } else {
                    null
                }
            }
        return Pair(templates, category)
    }

    override fun getDefaultCategoryId(): Long {
        // Without a model the result is -1 even when a preferred id was supplied.
        val model = studioModel ?: return -1L
        // A supplied preferred id takes priority over the model's isDefault category.
        if (preferredCategoryId != -1L) {
            return preferredCategoryId
        }
        return model.categories.find { it.isDefault }?.id ?: -1L
    }

    private fun syncFilterQuality(): a15<VoidType> {
        // When filters are unsupported, quality is left untouched and a15.u(VoidType.I) is
        // returned instead.
        return if (FilterDataRepository.isSupported()) {
            filterViewModel.applyQuality(QualitySettings.getInstance().qualityMode)
        } else {
            a15.just(VoidType.I)
        }
    }

    // Cached collections are reused unless a refresh is requested; the liked flag of each template is updated either way.
    fun getCollection(id: Long, refresh: Boolean): a15<CollectionModel> {
        return if (refresh || !collectionCache.containsKey(id)) {
            // On refresh the old entry is dropped first, so the id is uncached until the new
            // response is stored.
            if (collectionCache.containsKey(id)) {
                collectionCache.remove(id)
            }
            StudioSynchronize.requestCollection(id)
                .doOnSuccess { collectionModel ->
                    collectionCache[id] = collectionModel
                    val likeIds = collectLikedIds().toSet()
                    collectionModel.templates.forEach {
                        it.isLiked = likeIds.contains(it.id)
                    }
                }
        } else {
            // Liked flags are recomputed on each cache hit, so likes changed since the fetch are
            // reflected.
            val likeIds = collectLikedIds().toSet()
            collectionCache[id]!!.templates.forEach {
                it.isLiked = likeIds.contains(it.id)
            }
            a15.just(collectionCache[id])
        }
    }
}

/**
 * Whether the studio has to load the filter list for the current quality before it shows: while
 * no filter is loaded yet (the earlier copy of this presenter, unnamed.StudioPresenter, fetches
 * exactly when the filter cache is empty).
 */
private fun FilterDataRepository.isSupported(): Boolean = isEmpty()
