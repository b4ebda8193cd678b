/*
 * Binds a template row in the studio collection: the title, a numbered description, a thumbnail
 * sized by the template's ratio, and a lower strip in the template's frame color. The thumbnail is
 * either an animated drawable from the optional provider or an image loaded through the shared
 * Glide RequestManager. The thumbnail and the lower strip both report a click as onTemplateClick
 * with the current adapter position. The template id is stored in contentId at the end of bind.
 */
package com.linecorp.sodacam.android.studio.list.viewholder

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.RequestManager
import com.linecorp.kale.android.camera.shooting.sticker.ColorUtils
import com.linecorp.sodacam.android.studio.data.Template
import com.linecorp.sodacam.android.studio.list.StudioTemplatesAdapter
import com.linecorp.sodacam.android.view.widget.RatioImageView
import com.fendezo.soda.android.R

import unnamed.AppResources
import unnamed.GlideTransitions as ImageRequestOptions
import unnamed.TemplateItem
import unnamed.TemplateItemClickListener

class StudioCollectionViewHolder(
    view: View,
    private val requestManager: RequestManager,
    private val clickListener: TemplateItemClickListener,
    private val animationDrawableProvider: StudioTemplatesAdapter.AnimationDrawableProvider?
) : BaseStudioViewHolder<TemplateItem>(view) {
    private val rootView: View = view
    private val thumbnailView = view.findViewById<RatioImageView>(R.id.img_thumbnail)!!
    private val titleView = view.findViewById<TextView>(R.id.title_text)!!
    private val lowerLayout = view.findViewById<ConstraintLayout>(R.id.lower_layout)!!
    private val descView = view.findViewById<TextView>(R.id.desc_text)!!
    private val debugContentIdView = itemView.findViewById<TextView>(R.id.tv_debug_content_id)!!

    private fun handleThumbnailClick(viewModel: TemplateItem, view: View) {
        clickListener.onTemplateClick(viewModel, adapterPosition)
    }

    private fun bindThumbnail(template: Template) {
        // Holders are recycled, so an animation still running from an earlier bind is stopped
        // first.
        val drawable = thumbnailView.drawable
        if (drawable is AnimationDrawable) {
            drawable.stop()
        }
        // The animated thumbnail is used only when a provider exists and returns a drawable for
        // the template id; otherwise the static image path below runs.
        if (template.isAnimThumbnail2()) {
            val d = animationDrawableProvider?.getAnimationDrawable(template.id)
            if (d != null) {
                thumbnailView.setImageDrawable(d)
                d.start()
                return
            }
        }

        // With an empty thumbnail nothing is loaded, and the view is cleared of any earlier
        // drawable.
        if (template.thumbnail.isNotEmpty()) {
            requestManager.asBitmap()
                .load(template.getThumbnailUrl())
                .transition(ImageRequestOptions.defaultTransition())
                .into(thumbnailView)
        } else {
            requestManager.clear(thumbnailView)
            thumbnailView.setImageDrawable(null)
        }
    }

    private fun onTemplateBound(template: Template) {
    }

    private fun bindLowerLayout(viewModel: TemplateItem) {
        lowerLayout.setOnClickListener { handleLowerLayoutClick(viewModel, it) }
        // A '#' is put in front of frameColor before it is parsed into a color.
        lowerLayout.setBackgroundColor(
            ColorUtils.getColor("#${viewModel.getTemplate().frameColor}")
        )

        titleView.setTextColor(AppResources.getColor(R.color.white))
        descView.setTextColor(AppResources.getColor(R.color.white60))
    }

    private fun handleLowerLayoutClick(viewModel: TemplateItem, view: View) {
        clickListener.onTemplateClick(viewModel, adapterPosition)
    }

    override fun bind(viewModel: TemplateItem) {
        thumbnailView.setOnClickListener { handleThumbnailClick(viewModel, it) }

        val template = viewModel.getTemplate()
        titleView.text = template.title
        onTemplateBound(template)

        // A thumbnailRatio of 0 is treated as 1; for example, a ratio of 0.75 passes 1 / 0.75 ≈
        // 1.33 as the height ratio.
        thumbnailView.setHeightRatio(1F / if (template.thumbnailRatio == 0F) 1F else template.thumbnailRatio)

        // The string resource is filled with the type code and then formatted again; any exception
        // leaves the description empty.
        val numberText = try {
            itemView.context.getString(
                R.string.studio_collection_template_number,
                viewModel.getTypeCode()
            ).format()
        } catch (e: Exception) {
            ""
        }
        descView.text = numberText

        bindThumbnail(template)

        bindLowerLayout(viewModel)

        contentId = viewModel.getTemplateId()
        showDebugContentId(debugContentIdView, viewModel.getTemplateId())
    }
}
