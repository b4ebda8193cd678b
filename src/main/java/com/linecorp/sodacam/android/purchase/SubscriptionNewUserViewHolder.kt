/*
 * Binds a row by loading a resource image through Glide into the image view, and in the China
 * flavor only shows a button that forwards its clicks to the shared listener.
 */
package com.linecorp.sodacam.android.purchase

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.facebook.R
import unnamed.ServiceType as FlavorHolder
import unnamed.SubscriptionListener

class SubscriptionNewUserViewHolder(itemView: View, private val listener: SubscriptionListener) :
    RecyclerView.ViewHolder(itemView) {
    fun bind(resId: Int) = with(itemView) {
        Glide.with(this)
            .load(resId)
            .into(itemView.findViewById<ImageView>(R.id.image)!!)

        val btn = findViewById<View>(com.fendezo.soda.android.R.id.btn)!!
        // In other flavors the button keeps the visibility from its layout, and no click listener
        // is set on it here.
        if (FlavorHolder.flavor.isChina) {
            btn.visibility = View.VISIBLE
            btn.setOnClickListener {
                listener.onButtonClick()
            }
        }
    }
}
