package unnamed

import android.net.Uri

/**
 * Builds the "edit" scheme that the feed camera's edit button hands to the gallery: the template
 * it comes from, the sticker (style) and filter it had applied, and where it was opened ("from").
 * The ids go through ShareSchemeBuilder, so the gallery reads them under the keys it parses
 * (styleid, filterid, eventcameratemplateid); an id of 0 is left out there.
 */
class EditSchemeBuilder {
    private val builder = ShareSchemeBuilder().setType("edit")
    private var from: String = ""

    fun from(from: String): EditSchemeBuilder {
        this.from = from
        return this
    }

    fun templateId(templateId: Long): EditSchemeBuilder {
        builder.setEventCameraTemplateId(templateId)
        return this
    }

    fun stickerId(stickerId: Long): EditSchemeBuilder {
        builder.setStyleId(stickerId)
        return this
    }

    fun filterId(filterId: Long): EditSchemeBuilder {
        builder.setFilterId(filterId)
        return this
    }

    /**
     * "from" is added only when set.
     */
    fun build(): Uri {
        val uri = builder.build()
        return if (from.isEmpty()) uri else uri.buildUpon().appendQueryParameter("from", from).build()
    }
}
