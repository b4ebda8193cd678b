/*
 * Holds a filter group's id, name and starting list position.
 */
package unnamed

data class FilterCategoryInfo(
    val filterGroupId: Long,
    val filterGroupName: String,
    val filterGroupStartPosition: Int
)
