/*
 * Lists recent search strings in a RecyclerView, using RecentSearchViewHolder rows. Each row
 * forwards taps and delete taps to the listener given at construction. submitSearches, or its
 * alias setKeywords, replaces the whole list with a copy and redraws every row.
 */
package com.linecorp.sodacam.android.studio.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.sodacam.databinding.ViewHolderStudioRecentSearchBinding
import com.linecorp.sodacam.android.studio.search.viewholder.RecentSearchViewHolder
import unnamed.RecentSearchListener as RecentKeywordListener

class StudioRecentSearchAdapter(private val listener: RecentKeywordListener) :
    RecyclerView.Adapter<RecentSearchViewHolder>() {
    private val recentSearches = ArrayList<String>()

    override fun onBindViewHolder(holder: RecentSearchViewHolder, position: Int) {
        holder.bind(recentSearches[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentSearchViewHolder {
        val binding = ViewHolderStudioRecentSearchBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )

        return RecentSearchViewHolder(binding, listener)
    }

    /** The search screen's form of submitSearches. */
    fun setKeywords(searches: List<String>) = submitSearches(searches)

    /**
     * Rows change only here. A delete tap reaches the listener but removes no row until a new list
     * is submitted.
     */
    fun submitSearches(searches: List<String>) {
        this.recentSearches.clear()
        this.recentSearches.addAll(searches)

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return recentSearches.size

    }
}
