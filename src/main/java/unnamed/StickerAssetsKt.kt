/*
 * Copies the category with every field kept except assetIds, which is replaced.
 */
package unnamed

fun ScpAssetCategory.withAssetIds(
    assetIds: List<Long>
) = ScpAssetCategory(
    categoryId,
    modified,
    title,
    type,
    assetIds,
    subType,
    isDefaultCategory,
    additionalInfo
)
