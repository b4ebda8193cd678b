/*
 * Shows hot search keywords in a RecyclerView, binding each row with HotKeywordViewHolder. Callers
 * pass a full list and a CDN prefix through submitKeywords or setKeywords. The adapter copies the
 * list, keeps the prefix for later binds and redraws all rows. The Glide RequestManager and click
 * listener given at construction are shared by every holder it creates.
 */
package com.linecorp.sodacam.android.studio.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.sodacam.databinding.ViewHolderStudioHotKeywordBinding
import com.linecorp.sodacam.android.studio.data.Keyword
import com.linecorp.sodacam.android.studio.search.viewholder.HotKeywordViewHolder
import unnamed.HotKeywordListener as HotKeywordClickListener

class StudioHotKeywordAdapter(
    private val keywordClickListener: HotKeywordClickListener,
    private val requestManager: RequestManager
) : RecyclerView.Adapter<HotKeywordViewHolder>() {
    /**
     * The adapter's own copy of the caller's list. Later changes to the caller's list do not reach
     * it until the next submit.
     */
    private val keywords = ArrayList<Keyword>()
    /**
     * Empty until the first submit. Every row is bound with the prefix that was last submitted.
     */
    private var cdnPrefix: String = ""

    override fun onBindViewHolder(holder: HotKeywordViewHolder, position: Int) {
        holder.bind(keywords[position], cdnPrefix)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotKeywordViewHolder {
        val binding = ViewHolderStudioHotKeywordBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )

        return HotKeywordViewHolder(binding, requestManager, keywordClickListener)
    }

    /** The search screen's form of submitKeywords. */
    fun setKeywords(keywords: List<Keyword>, cdnPrefix: String) = submitKeywords(keywords, cdnPrefix)

    fun submitKeywords(keywords: List<Keyword>, cdnPrefix: String) {
        this.cdnPrefix = cdnPrefix

        this.keywords.clear()
        this.keywords.addAll(keywords)

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return keywords.size
    }
}
