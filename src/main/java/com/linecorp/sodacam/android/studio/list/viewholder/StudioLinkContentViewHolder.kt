/*
 * Binds a template row that opens link content. It shows the title, the nickname as the
 * description, and a thumbnail sized by the template's ratio; named items also get a lower strip
 * in the frame color with a link icon. Clicks on the thumbnail or the lower strip go to
 * onLinkContentClick with the current adapter position. sharedView returns the thumbnail for
 * callers that start a transition from it, and contentId gets the template id at the end of bind.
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

import unnamed.AppResources
import unnamed.GlideTransitions as ImageRequestOptions
import unnamed.TemplateItem

class StudioLinkContentViewHolder(
    view: View,
    private val requestManager: RequestManager,
    private val linkClickListener: StudioTemplatesAdapter.LinkContentClickListener,
    private val animationProvider: StudioTemplatesAdapter.AnimationDrawableProvider?
) : BaseStudioViewHolder<TemplateItem>(view) {
    /**
     * requireViewById throws if an id is missing from the row layout, instead of returning null.
     */
    private val titleView = itemView.requireViewById<TextView>(R.id.title_text)
    private val descView = itemView.requireViewById<TextView>(R.id.desc_text)
    private val lowerLayout = itemView.requireViewById<View>(R.id.lower_layout)
    private val tooltipArrow = itemView.requireViewById<ImageView>(R.id.tooltip_arrow)
    private val debugContentIdView = itemView.requireViewById<TextView>(R.id.tv_debug_content_id)
    val thumbnailView: RatioImageView = itemView.findViewById(R.id.img_thumbnail)!!

    /** The view a link content's opening transition starts from (the thumbnail). */
    val sharedView: View
        get() = thumbnailView

    private fun handleThumbnailClick(viewModel: TemplateItem, view: View) {
        linkClickListener.onLinkContentClick(viewModel, adapterPosition)
    }

    private fun bindThumbnail(template: Template) {
        // An animation still running from an earlier bind of this recycled holder is stopped
        // before anything new is shown.
        val drawable = thumbnailView.drawable
        if (drawable is AnimationDrawable) {
            drawable.stop()
        }
        if (template.isAnimThumbnail2()) {
            // If there is no provider, or it returns null, the code falls through to loading the
            // static thumbnail.
            val d = animationProvider?.getAnimationDrawable(template.id)
            if (d != null) {
                thumbnailView.setImageDrawable(d)
                d.start()
                return
            }
        }

        if (template.thumbnail.isNotEmpty()) {
            // A .webp thumbnail goes through the default Glide request instead of asBitmap and
            // gets no explicit transition; other formats load as bitmaps with the default
            // transition.
            if (template.thumbnail.endsWith(".webp")) {
                requestManager.load(template.getThumbnailUrl()).into(thumbnailView)
            } else {
                requestManager.asBitmap()
                    .load(template.getThumbnailUrl())
                    .transition(ImageRequestOptions.defaultTransition())
                    .into(thumbnailView)
            }
        } else {
            // For an empty thumbnail, any pending Glide request for the view is cleared and the
            // image removed, so an earlier row's picture does not stay.
            requestManager.clear(thumbnailView)
            thumbnailView.setImageDrawable(null)
        }
    }

    private fun bindDescription(template: Template) {
        descView.text = template.nickName
    }

    private fun bindLowerLayout(viewModel: TemplateItem) {
        lowerLayout.setOnClickListener { handleLowerLayoutClick(viewModel, it) }
        lowerLayout.setBackgroundColor(
            ColorUtils.getColor("#${viewModel.getTemplate().frameColor}")
        )

        titleView.setTextColor(AppResources.getColor(R.color.white))
        descView.setTextColor(AppResources.getColor(R.color.white60))

        tooltipArrow.setImageResource(R.drawable.link_icon)
    }

    private fun handleLowerLayoutClick(viewModel: TemplateItem, view: View) {
        linkClickListener.onLinkContentClick(viewModel, adapterPosition)
    }

    override fun bind(viewModel: TemplateItem) {
        thumbnailView.setOnClickListener { handleThumbnailClick(viewModel, it) }

        val template = viewModel.getTemplate()
        titleView.text = template.title
        bindDescription(template)

        // A zero ratio falls back to 1, so the value passed is 1 / thumbnailRatio; for example, a
        // ratio of 2 gives 0.5.
        thumbnailView.setHeightRatio(1F / if (template.thumbnailRatio == 0F) 1F else template.thumbnailRatio)
        bindThumbnail(template)

        // Without a name, this bind clears the lower-layout click listener and sets no colors or link icon.
        if (viewModel.hasName) {
            bindLowerLayout(viewModel)
        } else {
            lowerLayout.setOnClickListener(null)
        }

        contentId = viewModel.getTemplateId()
        showDebugContentId(debugContentIdView, viewModel.getTemplateId())
    }
}
