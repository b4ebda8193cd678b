package unnamed

import androidx.fragment.app.Fragment
import com.linecorp.sodacam.android.camera.eventcamera.EventEnterType
import com.linecorp.sodacam.android.studio.data.Template

/**
 * Opens a template in the feed camera from a fragment, as TemplateNavigator does from a context,
 * with a request code so the fragment hears when the camera returns (the event camera's 1323).
 */
object TemplateLauncher {

    @JvmStatic
    fun launch(
        fragment: Fragment,
        template: Template,
        templates: List<Template>,
        categoryId: Long,
        collectionId: Long,
        enterType: EventEnterType,
        requestCode: Int
    ) {
        val intent = TemplateNavigator.templateIntent(
            fragment.requireContext(), template, templates, categoryId, collectionId, enterType
        )
        fragment.startActivityForResult(intent, requestCode)
    }
}
