/*
 * Binds one recent search row. Tapping the row reports the keyword as a click, and tapping the
 * image reports it as a delete. Both go to the same listener.
 */
package com.linecorp.sodacam.android.studio.search.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.sodacam.databinding.ViewHolderStudioRecentSearchBinding
import unnamed.RecentSearchListener as RecentKeywordListener

class RecentSearchViewHolder(
    private val binding: ViewHolderStudioRecentSearchBinding,
    private val listener: RecentKeywordListener
) : RecyclerView.ViewHolder(binding.root) {
    private fun onSearchClick(keyword: String, view: View) {
        listener.onKeywordClick(keyword)
    }

    private fun onDeleteClick(keyword: String, view: View) {
        listener.onKeywordDelete(keyword)
    }

    fun bind(keyword: String) {
        binding.text.text = keyword
        // Both click listeners are replaced on each bind, so a recycled holder acts on the keyword
        // it now shows.
        binding.root.setOnClickListener {
            onSearchClick(keyword, it)
        }

        binding.image.setOnClickListener {
            onDeleteClick(keyword, it)
        }
    }
}
