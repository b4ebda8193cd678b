/*
 * Feeds EPContentMenu items to holders, using EPContentMenu.Diff to compute list updates. Every
 * holder it creates gets the same listener and the same throttled dispatcher instance.
 */
package com.linecorp.sodacam.android.ep.list.tabmenu

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.linecorp.sodacam.android.ep.model.EPContentMenu
import unnamed.EPContentMenuListener
import unnamed.ThrottleRegistry

class EPContentMenuAdapter(
    private val listener: EPContentMenuListener,
) : ListAdapter<EPContentMenu, EPContentMenuViewHolder>(EPContentMenu.Diff) {

    private val clickPreventor = ThrottleRegistry.forInterval(DEBOUNCE_INTERVAL_MS)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EPContentMenuViewHolder {
        return EPContentMenuViewHolder(parent, clickPreventor, listener)
    }

    override fun onBindViewHolder(holder: EPContentMenuViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}

/**
 * Interval in milliseconds given to the shared throttle.
 */
private const val DEBOUNCE_INTERVAL_MS = 400L
