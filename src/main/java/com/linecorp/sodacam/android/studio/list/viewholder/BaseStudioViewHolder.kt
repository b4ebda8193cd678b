/*
 * Base for studio list rows: each subclass shows one StudioItem type through bind and keeps the
 * shown item's id in contentId, which templateId returns; the debug id helpers only hide the
 * label.
 */
package com.linecorp.sodacam.android.studio.list.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import unnamed.StudioItem
import unnamed.ViewUtils2

abstract class BaseStudioViewHolder<T : StudioItem>(view: View) :
    RecyclerView.ViewHolder(view) {
    var contentId: Long = -1L

    /** The id of the template the row shows; RecyclerView.NO_ID (-1) before a bind. */
    val templateId: Long
        get() = contentId

    /**
     * JvmName keeps this function from clashing with the JVM setter generated for the var
     * contentId.
     */
    @JvmName("assignContentId")
    protected fun setContentId(id: Long) {
        contentId = id
    }

    protected fun bindDebugContentId(tvDebugContentId: TextView?, contentId: Long) {
        tvDebugContentId?.let { showDebugContentId(it, contentId) }
    }

    protected fun showDebugContentId(tvDebugContentId: TextView, contentId: Long) {
        ViewUtils2.gone(tvDebugContentId)
    }

    abstract fun bind(viewModel: T)
}
