package unnamed

import com.fendezo.common.scp.model.ScpTemplateCategoryModel
import com.fendezo.common.scp.model.ScpTemplateModel
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * The template store behind ScpTemplateContainer, with the short member names its callers use:
 * a() the server's message for the user (null or empty when there is none), b() the template
 * categories (all of them when requestAllTemplates is set), c() the templates with the given ids,
 * d() deletes those templates, e() saves one status, f() the templates of one category.
 */
interface ScpTemplateRepository {
    fun a(): String?

    fun b(requestAllTemplates: Boolean): Flowable<List<ScpTemplateCategoryModel>>

    fun c(templateIds: List<Long>): Single<List<ScpTemplateModel>>

    fun d(templateIds: List<Long>): Completable

    fun e(status: ScpTemplateStatus): Completable

    fun f(categoryId: Long): Single<List<ScpTemplateModel>>
}
