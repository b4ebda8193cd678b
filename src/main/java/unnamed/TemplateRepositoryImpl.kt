/*
 * Server fetches run through save, which records the answer's message, passes on a non-empty CDN
 * prefix and writes categories and templates to the local repository. Only after that write
 * completes does anything read back: b emits the categories, and f reads its category's stored
 * template ids and turns them into models through c. Reads, deletions and status writes go
 * straight to the local repository, with AssetEntityMapper converting between entities and models.
 * resultMessage is the one piece of state, overwritten by every save.
 */
package unnamed

import com.fendezo.common.scp.api.exception.NotModifiedException
import com.fendezo.common.scp.data.remote.ScpTemplateCategoriesJson
import com.fendezo.common.scp.model.ScpTemplateCategoryModel
import com.fendezo.common.scp.model.ScpTemplateModel
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * The template store behind ScpTemplateContainer: the server's categories and templates are saved
 * in the scp database, and templates are read from there. A not-modified answer keeps what is
 * stored.
 */
class TemplateRepositoryImpl(
    private val remote: ScpTemplateDataSource,
    private val local: Repository2,
    private val localMapper: AssetEntityMapper,
    private val eventListener: DownloadEventListener,
) : ScpTemplateRepository {
    /** The message of the last server answer that carried one. */
    @Volatile
    private var resultMessage: String? = null

    /**
     * Null until a save has run, and null again after an answer that carried no message.
     */
    override fun a(): String? = resultMessage

    /**
     * Unlike f, a NotModifiedException is not swallowed here and reaches the subscriber. Each
     * category is mapped to an entity and back into a model.
     */
    override fun b(requestAllTemplates: Boolean): Flowable<List<ScpTemplateCategoryModel>> =
        remote.getTemplateCategories(requestAllTemplates)
            .flatMapSingle { json ->
                save(json).andThen(Single.just(json.categories.map { localMapper.toTemplateCategoryModel(localMapper.toTemplateCategoryEntity(it)) }))
            }
            .toFlowable()

    /**
     * Reads only the local store.
     */
    override fun c(templateIds: List<Long>): Single<List<ScpTemplateModel>> =
        local.getTemplates(templateIds).map { it.map(localMapper::toTemplateModel) }

    override fun d(templateIds: List<Long>): Completable = local.deleteTemplates(templateIds)

    override fun e(status: ScpTemplateStatus): Completable = local.saveStatus(localMapper.toTemplateStatusEntity(status))

    /**
     * Fetch, save, then read back. A not-modified answer becomes a plain completion, so the stored
     * category is still read; any other error ends the chain.
     */
    override fun f(categoryId: Long): Single<List<ScpTemplateModel>> =
        remote.getTemplates(categoryId)
            .flatMapCompletable(::save)
            .onErrorComplete { it is NotModifiedException }
            .andThen(local.getCategory(categoryId))
            .flatMap { c(it.templateIds) }

    private fun save(json: ScpTemplateCategoriesJson): Completable {
        // A message is read only when the answer also implements ResultMessageHolder; otherwise
        // the stored message is set to null.
        resultMessage = (json as Any as? ResultMessageHolder)?.resultMessage()
        // An empty prefix is never passed on.
        if (json.cdnPrefix.isNotEmpty()) eventListener.onCdnPrefix(json.cdnPrefix)
        return local.saveCategories(
            json.categories.map(localMapper::toTemplateCategoryEntity),
            json.templates.map(localMapper::toTemplateEntity)
        )
    }
}
