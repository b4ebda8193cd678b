package unnamed

import com.linecorp.sodacam.android.studio.data.Keyword

/**
 * A row of search keywords placed among the studio templates (StudioTemplatesAdapter.setKeyword):
 * the keywords and the cdn prefix their thumbnails hang under. It is no template, so it keeps
 * StudioItem's id -1.
 */
open class KeywordItem(
    open val keywords: List<Keyword> = emptyList(),
    open val cdnPrefix: String = ""
) : StudioItem()
