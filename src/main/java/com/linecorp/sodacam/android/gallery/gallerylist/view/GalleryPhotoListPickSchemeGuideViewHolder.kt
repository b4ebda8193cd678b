/*
 * Holds the guide row shown in the gallery photo list and fills its text view with a tooltip
 * string. The string resource is picked from the media kind and the edit mode type, then resolved
 * through ResourceUtils and set on the bound view in a single call.
 */
package com.linecorp.sodacam.android.gallery.gallerylist.view

import androidx.recyclerview.widget.RecyclerView

import com.linecorp.sodacam.android.edit.EditModeType
import com.linecorp.sodacam.android.sodacam.databinding.GalleryPickSchemeGuideViewHolderBinding
import com.fendezo.soda.android.R

import unnamed.ResourceUtils

/**
 * Wraps the row's view binding; the binding's root becomes the item view handed to RecyclerView.
 */
class GalleryPhotoListPickSchemeGuideViewHolder(
    private val binding: GalleryPickSchemeGuideViewHolderBinding
) : RecyclerView.ViewHolder(binding.root) {
    fun bindTooltip(type: EditModeType, isVideo: Boolean) {
        // Video takes priority: when isVideo is true the video tooltip is shown whatever type is,
        // so the mode mapping below applies to images only.
        val resId = if (isVideo) {
            R.string.gallery_tooltip_video
        } else {
            when (type) {
                EditModeType.STYLE -> {
                    R.string.gallery_tooltip_style
                }
                EditModeType.FILTER -> {
                    R.string.gallery_tooltip_filter
                }
                EditModeType.ENHANCE -> {
                    R.string.gallery_tooltip_image_tool_enhance
                }
                EditModeType.INPAINT -> {
                    R.string.gallery_tooltip_image_tool_remove
                }
                EditModeType.BG_EXTENSION -> {
                    R.string.gallery_tooltip_image_tool_bgextension
                }
                EditModeType.DSLR_EFFECT -> {
                    R.string.gallery_tooltip_image_tool_dslr
                }
                EditModeType.BODY_BEAUTY -> {
                    R.string.gallery_tooltip_portrait_body
                }
                EditModeType.AI_HAIR -> {
                    R.string.gallery_tooltip_image_portrait_aihair
                }
                EditModeType.AI_FACE -> {
                    R.string.gallery_tooltip_image_portrait_aiface
                }
                else -> {
                    // Any mode without its own string falls back to one of two generic tooltips,
                    // chosen by the type's includeInTool flag.
                    if (type.includeInTool)
                        R.string.gallery_tooltip_image_tool
                    else
                        R.string.gallery_tooltip_image_portrait
                }
            }
        }
        binding.textView.text = ResourceUtils.getString(resId)
    }
}
