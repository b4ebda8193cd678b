/*
 * Shows template search results in a RecyclerView with stable ids, binding each row with
 * StudioTemplateViewHolder. setContents replaces the results and redraws everything.
 * appendContents adds more results and notifies only the new range. The animation drawable
 * provider reaches a holder only when that holder is created, so it must be set through
 * setTemplateListener before rows are built.
 */
package com.linecorp.sodacam.android.studio.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.studio.list.StudioTemplatesAdapter
import com.linecorp.sodacam.android.studio.list.viewholder.BaseStudioViewHolder
import com.linecorp.sodacam.android.studio.list.viewholder.StudioTemplateViewHolder
import com.fendezo.soda.android.R
import unnamed.StudioItem
import unnamed.TemplateItem
import unnamed.StudioListEventListener

class StudioSearchTemplateAdapter(
    private val requestManager: RequestManager,
    private val templateItemClickListener: StudioListEventListener
) : RecyclerView.Adapter<BaseStudioViewHolder<StudioItem>>() {
    private var templateListener: StudioTemplatesAdapter.AnimationDrawableProvider? = null
    private val contents = ArrayList<StudioItem>()

    override fun onBindViewHolder(holder: BaseStudioViewHolder<StudioItem>, position: Int) {
        holder.bind(contents[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseStudioViewHolder<StudioItem> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_holder_studio_content, parent, false)

        // The holder is cast to the StudioItem-typed holder that the adapter declares. The cast is
        // unchecked because generic types are erased at runtime.
        @Suppress("UNCHECKED_CAST")
        return StudioTemplateViewHolder(
            view, requestManager, templateItemClickListener, templateListener
        ) as BaseStudioViewHolder<StudioItem>
    }

    fun setContents(contents: List<StudioItem>) {
        this.contents.clear()
        this.contents.addAll(contents)

        notifyDataSetChanged()
    }

    fun appendContents(contents: List<StudioItem>) {
        // For example, with 20 rows held and 10 appended, notifyItemRangeInserted(20, 10) inserts
        // positions 20 to 29 only.
        val originalPos = this.contents.size
        this.contents.addAll(contents)

        notifyItemRangeInserted(originalPos, contents.size)
    }

    fun setTemplateListener(templateListener: StudioTemplatesAdapter.AnimationDrawableProvider?) {
        this.templateListener = templateListener
    }

    override fun getItemCount(): Int {
        return contents.size
    }

    /**
     * Stable ids are turned on, so each item's id should be unique within the list.
     */
    override fun getItemId(position: Int): Long = contents[position].id

    init {
        setHasStableIds(true)
    }

    /**
     * Casts every item to TemplateItem, so it assumes the list holds only TemplateItem entries.
     */
    fun getTemplateViewModels() = contents.toList().map { it as TemplateItem }.map { it.getTemplate() }
}
