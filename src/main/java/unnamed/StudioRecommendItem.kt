package unnamed

import com.linecorp.sodacam.android.studio.data.Keyword
import com.linecorp.sodacam.android.studio.data.Template

/**
 * A recommendation row of a studio list (StudioTemplateListFragment.shuffleTemplates): up to four
 * templates drawn from the selected pool, the feed type they were drawn for, and the page token
 * that places the row. The keyword row shows each template as a chip (its title and thumbnail).
 */
class StudioRecommendItem(
    val templates: List<Template>,
    val recommendType: String,
    val pageToken: String
) : KeywordItem() {
    override val keywords: List<Keyword>
        get() = templates.map { Keyword(it.id, it.title, it.thumbnail) }

    override val cdnPrefix: String
        get() = Template.cdnPrefix
}
