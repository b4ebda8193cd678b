/*
 * Holds a filter group's id, name and starting list position.
 */
package unnamed

/**
 * The filter list's category, one class with the one that FilterDataRepository builds (its start
 * position is updated as the list changes).
 */
typealias FilterCategoryInfo = com.linecorp.sodacam.android.filter.FilterCategoryInfo
