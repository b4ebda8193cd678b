/*
 * Presents the studio screen from the StudioModel given through setStudioModel, a cache of fetched
 * collections, the ids of liked templates and a set of favorite ids, answering the
 * StudioModelProvider queries from them. Liked state is read from the template-like table in the
 * database, and loadCollection and markSelectedTemplates stamp it onto each template's isLiked.
 * refreshStudio reloads the selected ids after the network check, then tells the view to refresh
 * or shows the error. Until setStudioModel is called, the category queries return null, -1 or an
 * empty list.
 */
package unnamed

import com.linecorp.apiSycn.StudioSynchronize as LikeRepository
import com.linecorp.sodacam.android.database.DatabaseHolder
import com.linecorp.kuru.VoidType
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.filter.adapter.model.FilterViewModel
import com.linecorp.sodacam.android.studio.data.Category
import com.linecorp.sodacam.android.studio.data.CollectionModel
import com.linecorp.sodacam.android.studio.data.StudioModel
import com.linecorp.sodacam.android.studio.data.Template
import com.linecorp.sodacam.android.style.StyleViewModel
import java.io.IOException
import java.util.HashMap
import java.util.Random
import java.util.TreeSet
import kotlin.Pair
import io.reactivex.Single as m8a
import io.reactivex.android.schedulers.AndroidSchedulers as oe

class StudioPresenter(
    view: StudioView,
    private val filterViewModel: FilterViewModel,
    private val styleViewModel: StyleViewModel,
    private val defaultCategoryId: Long,
) : BasePresenter<StudioView>(view), StudioModelProvider {

    /**
     * Every method here that changes this list holds its lock while doing so.
     */
    private val selectedIds = ArrayList<Long>()
    private var studioModel: StudioModel? = null
    /**
     * TreeSet keeps the favorite ids sorted ascending and free of duplicates; getFavoriteIds hands
     * out this same set.
     */
    private val favoriteIds = TreeSet<Long>()

    /**
     * Keyed by collection id; filled by markSelectedTemplates and cleared entry by entry when
     * loadCollection misses or forces a refresh.
     */
    private val collectionCache = HashMap<Long, CollectionModel>()

    private fun markSelectedTemplates(id: Long, collectionModel: CollectionModel) {
        // Stores the model first, then marks each template liked when its id is in the like table;
        // the cached templates are changed in place.
        collectionCache[id] = collectionModel
        val result = getSelectedStyleIds()
        for (temp in collectionModel.templates) {
            temp.isLiked = result.contains(temp.id)
        }
    }

    private fun getSelectedStyleIds(): Set<Long> {
        // Queries the whole like table on each call; duplicate template ids collapse in the set.
        return DatabaseHolder.INSTANCE.database.templateLikeDao.getAll().map { it.getTemplateId() }.toSet()
    }

    // Fetches the filter list first when nothing is cached yet; fails fast without a network.
    private fun checkNetwork(): m8a<*> {
        // Only an empty filter cache triggers a fetch, using the quality mode from the camera
        // settings; otherwise no request is made.
        return if (FilterRepository.isCacheEmpty()) {
            if (NetworkUtil.isNetworkAvailable()) {
                filterViewModel.fetchFilterList(CameraSettings.getInstance().getQualityMode())
            } else {
                m8a.r(IOException("network not available"))
            }
        } else {
            m8a.A(VoidType.INSTANCE)
        }
    }

    private fun toVoidType(id: Set<Long>): VoidType = VoidType.INSTANCE

    private fun replaceSelectedIds(id: Set<Long>) {
        synchronized(selectedIds) {
            selectedIds.clear()
            selectedIds.addAll(id)
        }
    }

    /**
     * The argument is ignored; it only fits the callback shape of the chain in refreshStudio.
     */
    private fun refreshSelectedIds(type: Any?) {
        replaceSelectedIds(getSelectedStyleIds())
    }

    private fun notifyViewRefresh(type: Any?) {
        (view as StudioView).onRefreshed()
    }

    private fun handleLoadError(e: Throwable) {
        (view as StudioView).showError(e)
    }

    fun loadCollection(collectionId: Long, forceRefresh: Boolean): m8a<*> {
        // A forced refresh drops the cached entry before requesting, so a failed request leaves no
        // stale copy; the fresh model is cached again by markSelectedTemplates.
        if (forceRefresh || !collectionCache.containsKey(collectionId)) {
            collectionCache.remove(collectionId)
            return LikeRepository.requestCollection(collectionId)
                .q { markSelectedTemplates(collectionId, it) }
        }
        // On a cache hit, the liked marks are recomputed from the database each time, so likes
        // changed since the fetch show up; the entry is present because the branch above returns
        // otherwise.
        val result = getSelectedStyleIds()
        val collectionModel = collectionCache[collectionId]!!
        for (temp in collectionModel.templates) {
            temp.isLiked = result.contains(temp.id)
        }
        return m8a.A(collectionModel)
    }

    fun setStudioModel(studioModel: StudioModel?) {
        this.studioModel = studioModel
    }


    fun reloadSelectedIds(): m8a<VoidType> {
        return m8a.y {
            getSelectedStyleIds()
        }
            .q {
                replaceSelectedIds(it)
            }
            .B {
                toVoidType(it)
            }
            .O(SchedulerProvider2.background())
    }


    fun refreshStudio() {
        // The view's onRefreshed and showError are the two outcomes of this chain, so an error
        // from the network check or the filter fetch reaches the view instead of the refresh.
        val s = RxUtils.composeSingleObserveOnMain(checkNetwork())
            .q { refreshSelectedIds(it) }
            .observeOn(oe.mainThread())
            .subscribe(
                { notifyViewRefresh(it) },
                { handleLoadError(it) }
            )
        addDisposable(s)
    }

    override fun removeSelected(id: Long) {
        synchronized(selectedIds) {
            selectedIds.remove(id)
        }

    }

    /**
     * Linear scan returning the first category with a matching id; null when there is no model or
     * no match.
     */
    override fun findCategory(categoryId: Long): Category? {
        val model = studioModel ?: return null
        for (cat in model.categories) {
            if (cat.id == categoryId) {
                return cat
            }
        }
        return null
    }

    override fun fetchStyles(styleIds: List<Long>): m8a<*> {
        return styleViewModel.fetchStylesByIds(styleIds)
    }

    override fun getCategories(): List<Category> {
        // Returns a copy of the categories, so callers cannot change the model's list.
        return studioModel?.categories?.toList() ?: emptyList()
    }

    override fun addFavorite(id: Long) {
        if (!favoriteIds.contains(id)) {
            favoriteIds.add(id)
        }
    }

    override fun removeFavorite(id: Long) {
        if (favoriteIds.contains(id)) {
            favoriteIds.remove(id)
        }
    }

    override fun getCategoryTemplates(categoryId: Long): Pair<List<Template>, Category>? {
        val model = studioModel ?: return null
        for (category in model.categories) {
            // Picks the first category whose templateIds contains the argument and pairs it with
            // the model's templates whose ids are in that category, kept in the model's order.
            if (category.templateIds.contains(categoryId)) {
                return Pair(
                    model.templates.filter { category.templateIds.contains(it.id) },
                    category
                )
            }
        }
        return null
    }

    override fun getDefaultCategoryId(): Long {
        // With no model the answer is -1, even if a default id was passed in; otherwise the
        // constructor's id wins unless it is -1, and then the first category flagged as default is
        // used.
        val model = studioModel ?: return -1L
        if (defaultCategoryId != -1L) {
            return defaultCategoryId
        } else {
            for (category in model.categories) {
                if (category.isDefaultCategory) {
                    return category.id
                }
            }
        }
        return -1L
    }

    override fun addSelected(id: Long) {
        synchronized(selectedIds) {
            if (!selectedIds.contains(id)) {
                selectedIds.add(id)
            }
        }
    }

    override fun getBanner(categoryId: Long): Banner {
        val list = BannerRepository.getCurrentBanners()
            .filter { it.getCategoryIds().contains(categoryId) }
        // When no banner lists this category, the result is Banner.NULL rather than null.
        if (list.isEmpty()) {
            return Banner.NULL
        }
        // A new Random seeded with the current time picks the index by remainder; for example, 7
        // matching banners and nextInt 1234567 give index 1234567 % 7 = 5.
        val randIndex = Math.abs(Random(System.currentTimeMillis()).nextInt()) % list.size
        return list[randIndex]
    }

    override fun getFavoriteIds(): TreeSet<Long> = favoriteIds

    override fun getVisibleTemplates(collectionId: Long): List<Template> {
        // Only templates flagged isDetailPage are returned; the list is empty when the collection
        // is not cached.
        return collectionCache[collectionId]?.templates?.filter { it.isDetailPage } ?: emptyList()
    }

    override fun getSelectedIds(): ArrayList<Long> {
        // Returns the live list, not a copy, so callers see later changes made by addSelected,
        // removeSelected and the reloads.
        return selectedIds
    }
}
