/*
 * Rebuilds the request through its constructor, passing every current property unchanged except
 * the asset id list.
 */
package unnamed

/**
 * Returns a copy of this request with its asset ids replaced.
 */
fun AssetRequest.withAssetIds(assetIds: List<String>): AssetRequest {
    return AssetRequest(
        id,
        name,
        type,
        category,
        assetIds,
        options,
        locale,
        extra
    )
}
