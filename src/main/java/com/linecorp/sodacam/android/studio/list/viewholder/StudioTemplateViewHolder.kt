/*
 * Binds one template item to a list row: title, description, like count, thumbnail aspect ratio,
 * scheme button, and click handlers that pass the item and its adapterPosition to
 * StudioListEventListener. Because rows are recycled, loadThumbnail first stops any
 * AnimationDrawable left over from an earlier bind. It then either shows a cached animation from
 * the provider or loads the image URL through Glide. Items with a title also get a colored footer
 * and extra margins.
 */
package com.linecorp.sodacam.android.studio.list.viewholder

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bumptech.glide.RequestManager
import com.linecorp.kale.android.camera.shooting.sticker.ColorUtils
import com.linecorp.sodacam.android.studio.data.Template
import com.linecorp.sodacam.android.studio.list.StudioTemplatesAdapter
import com.linecorp.sodacam.android.view.widget.RatioImageView
import com.fendezo.soda.android.R

import unnamed.ColorResolver
import unnamed.CountFormatter
import unnamed.DensityUtils
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions as FadeTransitions
import unnamed.GlideHelper
import com.linecorp.sodacam.android.studio.StudioCacheManager as LikeManager
import unnamed.StudioListEventListener
import unnamed.TemplateListItem

class StudioTemplateViewHolder(
    view: View,
    private val requestManager: RequestManager,
    private val templateItemClickListener: StudioListEventListener,
    private val animationDrawableProvider: StudioTemplatesAdapter.AnimationDrawableProvider?
) :
    BaseStudioViewHolder<TemplateListItem>(view) {

    private val titleText = itemView.findViewById<TextView>(R.id.title_text)
    private val descText = itemView.findViewById<TextView>(R.id.desc_text)
    private val likeText = itemView.findViewById<TextView>(R.id.like_text)
    private val lowerLayout = itemView.findViewById<View>(R.id.lower_layout)
    private val schemeButton = itemView.findViewById<View>(R.id.btn_camera_scheme)
    private val tvDebugContentId = itemView.findViewById<TextView>(R.id.tv_debug_content_id)
    val thumbnail: RatioImageView = itemView.findViewById(R.id.img_thumbnail)!!

    /** The thumbnail, the view a template pager opens from. */
    val thumbnailView: RatioImageView
        get() = thumbnail

    /** The view a link content's opening transition starts from (the thumbnail). */
    val sharedView: View
        get() = thumbnail


    override fun bind(viewModel: TemplateListItem) {
        // The listener is set again on every bind so it captures the current item, and
        // adapterPosition is read when the click happens, not when the row is bound.
        thumbnail.setOnClickListener { templateItemClickListener.onTemplateClick(viewModel, adapterPosition) }
        val template = viewModel.template
        titleText!!.text = template.title
        bindDescription(template)
        bindLikeCount(viewModel)
        // A ratio of 0 falls back to 1, which keeps the division on the next line defined.
        val ratio = if (template.ratio == 0f) 1f else template.ratio
        // The height ratio is the inverse of the template ratio. For example, a template ratio of
        // 2 gives a height ratio of 0.5, and 0.75 gives about 1.33.
        thumbnail.setHeightRatio(1 / ratio)
        likeText!!.isSelected = template.isLiked
        schemeButton!!.visibility = if (template.isSchemeVisible) View.VISIBLE else View.GONE
        schemeButton!!.setOnClickListener { templateItemClickListener.onCameraSchemeClick(viewModel, adapterPosition) }
        loadThumbnail(template)
        likeText!!.setOnClickListener {
            // The like state is flipped to the opposite of its current value before the listener
            // is told about the click.
            LikeManager.setLiked(viewModel.template, !viewModel.template.isLiked)
            templateItemClickListener.onLikeClick(viewModel, adapterPosition)
        }
        if (viewModel.hasTitle()) {
            bindColors(viewModel)
            applyMargins()
        } else {
            lowerLayout!!.setOnClickListener(null)
        }


        setContentId(viewModel.getItemId())
        bindDebugContentId(tvDebugContentId, viewModel.getItemId())
    }

    private fun loadThumbnail(template: Template) {
        // The safe cast yields null for any drawable that is not an AnimationDrawable, so only a
        // running animation from a previous bind is stopped.
        val castCurrentDrawable = thumbnail.getDrawable() as? AnimationDrawable
        if (castCurrentDrawable != null) {
            castCurrentDrawable.stop()
        }
        // An animated template whose drawable the provider already holds is shown and started, and
        // the early return skips the network load.
        if (template.isAnimThumbnail2()) {
            if (animationDrawableProvider != null) {
                val currentDrawable = animationDrawableProvider.getAnimationDrawable(template.id)
                if (currentDrawable != null) {
                    thumbnail.setImageDrawable(currentDrawable)
                    currentDrawable.start()
                    return
                }
            }
        }
        // When the file name is empty, nothing is loaded and the recycled image is cleared.
        if (template.imageFileName.length > 0) {
            // .webp images use the default request with no transition; all other images are
            // requested as drawables with a crossfade.
            if (template.imageFileName.endsWith(".webp")) {
                val request = requestManager.load(template.imageUrl)
                GlideHelper.load(request, thumbnail, true)
            } else {
                val request = requestManager.asDrawable()
                    .load(template.imageUrl)
                    .transition(FadeTransitions.withCrossFade())
                GlideHelper.load(request, thumbnail, true)
            }
        } else {
            requestManager.clear(thumbnail)
            thumbnail.setImageDrawable(null)
        }
    }

    private fun bindDescription(template: Template) {
        descText!!.text = template.description
    }

    private fun bindColors(viewModel: TemplateListItem) {
        lowerLayout!!.setOnClickListener { templateItemClickListener.onTemplateClick(viewModel, adapterPosition) }
        // The stored color has no leading '#', so one is added before parsing. For example,
        // "1A2B3C" becomes "#1A2B3C".
        lowerLayout!!.setBackgroundColor(ColorUtils.getColor("#" + viewModel.template.backgroundColor))
        titleText!!.setTextColor(ColorResolver.getColor(R.color.white))
        descText!!.setTextColor(ColorResolver.getColor(R.color.white60))
        likeText!!.setTextColor(ColorResolver.getColor(R.color.white60))
        likeText!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.heart_selector_color_frame, 0, 0, 0)
    }

    private fun bindLikeCount(viewModel: TemplateListItem) {
        // The item's sort key is what is shown as the like count.
        val likeCount = viewModel.sortKey
        val str = CountFormatter.format(likeCount, false)
        likeText!!.text = str
        // The gap between the heart icon and the text is 4dp only when the count is positive; a
        // count of 0 gets no padding.
        if (viewModel.sortKey > 0) {
            likeText!!.compoundDrawablePadding = DensityUtils.dp(4f)
        } else {
            likeText!!.compoundDrawablePadding = 0
        }
    }

    private fun applyMargins() {
        // These casts require the parent layouts to use MarginLayoutParams. Each margin is
        // converted from dp to pixels.
        val titleParams = titleText!!.layoutParams as ViewGroup.MarginLayoutParams
        titleParams.leftMargin = DensityUtils.dp(8f)
        val descParams = descText!!.layoutParams as ViewGroup.MarginLayoutParams
        descParams.leftMargin = DensityUtils.dp(8f)
        descParams.bottomMargin = DensityUtils.dp(12f)
        val buttonParams = likeText!!.layoutParams as ViewGroup.MarginLayoutParams
        buttonParams.rightMargin = DensityUtils.dp(8f)
        buttonParams.bottomMargin = DensityUtils.dp(12f)
    }
}
