/*
 * Persists component categories and components through the DAO, and keeps the CDN prefix and the
 * category index list as preference strings. Every write is returned as a lazy Completable, so
 * nothing is stored until a caller subscribes. updateComponentCategories first inserts the
 * incoming categories that carry components. It then reads back the stored copies of the incoming
 * categories that carry no components. Stored copies that have components are updated with the
 * incoming metadata, and the rest are inserted as received.
 */
package com.fendezo.common.scp.repository.local

import android.content.Context
import android.util.Log
import com.fendezo.common.scp.data.local.component.ScpComponentEntity
import com.fendezo.common.scp.repository.mapper.ScpConverters
import io.reactivex.Completable
import io.reactivex.Single

internal class ScpLocalComponentDataSourceImpl(
    context: Context,
    dbContainer: ScpDbContainer
) : ScpLocalComponentDataSource {

    /**
     * The DAO is resolved once at construction and shared by every read and write below.
     */
    private val componentDao = dbContainer.database().componentDao()
    private val prefs = ScpPrefs(context)

    override fun saveCdnPrefix(cdnPrefix: String): Completable {
        return Completable.defer {
            // An empty prefix is skipped, so any previously saved prefix stays in place.
            if (cdnPrefix.isNotEmpty()) {
                prefs.putString(PREF_CDN_PREFIX, cdnPrefix)
            }
            Completable.complete()
        }
    }

    override fun getCdnPrefix(): String {
        // Yields an empty string both when no prefix was saved and when the stored value is null.
        return prefs.getString(PREF_CDN_PREFIX, "") ?: ""
    }

    override fun saveComponentCategoryIndex(indices: List<Long>): Completable {
        // The list is converted and written only on subscription, not when this method is called.
        return Completable.fromAction {
            prefs.putString(PREF_COMPONENT_CATEGORY_INDEX, ScpConverters.longListToString(indices))
        }
    }

    override fun getComponentCategories(ids: List<Long>): Single<List<ScpComponentCategory>> {
        return componentDao.getCategories(ids)
            .doOnError {
                Log.w("SCP", "error getComponentCategories : ${it.message}")
            }
    }

    override fun updateComponentCategories(categories: List<ScpComponentCategory>): Completable {
        // Example: for incoming categories A with components and B, C without, only A goes into
        // this direct insert.
        val updateComponent = categories.filter { it.components.isNotEmpty() }
        val updateOnlyCategory = categories.filter { it.components.isEmpty() }
        val updateOnlyCategoryIds = updateOnlyCategory.map { it.id }
        "update Categories : ${categories.size}"
        val updateComponentWork =
            componentDao.insertCategories(updateComponent)
        val findInsertableCategoriesWork =
            componentDao
                .getCategories(updateOnlyCategoryIds)
                .doOnError {
                    "getcategories error : ${it.localizedMessage}"
                }
                .doOnSubscribe {
                }
                .flatMapCompletable { current ->
                    val updateCategories = current.filter { it.components.isNotEmpty() }
                        .map { dl ->
                            val received = categories.first { rl -> rl.id == dl.id }
                            // The incoming category's fields are kept, but it takes the stored
                            // components, so a component-less payload does not erase them.
                            received.withComponents(dl.components)
                        }
                    // Example: the incoming ids are [2, 3] and the stored copy of 2 has
                    // components. The result is [3], plus any id whose stored copy was missing or
                    // had no components.
                    val differenceIds =
                        updateOnlyCategoryIds.filter { dl -> updateCategories.none { rl -> rl.id == dl } }
                    val insertCategories = differenceIds.map { dl ->
                        categories.first { rl -> rl.id == dl }
                    }

                    "update and insert category list : ${updateCategories.size} and ${insertCategories.size}"
                    // Updates of existing categories run before inserts, and the inserts complete
                    // only after the updates succeed.
                    componentDao.updateCategories(updateCategories).andThen(
                        componentDao.insertCategories(insertCategories)
                    )
                }
        // The lookup is subscribed only after the component-bearing inserts complete.
        return updateComponentWork.andThen(findInsertableCategoriesWork)
    }

    override fun saveComponents(components: List<ScpComponentEntity>): Completable {
        return componentDao.insertComponents(components)
    }

    /**
     * re-order components by component id list
     */
    internal fun orderComponentsById(ids: List<Long>, components: List<ScpComponentEntity>) =
        ids.map { id -> components.find { it.id == id } }

    companion object {
        /**
         * Preference keys. Changing them orphans values that are already saved.
         */
        private const val PREF_CDN_PREFIX = "cdnPrefix"
        private const val PREF_COMPONENT_CATEGORY_INDEX = "componentCategoryIndex"
    }
}
