/*
 * Shows a keyword row by building one horizontal RecyclerView when the holder is created and
 * feeding each bound item's keywords and CDN prefix to a single StudioHotKeywordAdapter. A tap
 * travels from the adapter's HotKeywordListener to the holder's TemplateItemClickListener.
 */
package com.linecorp.sodacam.android.studio.list.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.studio.search.StudioHotKeywordAdapter
import unnamed.HotKeywordListener
import unnamed.KeywordItem
import unnamed.TemplateItemClickListener

/**
 * The keyword row of the studio list: the item's keywords as a horizontal list of hot-keyword
 * chips (StudioHotKeywordAdapter); a tap reports the keyword through onKeywordClick.
 */
class StudioKeywordViewHolder(
    view: View,
    requestManager: RequestManager,
    private val clickListener: TemplateItemClickListener
) : BaseStudioViewHolder<KeywordItem>(view) {

    private val keywordAdapter = StudioHotKeywordAdapter(object : HotKeywordListener {
        override fun onKeywordClick(keyword: String) {
            clickListener.onKeywordClick(keyword)
        }
    }, requestManager)

    /**
     * The list is attached only when the holder's view is a ViewGroup; otherwise the adapter still
     * receives keywords but nothing on screen shows them.
     */
    init {
        val list = RecyclerView(view.context).apply {
            layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
            adapter = keywordAdapter
        }
        (view as? ViewGroup)?.addView(
            list,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
    }

    /**
     * Rebinding hands the same adapter the new item's keywords instead of building a new list.
     */
    override fun bind(viewModel: KeywordItem) {
        keywordAdapter.submitKeywords(viewModel.keywords, viewModel.cdnPrefix)
    }
}
