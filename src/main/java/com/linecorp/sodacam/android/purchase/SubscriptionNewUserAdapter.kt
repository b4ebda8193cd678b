/*
 * RecyclerView adapter that shows one row per pair, with each row's image taken from the pair's
 * first value as a resource id. The second value is used only by code that reads getItems. All
 * holders share the same listener, whose button callback they pass on.
 */
package com.linecorp.sodacam.android.purchase

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fendezo.soda.android.R
import unnamed.SubscriptionListener

class SubscriptionNewUserAdapter(
    private val items: List<Pair<Int, Int>>,
    private val listener: SubscriptionListener
) : RecyclerView.Adapter<SubscriptionNewUserViewHolder>() {
    /**
     * Get adapter items, first is resId
     */
    fun getItems() = items

    override fun onBindViewHolder(holder: SubscriptionNewUserViewHolder, position: Int) {
        // Only the first value of the pair is handed to the holder.
        holder.bind(items[position].first)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SubscriptionNewUserViewHolder {
        // The view is inflated with attachToRoot set to false because RecyclerView attaches the
        // row itself.
        return SubscriptionNewUserViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.view_holder_subscription_new_user, parent, false
            ),
            listener
        )
    }

    override fun getItemCount() = items.size
}
