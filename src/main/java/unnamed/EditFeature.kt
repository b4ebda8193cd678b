package unnamed

import com.linecorp.sodacam.android.ep.model.EPContent

/**
 * A feature screen of the photo editor: it tells which editor content it edits.
 */
interface EditFeature {
    fun getEditContent(): EPContent
}
