package unnamed

/**
 * Clicks on the rows of the studio template lists (feed, collection, search), each with the row's
 * item and its adapter position at click time. It is also the lists' StudioListEventListener: one
 * type with the members of both, since the adapter hands this listener to the template rows that
 * named the other. Row actions that a screen's rows don't offer keep the default: uncalled, or, for
 * the camera button, the same as tapping the template.
 */
interface TemplateItemClickListener {
    /** A template card (thumbnail or lower layout) was tapped. */
    fun onTemplateClick(viewModel: TemplateItem, adapterPosition: Int)

    /** A banner row was tapped (only the feed list shows banner rows). */
    fun onBannerClick(viewModel: BannerWrapper, adapterPosition: Int) {}

    /** A keyword chip was tapped. */
    fun onKeywordClick(keyword: String) {}

    /** The like button of a template row was tapped (the row has already flipped its like). */
    fun onLikeClick(viewModel: TemplateItem, adapterPosition: Int) {}

    /**
     * The camera button of a template that shows it was tapped: it opens the template as a tap
     * on the card does (guess).
     */
    fun onCameraSchemeClick(viewModel: TemplateItem, adapterPosition: Int) {
        onTemplateClick(viewModel, adapterPosition)
    }

    /** A row that is no template was tapped. */
    fun onItemClick(viewModel: ItemViewModel, adapterPosition: Int) {}

    /** The search screen's name for onItemClick. */
    fun onViewModelClick(viewModel: ItemViewModel, position: Int) {}

    /** The "use" action of a template row. */
    fun onTemplateOpen(viewModel: TemplateItem, adapterPosition: Int) {}

    /** The search screen's name for onTemplateOpen. */
    fun onUseClick(viewModel: TemplateItem, position: Int) {}

    /** A link-content row was tapped. */
    fun onLinkContentClick(viewModel: TemplateItem, adapterPosition: Int) {}
}
