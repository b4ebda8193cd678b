package unnamed

/**
 * Clicks on the rows of the studio template lists, each with the row's item and its adapter
 * position at click time.
 */
interface TemplateItemClickListener {
    /** A template card (thumbnail or lower layout) was tapped. */
    fun onTemplateClick(viewModel: TemplateItem, adapterPosition: Int)

    /** A banner row was tapped. */
    fun onBannerClick(viewModel: BannerWrapper, adapterPosition: Int)
}
