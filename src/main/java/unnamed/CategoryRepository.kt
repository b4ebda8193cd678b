package unnamed

import android.content.Context
import android.util.Log
import io.reactivex.Observable as l08
import io.reactivex.Single as m8a
import io.reactivex.Completable as p52
import io.reactivex.Observable as y18

/**
 * Stores categories, assets and asset status locally, and keeps the CDN prefix in preferences.
 */
class CategoryRepository(
    context: Context,
    dbContainer: DbContainer
) : ExpressionFactory {
    private val localDataSource: RequestFactory = dbContainer.scpDb.requestFactory()
    private val statusStore: RemoteListSource = dbContainer.scpDb.remoteListSource()
    private val preferences: CommonPrefs = CommonPrefs(context)

    override fun createQuery(type: String, indices: List<String>): p52 {
        return localDataSource.insertIndex(ScpIndexEntity(type, indices))
    }

    override fun createEmpty(): m8a<List<AssetRecord>> {
        return statusStore.getList()
    }

    override fun createGroup(ids: List<Long>): m8a<List<Asset?>> {
        // Empty input returns an empty list without querying.
        if (ids.isEmpty()) return m8a.A(emptyList())
        // Kept to restore the requested order after the batched loads.
        val reqAssets = ids.toList()

        // Loads the assets in batches of 500 ids and restores the requested order
        return l08.fromIterable(ids)
            .buffer(500)
            .concatMap { batchIds -> fetchByIds(batchIds) }
            .toList()
            .B { list -> sortByOriginalOrder(reqAssets, list) }
    }

    override fun createJoin(ids: List<Long>): p52 {
        return localDataSource.deleteByIds(ids)
    }

    override fun createLiteral(cdnPrefix: String): p52 {
        return p52.k {
            if (cdnPrefix.isNotEmpty()) {
                // An empty prefix is ignored, so the stored prefix is kept.
                preferences.putString2("cdnPrefix", cdnPrefix)
            }
            p52.g()
        }
    }

    override fun createSet(ids: List<Long>): m8a<List<ScpAssetCategory>> {
        return localDataSource.getCategoriesByIds(ids)
            .o { Log.w("jdoe", " error getCategories : " + it.message) }
    }

    override fun createFromSpec(status: AssetRecord): p52 {
        return statusStore.updateStatus(status)
    }

    override fun getName(): String {
        // Falls back to an empty string when no prefix was saved.
        return preferences.getString("cdnPrefix", "") ?: ""
    }

    override fun createNamed(type: String): m8a<List<ScpAssetCategory>> {
        return localDataSource.getByType(type)
    }

    override fun createUnion(assets: List<Asset>): p52 {
        return localDataSource.insertAssets(assets)
    }

    override fun createIntersection(categories: List<ScpAssetCategory>): p52 {
        // Categories that carry asset ids are inserted as given. For the rest, the rows already
        // stored under their ids are looked up and merged.
        val categoriesHaveAsset = categories.filter { it.assetIds.isNotEmpty() }
        val categoriesNotHaveAsset = categories.filter { it.assetIds.isEmpty() }
            .map { category -> category.categoryId }
        return localDataSource
            .insertCategories(categoriesHaveAsset)
            .c(
                localDataSource.getCategoriesByIds(categoriesNotHaveAsset)
                    .o { it.localizedMessage }
                    .p { }
                    .v { updateCategories ->
                        buildCategoryUpdate(categoriesNotHaveAsset, categories, updateCategories)
                    }
            )
    }

    private fun flattenToObservable(it: List<Asset>): y18<Asset> {
        return l08.fromIterable(it)
    }

    /**
     * One slot per requested id, null where no asset matched. A repeated id gets the same asset
     * again. Example: ids [3, 1, 9] and assets [1, 3] give [asset 3, asset 1, null].
     */
    private fun mapIdsToItems(list: List<Long>, list1: List<Asset>): List<Asset?> {
        val list2 = ArrayList<Asset?>()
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
        // Only stored rows that still have asset ids keep them.
        val list = it.filter { it.assetIds.isNotEmpty() }
        // Each stored row takes the input category with its stored asset ids. first throws if a
        // stored id is not among the input categories.
        val list1 = list.map { categoryHaveAssetsIds ->
            withAssetIds(
                categories.first { category ->
                    category.categoryId == categoryHaveAssetsIds.categoryId
                },
                categoryHaveAssetsIds.assetIds
            )
        }
        // Empty categories with no stored asset ids are inserted unchanged.
        val list2 = otherIdList.filter { emptyCategoryId ->
            list1.none { categoryHaveList -> categoryHaveList.categoryId == emptyCategoryId }
        }
        val list3 = list2.map { emptyCategoryId ->
            categories.first { it.categoryId == emptyCategoryId }
        }
        return localDataSource.updateCategories(list1)
            .c(
                localDataSource.insertCategories(list3)
            )
    }

    private fun fetchByIds(idList: List<Long>): y18<Asset> {
        return localDataSource.getAssetsByIds(idList).x { list -> flattenToObservable(list) }
    }

    private fun sortByOriginalOrder(originalOrder: List<Long>, it: List<Asset>): List<Asset?> {
        return mapIdsToItems(originalOrder, it).toList()
    }
}
