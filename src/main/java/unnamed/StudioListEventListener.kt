package unnamed

/**
 * What the studio template lists (feed, collection, search) hear from their rows, each with the
 * row's item and its adapter position at click time. It stands beside TemplateItemClickListener,
 * which the feed's own list uses; the template rows (StudioTemplateViewHolder) call this one.
 * Row actions that a screen's rows don't offer keep the default: uncalled, or, for the camera
 * button, the same as tapping the template.
 */
interface StudioListEventListener {
    /** A keyword chip was tapped. */
    fun onKeywordClick(keyword: String)

    /** The like button of a template row was tapped (the row has already flipped its like). */
    fun onLikeClick(viewModel: TemplateListItem, adapterPosition: Int)

    /** A template card (thumbnail or lower layout) was tapped. */
    fun onTemplateClick(viewModel: TemplateListItem, adapterPosition: Int)

    /**
     * The camera button of a template that shows it was tapped: it opens the template as a tap
     * on the card does (guess).
     */
    fun onCameraSchemeClick(viewModel: TemplateListItem, adapterPosition: Int) {
        onTemplateClick(viewModel, adapterPosition)
    }

    /** A row that is no template was tapped. */
    fun onItemClick(viewModel: ItemViewModel, adapterPosition: Int) {}

    /** The search screen's name for onItemClick. */
    fun onViewModelClick(viewModel: ItemViewModel, position: Int) {}

    /** The "use" action of a template row. */
    fun onTemplateOpen(viewModel: TemplateListItem, adapterPosition: Int) {}

    /** The search screen's name for onTemplateOpen. */
    fun onUseClick(viewModel: TemplateListItem, position: Int) {}

    /** A link-content row was tapped. */
    fun onLinkContentClick(viewModel: TemplateItem, adapterPosition: Int) {}
}
