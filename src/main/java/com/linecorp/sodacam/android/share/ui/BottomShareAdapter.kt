/*
 * Shows a list of ShareType entries in a RecyclerView, one inflated row per entry with its icon
 * and label. Row taps go to a single OnItemClickListener set from outside, which receives the
 * tapped ShareType. The list can be swapped with setSharableList, but that does not refresh the
 * view, so the caller must call notifyDataSetChanged afterwards.
 */
package com.linecorp.sodacam.android.share.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.naver.gfpsdk.internal.util.CollectionUtils
import com.linecorp.sodacam.android.share.type.ShareType
import com.fendezo.soda.android.R

class BottomShareAdapter(private var sharableList: ArrayList<ShareType>) : RecyclerView.Adapter<BottomShareAdapter.ViewHolder>() {

    /**
     * Optional; while it is null, row taps do nothing.
     */
    private var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onShareItemClick(shareType: ShareType)
    }

    /**
     * Looks up the three row views once per inflated row, so binding only has to set their
     * content.
     */
    inner class ViewHolder(itemLayout: View) : RecyclerView.ViewHolder(itemLayout) {

        var entireView = itemLayout.findViewById<View>(R.id.entire_view) as View
        var imageView = itemLayout.findViewById<ImageView>(R.id.share_item_view) as ImageView
        var textView = itemLayout.findViewById<TextView>(R.id.share_text_view) as TextView
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Replaces the list reference without notifying the RecyclerView; BottomShareView.onResume
     * calls notifyDataSetChanged right after this.
     */
    fun setSharableList(sharableList: ArrayList<ShareType>) {
        this.sharableList = sharableList
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val shareType = sharableList[position]

        // The icon is applied as the view background, not as the image source.
        holder.imageView.setBackgroundResource(shareType.iconResId)
        holder.textView.setText(shareType.strResId)

        // The listener field is read at tap time, not at bind time, so a listener set after
        // binding still gets taps; the lambda captures this row's ShareType.
        holder.entireView.setOnClickListener { onItemClickListener?.onShareItemClick(shareType) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.gallery_view_bottom_share_list_item, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Reports 0 when CollectionUtils says the list is empty, otherwise the list size.
        return if (CollectionUtils.isEmpty(sharableList)) 0 else sharableList.size
    }
}
