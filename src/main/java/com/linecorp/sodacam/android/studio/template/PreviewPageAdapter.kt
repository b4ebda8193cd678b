/*
 * Feeds a ViewPager2 one PreviewPageItemFragment per path, each built on demand from the path at
 * its position.
 */
package com.linecorp.sodacam.android.studio.template

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class PreviewPageAdapter(fragment: Fragment, private val paths: List<String>) : FragmentStateAdapter(fragment) {

    override fun createFragment(position: Int): Fragment = PreviewPageItemFragment.newInstance(paths[position])

    override fun getItemCount(): Int = paths.size
}
