/*
 * Callback that receives the MakeupContentCategory the user clicked.
 */
package com.linecorp.sodacam.android.beauty.makeup

interface MakeupContentCategoryClickListener {
    fun onItemClick(item: MakeupContentCategory)
}
