package unnamed

import android.content.Context
import android.content.Intent
import com.linecorp.sodacam.android.camera.eventcamera.EventEnterType
import com.linecorp.sodacam.android.camera.eventcamera.FeedCameraActivity
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.studio.data.Template
import com.squareup.moshi.Types
import java.io.File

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
        context.startActivity(templateIntent(context, template, templates, categoryId, collectionId, enterType))
    }

    /** Saves the templates for the camera's strip and gives the feed camera's intent for the template. */
    fun templateIntent(
        context: Context,
        template: Template,
        templates: List<Template>,
        categoryId: Long,
        collectionId: Long,
        enterType: EventEnterType
    ): Intent {
        saveTemplates(templates)
        return Intent(context, FeedCameraActivity::class.java).apply {
            // The feed camera's run mode (CameraModel.detectCameraMode), as the eventcamera link's intent gives it.
            putExtra(CameraTakeFragment.KEY_SCHEME_TYPE, EventCameraSchemeHandler.scheme)
            putExtra("templateId", template.id)
            putExtra("templateTitle", template.title)
            putExtra("categoryId", categoryId)
            putExtra("eventType", enterType.name)
            putExtra("collectionId", collectionId)
        }
    }

    /**
     * The studio screen's form (its TemplateCameraLauncher): the activity and the collection id
     * (0 for none) open the same feed camera; the feed camera reads no extra for fromCategory
     * (picked from a category's list), which enterType tells it.
     */
    fun start(
        context: Context,
        template: Template,
        templates: List<Template>,
        categoryId: Long,
        collectionId: Long,
        enterType: EventEnterType,
        @Suppress("UNUSED_PARAMETER") fromCategory: Boolean
    ) = openTemplate(context, template, templates, categoryId, collectionId, enterType)

    /**
     * The file holding the template list the feed camera was opened with; its scroll strip
     * (StudioScrollContentProvider) reads the list from here.
     */
    fun getTemplateJsonPath(): String = File(SodaApplication.getContext().filesDir, "studio_templates.json").absolutePath

    /** Writes the list of templates the feed camera is opened with to getTemplateJsonPath(). */
    fun saveTemplates(templates: List<Template>) {
        val adapter = JsonHelper.moshi.adapter<List<Template>>(
            Types.newParameterizedType(List::class.java, Template::class.java)
        )
        File(getTemplateJsonPath()).writeText(adapter.toJson(templates))
    }
}
