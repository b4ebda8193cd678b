/*
 * Local store for an asset catalogue. It keeps a CDN prefix in preferences and reads and writes
 * assets, categories and statuses through two DAOs taken from the database container when the
 * object is built. Most methods hand their call straight to a DAO. Two methods add logic:
 * getAssets batches its ids and puts the rows back in the caller's order, and updateCategories
 * keeps asset lists that are already stored when the incoming category has none.
 */
package com.fendezo.common.scp.repository.local

import android.content.Context
import android.util.Log
import unnamed.DbContainer
import com.fendezo.common.scp.data.local.asset.ScpAssetDao
import unnamed.ScpAssetEntity
import unnamed.ScpAssetQuery
import unnamed.ScpCategoryCopies
import unnamed.ScpCategoryEntity
import unnamed.ScpLocalAssetDataSource
import unnamed.ScpPrefs
import unnamed.ScpStatusDao
import unnamed.ScpStatusEntity
import io.reactivex.Single as a15
import io.reactivex.Completable as sm0

class ScpLocalAssetDataSourceImpl(context: Context, dbContainer: DbContainer) :
    ScpLocalAssetDataSource {

    private val assetDao: ScpAssetDao = dbContainer.database().assetDao()
    private val statusDao: ScpStatusDao = dbContainer.database().statusDao()
    private val prefs: ScpPrefs = ScpPrefs(context)

    override fun saveCdnPrefix(cdnPrefix: String): sm0 {
        return sm0.defer {
            // An empty prefix is skipped, so the value stored before it stays.
            if (cdnPrefix.isNotEmpty()) {
                prefs.putString("cdnPrefix", cdnPrefix)
            }
            sm0.complete()
        }
    }

    override fun getCdnPrefix(): String {
        // Returns the same empty default whether the key was never written or reads back as null,
        // so callers never get null.
        return prefs.getString("cdnPrefix", "") ?: ""
    }

    override fun getStatuses(): a15<List<ScpStatusEntity>> {
        return statusDao.getStatuses()
    }

    override fun getAssets(ids: List<Long>): a15<List<ScpAssetEntity>> {
        if (ids.isEmpty()) {
            return a15.just(emptyList())
        }

        // Keeps a copy of the requested order, because the rows come back per batch and in the
        // DAO's own order.
        val originalOrder = ids.toList()

        // Each DAO query gets at most 500 ids; for example, 1200 ids make three queries of 500,
        // 500 and 200.
        return a15.S(ids.chunked(500).map {
            assetDao.getAssets(it)
        }) {
            it.map { item ->
                item as List<ScpAssetEntity>
            }.flatten()
        }.v {
            // Ids with no stored row are dropped. For example, ids [3,1,7] with no row for 1
            // become [A3,null,A7] and then [A3,A7].
            orderAssets(originalOrder, it).filterNotNull()
        }
    }

    private fun orderAssets(
        ids: List<Long>,
        rawResponse: List<ScpAssetEntity>
    ) = ids.map { id ->
        rawResponse.firstOrNull {
            // A repeated id repeats its row in the result. Each id is a linear scan over all rows.
            it.id == id
        }
    }

    override fun deleteAssets(ids: List<Long>): sm0 {
        return assetDao.deleteAssets(ids)
    }

    override fun updateIndices(type: String, indices: List<Long>): sm0 {
        return assetDao.updateIndices(ScpAssetQuery(type, indices))
    }

    override fun getCategories(ids: List<Long>): a15<List<ScpCategoryEntity>> {
        return assetDao.getCategories(ids).i {
            Log.w("ScpLocal", " error getCategories : ${it.message}")
        }
    }

    override fun getAssetsByType(type: String): a15<List<ScpAssetEntity>> {
        return assetDao.getAssetsByType(type)
    }

    override fun insertAssets(assets: List<ScpAssetEntity>): sm0 {
        return assetDao.insertAssets(assets)
    }

    override fun updateCategories(categories: List<ScpCategoryEntity>): sm0 {
        val updateCategories = categories.filter { it.assets.isNotEmpty() }
        val newCategories = categories.filter { it.assets.isEmpty() }
        val otherIdList = newCategories.map { it.id }
        // Categories that carry assets are inserted as given. Categories without assets are
        // matched against stored rows by id.
        return assetDao.insertCategories(updateCategories)
            .c(
                assetDao.getCategories(otherIdList).i {
                }.j {

                }.p {
                    // stored categories that already have assets keep them on the incoming copy
                    val existCategories = it.filter { stored ->
                        stored.assets.isNotEmpty()
                    }.map { stored ->
                        ScpCategoryCopies.withAssets(
                            categories.first { category ->
                                category.id == stored.id
                            },
                            stored.assets
                        )
                    }
                    // The rest are inserted as sent: ids with no stored row, and stored rows whose
                    // asset list is empty. For example, with B stored as [5] and C not stored, B
                    // is updated with [5] and C is inserted.
                    val newCategories = otherIdList.filter { catId ->
                        existCategories.none { category ->
                            category.id == catId
                        }
                    }.map { catId ->
                        categories.first {
                            // If two categories share an id, the first one in the list wins.
                            it.id == catId
                        }
                    }

                    assetDao.updateCategories(existCategories)
                        .c(
                            assetDao.insertCategories(newCategories)
                        )
                }
            )
    }

    override fun updateStatus(status: ScpStatusEntity): sm0 {
        return statusDao.updateStatus(status)
    }

    override fun updateCategory(category: ScpCategoryEntity): sm0 {
        return assetDao.updateCategory(category)
    }

}
