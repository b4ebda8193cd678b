/*
 * Shows the retouch option list with one row layout per item kind: a blemish item gets a switch
 * row and every other item gets a slider row. ListAdapter compares list updates using
 * EPRetouchAutoOptionDiff. Each row receives its matching listener when it is created, so user
 * changes go straight from the holders to those listeners, keyed by the item's trackId.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto.list.option

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto.list.option.blemish.EPRetouchAutoOptionBlemishViewHolder
import com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto.list.option.slide.EPRetouchAutoOptionSlideViewHolder
import com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto.model.EPRetouchAutoOptionDiff
import unnamed.BeautyItem2
import unnamed.FlagStore
import unnamed.OptionItem
import unnamed.SlideListener

class EPRetouchAutoOptionAdapter(
    private val blemishListener: FlagStore,
    private val slideListener: SlideListener
) : ListAdapter<OptionItem, RecyclerView.ViewHolder>(EPRetouchAutoOptionDiff()) {

    /**
     * Only Blemish is tested here, so any item that is not Blemish, whether Slide or otherwise,
     * maps to the slider type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position).beautyItem is BeautyItem2.Blemish) {
            VIEW_TYPE_BLEMISH
        } else {
            VIEW_TYPE_SLIDE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_BLEMISH -> EPRetouchAutoOptionBlemishViewHolder(
                parent,
                blemishListener
            )
            VIEW_TYPE_SLIDE -> EPRetouchAutoOptionSlideViewHolder(
                parent,
                slideListener
            )
            else -> throw RuntimeException("EditPhotoRetouchAutoOptionAdapter 가 알 수 없는 ViewType 입니다.")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val optionItem = getItem(position)

        // A row is bound only when the item kind and the holder class agree; a mismatched pair is
        // left unbound.
        if (optionItem.beautyItem is BeautyItem2.Blemish && holder is EPRetouchAutoOptionBlemishViewHolder) {
            holder.bindTrack(optionItem.trackId)
        } else if (optionItem.beautyItem is BeautyItem2.Slide && holder is EPRetouchAutoOptionSlideViewHolder) {
            holder.bindSlider(optionItem.trackId, optionItem.beautyItem)
        }
    }

    companion object {
        private const val VIEW_TYPE_BLEMISH = 1
        private const val VIEW_TYPE_SLIDE = 2
    }
}
