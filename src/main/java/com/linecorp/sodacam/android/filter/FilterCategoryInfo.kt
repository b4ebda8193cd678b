/*
 * Describes a filter group by id and name, with a mutable start position that defaults to 0.
 */
package com.linecorp.sodacam.android.filter

data class FilterCategoryInfo(val filterGroupId: Long, val filterGroupName: String, var filterGroupStartPosition: Int = 0)
