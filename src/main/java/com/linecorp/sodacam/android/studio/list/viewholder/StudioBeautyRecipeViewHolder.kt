/*
 * Binds one template item in the studio list: its title, its description, and a thumbnail sized
 * from the template's ratio. The thumbnail shows either an animation from the provider or an image
 * request. Styled items also get a colored lower area with white text. bind runs every step on
 * each call, so a recycled holder is refreshed from the new view model. Clicks on the thumbnail,
 * and on the lower area when styled, pass the view model and the current adapter position to
 * templateItemClickListener.
 */
package com.linecorp.sodacam.android.studio.list.viewholder

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.linecorp.kale.android.camera.shooting.sticker.ColorUtils
import com.linecorp.sodacam.android.studio.data.Template
import com.linecorp.sodacam.android.studio.list.StudioTemplatesAdapter
import com.linecorp.sodacam.android.view.widget.RatioImageView
import com.fendezo.soda.android.R
import unnamed.GlideTransitions
import unnamed.ResourceUtils
import unnamed.TemplateItemClickListener
import unnamed.TemplateItemViewModel

class StudioBeautyRecipeViewHolder(
    view: View,
    private val requestManager: RequestManager,
    private val templateItemClickListener: TemplateItemClickListener,
    private val animationDrawableProvider: StudioTemplatesAdapter.AnimationDrawableProvider?) :
    BaseStudioViewHolder<TemplateItemViewModel>(view) {

    private val titleText: TextView
    private val descText: TextView
    private val lowerLayout: View
    private val tooltipArrow: ImageView
    private val tvDebugContentId: TextView
    private val thumbnailImage: RatioImageView

    init {
        titleText = itemView.findViewById(R.id.title_text)
        descText = itemView.findViewById(R.id.desc_text)
        lowerLayout = itemView.findViewById(R.id.lower_layout)
        tooltipArrow = itemView.findViewById(R.id.tooltip_arrow)
        tvDebugContentId = itemView.findViewById(R.id.tv_debug_content_id)
        thumbnailImage = itemView.findViewById(R.id.img_thumbnail)
    }

    private val defaultLowerBackground = lowerLayout.background?.constantState
    private val defaultTitleColors = titleText.textColors
    private val defaultDescColors = descText.textColors
    private val defaultTooltipDrawable = tooltipArrow.drawable

    override fun bind(viewModel: TemplateItemViewModel) {
        // adapterPosition is read when the click happens, not at bind time, so it reflects the
        // item's position at that moment.
        thumbnailImage.setOnClickListener { v: View? -> templateItemClickListener.onTemplateItemClick(viewModel, adapterPosition) }
        val template = viewModel.template
        titleText.setText(template.title)
        bindDescription(template)
        // The height ratio is the inverse of thumbnailRatio, with 0 treated as 1: a ratio of 0.5
        // gives 2, and a ratio of 0 gives 1.
        thumbnailImage.setHeightRatio(1 /
                if (template.thumbnailRatio == 0f) 1f else template.thumbnailRatio)
        loadThumbnail(template)

        if (viewModel.isStyled) {
            bindStyle(viewModel)
        } else {
            lowerLayout.setOnClickListener(null)
            lowerLayout.background = defaultLowerBackground?.newDrawable()
            titleText.setTextColor(defaultTitleColors)
            descText.setTextColor(defaultDescColors)
            tooltipArrow.setImageDrawable(defaultTooltipDrawable)
        }

        bindContentId(viewModel.contentId)
        bindDebugContentId(tvDebugContentId, viewModel.contentId)
    }

    private fun loadThumbnail(template: Template) {
        // A recycled view may still show an animation from its previous item, so that animation is
        // stopped before anything new is set.
        val drawable = thumbnailImage.drawable
        if (drawable is AnimationDrawable) {
            drawable.stop()
        }
        var isAnimated = false
        if (template.isAnimThumbnail2()) {
            val animationDrawable = animationDrawableProvider?.getAnimationDrawable(template.id)
            if (animationDrawable != null) {
                thumbnailImage.setImageDrawable(animationDrawable)
                animationDrawable.start()
                isAnimated = true
            }
        }
        // Reached for non-animated templates, and for animated ones when the provider is absent or
        // returns null for this id.
        if (!isAnimated) {
            // An empty path loads nothing. The suffix of thumbnailPath picks the request chain,
            // while thumbnailUrl is what gets loaded.
            if (template.thumbnailPath.isNotEmpty()) {
                if (template.thumbnailPath.endsWith(".webp")) {
                    requestManager.load(template.thumbnailUrl)
                        .into(thumbnailImage)
                } else {
                    requestManager
                        .asBitmap()
                        .load(template.thumbnailUrl)
                        .transition(GlideTransitions.defaultTransition())
                        .into(thumbnailImage)
                }
            }
        }
    }

    private fun bindDescription(template: Template) {
        val desc = template.description
        descText.setText(desc)
    }

    private fun bindStyle(viewModel: TemplateItemViewModel) {
        lowerLayout.setOnClickListener {
            templateItemClickListener.onTemplateItemClick(viewModel, adapterPosition)
        }

        // backgroundColor is stored without the leading hash, so a value like FF8800 becomes
        // #FF8800 before parsing.
        lowerLayout.setBackgroundColor(
            ColorUtils.getColor(
                "#" + viewModel.template
                    .backgroundColor
            )
        )
        titleText.setTextColor(ResourceUtils.getColorById(R.color.white))
        descText.setTextColor(ResourceUtils.getColorById(R.color.white60))
        tooltipArrow.setImageResource(R.drawable.link_icon)
    }

    val thumbnailView: RatioImageView
        get() = thumbnailImage
}
