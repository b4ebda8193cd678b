/*
 * Pages one StudioTemplateListFragment per category in a ViewPager2, working from an ordered copy
 * of the categories given to setCategories. Category ids serve as item ids, so getItemId and
 * containsItem let the state adapter match saved fragments to categories after the list changes.
 * The lookup helpers scan that list in order and return the first match.
 */
package com.linecorp.sodacam.android.studio.list

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.linecorp.sodacam.android.studio.data.Category

class StudioCategoryTemplatePagerAdapter(parentFragment: Fragment) :
    FragmentStateAdapter(parentFragment) {

    private val categories = ArrayList<Category>()

    /**
     * Linear scan that returns null when no category has the id, including when no categories are
     * set.
     */
    fun findCategoryById(categoryId: Long): Category? {
        for (i in categories.indices) {
            if (categoryId == categories[i].id) {
                return categories[i]
            }
        }
        return null
    }

    /**
     * Page position of the category, or -1 when the id is absent.
     */
    fun indexOfCategoryId(categoryId: Long): Int {
        for (i in categories.indices) {
            if (categoryId == categories[i].id) {
                return i
            }
        }
        return -1
    }

    /**
     * The first category flagged defaultCategory, or null when none is flagged.
     */
    fun findSelectedCategory(): Category? {
        for (category in categories) {
            if (category.defaultCategory) {
                return category
            }
        }
        return null
    }

    /**
     * Answers from the current categories only, so a page whose category has been removed is
     * reported as gone.
     */
    override fun containsItem(itemId: Long): Boolean {
        super.containsItem(itemId)
        for (category in categories) {
            if (category.id == itemId) {
                return true
            }
        }
        return false
    }

    /**
     * The position indexes the current list, so it must be below getItemCount.
     */
    override fun createFragment(position: Int): Fragment {
        return StudioTemplateListFragment.newInstance(categories[position])
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun getItemId(position: Int): Long {
        return categories[position].id
    }

    fun getCategory(position: Int): Category {
        return categories[position]
    }

    /**
     * Copies the entries so later changes to the caller's list don't affect the pages; no change
     * notification is sent here.
     */
    fun setCategories(categories: List<Category>) {
        this.categories.clear()
        this.categories.addAll(categories)
    }
}
