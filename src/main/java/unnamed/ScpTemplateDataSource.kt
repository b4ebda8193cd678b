package unnamed

import com.fendezo.common.scp.data.remote.ScpTemplateCategoriesJson
import io.reactivex.Maybe

/**
 * The server side of the template store: the template categories (all of them with withAll), and
 * one category's templates. Each completes empty when the server sends no result.
 */
interface ScpTemplateDataSource {
    fun getTemplateCategories(withAll: Boolean): Maybe<ScpTemplateCategoriesJson>

    fun getTemplates(categoryId: Long): Maybe<ScpTemplateCategoriesJson>
}
