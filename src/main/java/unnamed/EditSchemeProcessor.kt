package unnamed

import com.linecorp.sodacam.android.ep.photo.EditPhotoFragment

/**
 * Hands the photo editor's deep-link schemes to its page: a scheme that names a style or filter
 * selects that content and goes on to the content's page as a new intent; an empty scheme brings
 * back the last tab. Schemes are taken only while the processor is active (the editor turns it on
 * once its view exists).
 */
class EditSchemeProcessor(private val fragment: EditPhotoFragment) {
    private var active = false

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun process(schemeData: String) {
        if (!active) return
        val pageViewModel = fragment.getPageViewModelOf()
        if (schemeData.isEmpty()) {
            pageViewModel.restoreTab()
            return
        }
        val content = pageViewModel.parseContentFromScheme(schemeData)
        if (!content.isNone) {
            pageViewModel.selectContent(content)
        }
        pageViewModel.newIntent(schemeData)
    }
}
