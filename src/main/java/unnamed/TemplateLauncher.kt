package unnamed

import android.content.Intent
import androidx.fragment.app.Fragment
import com.linecorp.sodacam.android.camera.eventcamera.EventEnterType
import com.linecorp.sodacam.android.camera.eventcamera.FeedCameraActivity
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment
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
        TemplateNavigator.saveTemplates(templates)
        val intent = Intent(fragment.requireContext(), FeedCameraActivity::class.java).apply {
            putExtra(CameraTakeFragment.KEY_SCHEME_TYPE, EventCameraSchemeHandler.scheme) // the feed camera's run mode
            putExtra("templateId", template.id)
            putExtra("templateTitle", template.title)
            putExtra("categoryId", categoryId)
            putExtra("eventType", enterType.name)
            putExtra("collectionId", collectionId)
        }
        fragment.startActivityForResult(intent, requestCode)
    }
}
