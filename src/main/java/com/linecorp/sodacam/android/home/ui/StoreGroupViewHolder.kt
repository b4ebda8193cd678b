/*
 * Base for store group rows, adding optional timed paging of a ViewPager2. startAutoScroll keeps a
 * single timer subscription in a SerialDisposable, so a repeat call disposes the previous timer
 * and replaces it. stopAutoScroll disposes the timer and clears autoScrolling.
 */
package com.linecorp.sodacam.android.home.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.linecorp.sodacam.android.home.model.StoreGroup
import java.util.concurrent.TimeUnit
import io.reactivex.disposables.SerialDisposable as CompositeDisposable2
import io.reactivex.Observable as l08
import io.reactivex.android.schedulers.AndroidSchedulers as oe

internal abstract class StoreGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val disposables = CompositeDisposable2()
    var autoScrolling = false
        private set

    abstract fun bind(storeGroup: StoreGroup)

    fun startAutoScroll(pager: ViewPager2, adapter: RecyclerView.Adapter<*>) {
        // With zero or one page there is nothing to rotate to, so any running rotation stops and autoScrolling is false.
        if (adapter.itemCount <= 1) {
            stopAutoScroll()
            return
        }

        autoScrolling = true
        // The first page turn comes five seconds after the call, then one every five seconds,
        // delivered on the main thread.
        disposables.set(
            l08.interval(5L, 5L, TimeUnit.SECONDS)
                .observeOn(oe.mainThread())
                .subscribe {
                    // Wraps around to the first page: with 3 pages and page 2 shown, (2 + 1) % 3 =
                    // 0. itemCount is read again at each tick.
                    pager.setCurrentItem((pager.currentItem + 1) % adapter.itemCount, true)
                }
        )
    }

    fun stopAutoScroll() {
        disposables.set(null)
        autoScrolling = false
    }
}
