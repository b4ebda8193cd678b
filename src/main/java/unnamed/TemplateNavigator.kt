package unnamed

import android.content.Context
import android.content.Intent
import com.linecorp.sodacam.android.camera.eventcamera.EventEnterType
import com.linecorp.sodacam.android.camera.eventcamera.FeedCameraActivity
import com.linecorp.sodacam.android.studio.data.Template

/**
 * Opens a studio template in the feed camera, with the extras that FeedCameraActivity reads: the
 * template's id and title, the category and collection it was chosen from and how it was entered.
 */
object TemplateNavigator {

    fun openTemplate(
        context: Context,
        template: Template,
        templates: List<Template>,
        categoryId: Long,
        collectionId: Long,
        enterType: EventEnterType
    ) {
        val intent = Intent(context, FeedCameraActivity::class.java).apply {
            putExtra("templateId", template.id)
            putExtra("templateTitle", template.title)
            putExtra("categoryId", categoryId)
            putExtra("eventType", enterType.name)
            putExtra("collectionId", collectionId)
        }
        context.startActivity(intent)
    }
}
