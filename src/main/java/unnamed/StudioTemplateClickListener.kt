package unnamed

/**
 * The feed list's clicks under the names its screen gives them: a tapped template card is
 * onClickItem and a tapped banner onClickBanner; a keyword chip, a like and the take button come
 * with their own calls.
 */
interface StudioTemplateClickListener : TemplateItemClickListener {
    fun onClickKeyword(keyword: String)

    fun onClickBanner(viewModel: BannerWrapper, i: Int)

    fun onClickLike(viewModel: TemplateItem, i: Int)

    fun onClickTakeButton(viewModel: TemplateItem, i: Int)

    fun onClickItem(viewModel: TemplateItem, i: Int)

    override fun onTemplateClick(viewModel: TemplateItem, adapterPosition: Int) = onClickItem(viewModel, adapterPosition)

    override fun onBannerClick(viewModel: BannerWrapper, adapterPosition: Int) = onClickBanner(viewModel, adapterPosition)

    override fun onKeywordClick(keyword: String) = onClickKeyword(keyword)

    override fun onLikeClick(viewModel: TemplateItem, adapterPosition: Int) = onClickLike(viewModel, adapterPosition)

    override fun onCameraSchemeClick(viewModel: TemplateItem, adapterPosition: Int) = onClickTakeButton(viewModel, adapterPosition)
}
