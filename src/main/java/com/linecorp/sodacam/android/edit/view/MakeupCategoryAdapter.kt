/*
 * Feeds a RecyclerView of makeup entries: setItems replaces the whole list and redraws, and each
 * row is bound with a shared BeautyResources built from the application context. Item ids come
 * from makeup.id with stable ids on, so ids should be unique within a list. getPosition and
 * findMakeup let callers look entries up by id and by keyName.
 */
package com.linecorp.sodacam.android.edit.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.makeup.MakeupItemClickListener
import com.linecorp.sodacam.android.beauty.makeup.MakeupListItem
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.beauty.domain.BeautyResources
import com.fendezo.soda.android.R

class MakeupCategoryAdapter : RecyclerView.Adapter<ViewHolder>() {

    private var clickListener: MakeupItemClickListener? = null
    private val beautyResources = BeautyResources(SodaApplication.getContext())
    private val items : MutableList<MakeupListItem>

    init {
        items = mutableListOf()
        setHasStableIds(true)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(beautyResources, items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):  ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val layout = inflater.inflate(R.layout.edit_makeup_list_item, parent, false)
        // The listener is handed over at creation, so setMakeupItemClickListener must run before
        // rows are created to reach them.
        return ViewHolder(layout, clickListener)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return items[position].makeup.id
    }

    fun setMakeupItemClickListener(listener: MakeupItemClickListener) {
        clickListener = listener
    }

    fun setItems(newItems: List<MakeupListItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun getPosition(makeup: Makeup): Int {
        // Returns -1 when no entry has that id.
        return items.indexOfFirst { it.makeup.id == makeup.id }
    }

    fun findMakeup(keyName: String): Makeup? {
        // The first match wins, and the result is null when there is none.
        return items.find { it.makeup.keyName == keyName }?.makeup
    }
}
