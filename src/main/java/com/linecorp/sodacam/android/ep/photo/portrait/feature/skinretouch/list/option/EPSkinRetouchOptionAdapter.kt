/*
 * Shows skin-retouch option items in a RecyclerView, using one of two row layouts per item.
 * getItemViewType maps each item to a view-type constant. onCreateViewHolder turns that constant
 * into a blemish or slide holder and gives it the matching listener when it is built.
 * onBindViewHolder then passes the item to the holder. ListAdapter handles list diffing through
 * EPSkinRetouchItemDiff.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.list.option

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.list.option.blemish.EPSkinRetouchOptionBlemishViewHolder
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.list.option.slide.EPSkinRetouchOptionSlideViewHolder
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model.EPSkinRetouchItemDiff
import unnamed.EPSkinRetouchBrushSizeListener as EPSkinRetouchBlemishListener
import unnamed.EPSkinRetouchSlideListener
import unnamed.SkinRetouchItem

class EPSkinRetouchOptionAdapter(
    private val blemishListener: EPSkinRetouchBlemishListener,
    private val slideListener: EPSkinRetouchSlideListener,
) : ListAdapter<SkinRetouchItem, RecyclerView.ViewHolder>(EPSkinRetouchItemDiff()) {
    override fun getItemViewType(position: Int): Int {
        // Only Blemish items get the blemish layout, and every other subtype falls through to the
        // slide layout.
        return when (getItem(position)) {
            is SkinRetouchItem.Blemish -> VIEW_TYPE_BLEMISH
            else -> VIEW_TYPE_SLIDE
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder =
        when (viewType) {
            VIEW_TYPE_BLEMISH -> EPSkinRetouchOptionBlemishViewHolder(
                parent,
                blemishListener
            )

            VIEW_TYPE_SLIDE -> EPSkinRetouchOptionSlideViewHolder(
                parent,
                slideListener
            )

            else -> throw RuntimeException("EditPhotoSkinRetouchOptionAdapter 가 알 수 없는 ViewType 입니다.")
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only a BrushItem shown in a slide holder gets bound. Any other pairing leaves the holder
        // as it was built, so the blemish row shows only what its constructor set up.
        when (val item = getItem(position)) {
            is SkinRetouchItem.BrushItem -> {
                if (holder is EPSkinRetouchOptionSlideViewHolder) {
                    holder.bind(item)
                }
            }

            else -> {}
        }
    }

    companion object {
        private const val VIEW_TYPE_BLEMISH = 1
        private const val VIEW_TYPE_SLIDE = 2
    }
}
