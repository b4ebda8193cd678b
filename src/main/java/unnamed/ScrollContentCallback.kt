package unnamed

import com.linecorp.sodacam.android.camera.eventcamera.scrollcontent.ScrollContentStatus
import com.linecorp.sodacam.android.studio.data.Template

/**
 * Told by a scroll-content provider when content is selected (null reverts), when its templates
 * are loaded, and when a template's status changes.
 */
interface ScrollContentCallback {

    fun onContentSelected(content: Any?)

    fun onTemplatesLoaded(list: List<Template>)

    fun onStatusChanged(templateId: Long, status: ScrollContentStatus)
}
