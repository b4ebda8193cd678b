package unnamed

import android.view.View
import com.linecorp.sodacam.android.camera.eventcamera.EventEnterType
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.studio.data.Template

/**
 * Where the studio screen's lists lead: a template's camera, its detail page, a collection, or a
 * banner's link. The lists (StudioFragment and its template lists) report their taps as a
 * TemplateClickListener; a navigator takes them under its own names.
 */
interface StudioNavigator : TemplateClickListener {
    fun openTemplateCamera(template: Template, list: List<Template>, lastVisibleCategoryId: Long, enterType: EventEnterType, fromCategory: Boolean)

    fun openTemplateDetail(
        lastVisibleCategoryId: Long,
        templateId: Long,
        templateList: List<Template>,
        transitionView: View?,
        thumbnailId: Long,
        showBanner: Boolean
    )

    fun openCollection(template: Template, lastVisibleCategoryId: Long, thumbnailId: Long)

    fun onBannerClick(banner: Banner)

    /** The lists pass the template id first and its category second (as GNBFeedFragment reads them). */
    @Suppress("UNCHECKED_CAST")
    override fun onClickTemplate(firstId: Long, secondId: Long, items: List<*>?, view: View?, extraValue: Long, flag: Boolean) =
        openTemplateDetail(secondId, firstId, (items as? List<Template>) ?: emptyList(), view, extraValue, flag)

    @Suppress("UNCHECKED_CAST")
    override fun onClickEventCamera(data: Template, items: List<*>?, id: Long, eventEnterType: EventEnterType, flag: Boolean) =
        openTemplateCamera(data, (items as? List<Template>) ?: listOf(data), id, eventEnterType, flag)

    override fun onClickBanner(banner: Banner) = onBannerClick(banner)

    override fun onClickCollection(data: Template, id: Long, styleId: Long) = openCollection(data, id, styleId)
}
