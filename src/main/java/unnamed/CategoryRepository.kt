/*
 * Reads and writes asset data in a local database through two DAOs, and keeps a CDN prefix in
 * shared preferences. Category indexes, assets and categories go through localDataSource, and
 * asset status rows go through statusStore. Every override except getName returns an RxJava Single
 * or Completable. Asset lookups are batched and returned in the order they were requested.
 * Category writes keep any asset ids already stored for incoming categories that arrive with none.
 */
package unnamed

import android.content.Context
import android.util.Log
import com.fendezo.common.scp.data.local.ScpIndexEntity
import com.fendezo.common.scp.data.local.asset.ScpAssetStatusDao
import com.fendezo.common.scp.data.local.asset.ScpAssetStatusEntity
import io.reactivex.Observable as l08
import io.reactivex.Single as m8a
import io.reactivex.Completable as p52
import io.reactivex.Observable as y18

class CategoryRepository(
    context: Context,
    dbContainer: ScpDatabaseHolder
) : ExpressionFactory {
    /**
     * Handles assets, categories and category indexes; statusStore below holds only asset status
     * rows.
     */
    private val localDataSource: RequestFactory = dbContainer.scpDb.assetDao()
    private val statusStore: ScpAssetStatusDao = dbContainer.scpDb.assetStatusDao()
    private val preferences: CommonPrefs = CommonPrefs(context)

    override fun createQuery(type: String, indices: List<Long>): p52 {
        return localDataSource.insertCategoryIndex(ScpIndexEntity(type, indices))
    }

    override fun createEmpty(): m8a<List<ScpAssetStatusEntity>> {
        return statusStore.getList()
    }

    /**
     * The result has one slot per requested id, in request order, with null where no asset was
     * found; e.g. ids [7, 3, 9] with 3 missing yields [asset 7, null, asset 9].
     */
    override fun createGroup(ids: List<Long>): m8a<List<ScpAssetEntity?>> {
        // An empty request returns an empty list without querying the database.
        if (ids.isEmpty()) return m8a.just(emptyList())
        // Copied so that the reordering step works on the ids exactly as they were passed in.
        val reqAssets = ids.toList()

        // Loads the assets in batches of 500 ids and restores the requested order
        return l08.fromIterable(ids)
            .buffer(500)
            .concatMap { batchIds -> fetchByIds(batchIds) }
            .toList()
            .map { list -> sortByOriginalOrder(reqAssets, list) }
    }

    override fun createJoin(ids: List<Long>): p52 {
        return localDataSource.deleteAssets(ids)
    }

    override fun createLiteral(cdnPrefix: String): p52 {
        // Deferred so that the preference write happens on subscription rather than when this
        // method is called; an empty prefix leaves the stored one unchanged.
        return p52.defer {
            if (cdnPrefix.isNotEmpty()) {
                preferences.putString("cdnPrefix", cdnPrefix)
            }
            p52.complete()
        }
    }

    override fun createSet(ids: List<Long>): m8a<List<ScpAssetCategory>> {
        // Errors are logged here and are still passed on to the subscriber.
        return localDataSource.loadAssetCategories(ids)
            .doOnError { Log.w("jdoe", " error getCategories : " + it.message) }
    }

    override fun createFromSpec(status: ScpAssetStatusEntity): p52 {
        return statusStore.update(status)
    }

    override fun getName(): String {
        return preferences.getString("cdnPrefix", "") ?: ""
    }

    override fun createNamed(type: String): m8a<List<ScpAssetCategory>> {
        // The category index lists the type's category ids; the categories are read by them.
        return localDataSource.loadCategoryIndex(type)
            .flatMap { index -> localDataSource.loadAssetCategories(index.ids) }
    }

    override fun createUnion(assets: List<ScpAssetEntity>): p52 {
        return localDataSource.insertAssets(assets)
    }

    override fun createIntersection(categories: List<ScpAssetCategory>): p52 {
        // Categories that carry asset ids are inserted as given; empty ones are first checked
        // against what is already stored.
        val categoriesHaveAsset = categories.filter { it.assetIds.isNotEmpty() }
        val categoriesNotHaveAsset = categories.filter { it.assetIds.isEmpty() }
            .map { category -> category.categoryId }
        // The stored lookup starts only after the insert completes, and a failure in either step
        // fails the whole Completable.
        return localDataSource
            .insertAssetCategories(categoriesHaveAsset)
            .andThen(
                localDataSource.loadAssetCategories(categoriesNotHaveAsset)
                    .doOnError { it.localizedMessage }
                    .doOnSuccess { }
                    .flatMapCompletable { updateCategories ->
                        buildCategoryUpdate(categoriesNotHaveAsset, categories, updateCategories)
                    }
            )
    }

    private fun flattenToObservable(it: List<ScpAssetEntity>): y18<ScpAssetEntity> {
        return l08.fromIterable(it)
    }

    /**
     * Searches linearly for each id, so the cost grows with ids times assets; a repeated id gets
     * the same asset in each of its slots.
     */
    private fun mapIdsToItems(list: List<Long>, list1: List<ScpAssetEntity>): List<ScpAssetEntity?> {
        val list2 = ArrayList<ScpAssetEntity?>()
        for (number in list) {
            val longValue = number.toLong()
            val found = list1.firstOrNull { it.id == longValue }
            list2.add(found)
        }
        return list2
    }

    /**
     * Keeps the asset ids already stored for the given categories and inserts the
     * remaining empty categories as they are.
     */
    private fun buildCategoryUpdate(
        otherIdList: List<Long>,
        categories: List<ScpAssetCategory>,
        it: List<ScpAssetCategory>
    ): p52 {
        val list = it.filter { it.assetIds.isNotEmpty() }
        // Each stored category that has asset ids is matched back to its incoming category by id,
        // which keeps the incoming fields but takes the stored asset ids.
        val list1 = list.map { categoryHaveAssetsIds ->
            categories.first { category ->
                category.categoryId == categoryHaveAssetsIds.categoryId
            }.copy(assetIds = categoryHaveAssetsIds.assetIds)
        }
        // E.g. incoming A[1,2], B[], C[] where stored B has [5] and C has none: A was already
        // inserted, list1 is B with [5], list3 is C, so B is updated and C is inserted.
        val list2 = otherIdList.filter { emptyCategoryId ->
            list1.none { categoryHaveList -> categoryHaveList.categoryId == emptyCategoryId }
        }
        val list3 = list2.map { emptyCategoryId ->
            categories.first { it.categoryId == emptyCategoryId }
        }
        return localDataSource.updateAssetCategories(list1)
            .andThen(
                localDataSource.insertAssetCategories(list3)
            )
    }

    private fun fetchByIds(idList: List<Long>): y18<ScpAssetEntity> {
        // Turns one batch's loaded list into single emissions so that concatMap can join the
        // batches in order.
        return localDataSource.loadAssets(idList).flatMapObservable { list -> flattenToObservable(list) }
    }

    private fun sortByOriginalOrder(originalOrder: List<Long>, it: List<ScpAssetEntity>): List<ScpAssetEntity?> {
        return mapIdsToItems(originalOrder, it).toList()
    }
}
