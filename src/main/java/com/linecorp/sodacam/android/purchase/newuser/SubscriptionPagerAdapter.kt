/*
 * Supplies the dialog's two pages as child fragments of parentFragment. Position 0 is the main
 * offer, and every other position is the product list.
 */
package com.linecorp.sodacam.android.purchase.newuser

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class SubscriptionPagerAdapter(
    parentFragment: Fragment): FragmentStateAdapter(parentFragment) {

    override fun getItemCount(): Int {
        return 2
    }

    override fun createFragment(position: Int): Fragment {
        return if(position == 0) {
            SubscriptionMainFragment.create()
        } else {
            SubscriptionProductsFragment.newInstance()
        }
    }
}
