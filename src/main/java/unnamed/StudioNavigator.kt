package unnamed

import android.view.View
import com.linecorp.sodacam.android.camera.eventcamera.EventEnterType
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.studio.data.Template

/**
 * Where the studio screen's lists lead: a template's camera, its detail page, a collection, or a
 * banner's link.
 */
interface StudioNavigator {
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
}
