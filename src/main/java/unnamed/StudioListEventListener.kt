package unnamed

/**
 * What the studio template lists (feed, collection, search) hear from their rows. It is the same
 * type as TemplateItemClickListener, which holds the union of both names' members:
 * the adapter hands one listener to every row, and the template rows (StudioTemplateViewHolder)
 * call it under this name.
 */
typealias StudioListEventListener = TemplateItemClickListener
