/*
 * Backs a RecyclerView of ScrollContent with a diffing ListAdapter, treating the first and last
 * positions as empty items and all others as sticker items. The layout resource id doubles as the
 * view type, which onCreateViewHolder inflates directly. setItems keeps the list for id lookups,
 * submits it, and after the commit rebinds all holders and asks the listener to scroll.
 */
package com.linecorp.sodacam.android.camera.eventcamera.scrollcontent

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fendezo.soda.android.R
import unnamed.ScrollContentListener

private object ScrollContentDiff : DiffUtil.ItemCallback<ScrollContent>() {
  override fun areItemsTheSame(oldItem: ScrollContent, newItem: ScrollContent): Boolean {
    return oldItem.getId() == newItem.getId()
  }

  override fun areContentsTheSame(oldItem: ScrollContent, newItem: ScrollContent): Boolean {
    // Only id and status are compared, so changes to any other field do not rebind through the
    // diff.
    return oldItem.getId() == newItem.getId() && oldItem.getStatus() == newItem.getStatus()
  }
}

internal class ScrollContentAdapter(
        private val listener: ScrollContentListener?,
        private val scale: Float)
  : ListAdapter<ScrollContent, ScrollContentItem>(ScrollContentDiff) {

  var selectedPosition: Int = 0

  private var items: List<ScrollContent> = emptyList()

  fun getItemAt(position: Int): ScrollContent {
    // Out-of-range positions, including -1, return ScrollContent.EMPTY instead of throwing.
    return if (position >= 0 && position < itemCount) {
      getItem(position)
    } else {
      ScrollContent.EMPTY
    }
  }

  fun findPositionById(id: Long): Pair<Int, ScrollContent> {
    // Searches the list last passed to setItems, which can be ahead of the committed list while a
    // diff runs. The first matching id wins, and no match gives NO_POSITION.
    for ((position, model) in items.withIndex()) {
      if (model.getId() == id) {
        return Pair(position, model)
      }
    }
    return Pair(RecyclerView.NO_POSITION, ScrollContent.EMPTY)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScrollContentItem {
    return if (viewType == R.layout.item_scroll_content_empty) {
      val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
      ScrollContentEmptyItem(view,scale)
    } else {
      val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
      ScrollContentStickerItem(view,scale)
    }
  }

  override fun onBindViewHolder(holder: ScrollContentItem, position: Int) {
    holder.bind(getItem(position), position, listener)
  }

  override fun getItemViewType(position: Int): Int {
    return when (position) {
      // With five items, positions 0 and 4 are empty; a lone item at position 0 is empty as well.
      0, itemCount - 1 -> R.layout.item_scroll_content_empty
      else -> R.layout.item_scroll_content_sticker
    }
  }

  fun setItems(items: List<ScrollContent>) {
    this.items = items
    submitList(items) {
      // Rebinds every holder, including those the diff judged unchanged, before the scroll
      // request.
      notifyDataSetChanged()
      listener?.onRequestScroll()
    }
  }
}
